/*
 * Renders the poll question input row: bind fills the field with any given text, shows how many of
 * 250 characters are left, and reports focus changes to the supplied actions. The counter is
 * visible only while the field has focus and is refreshed after every edit. bind stores the field
 * so the focus and text methods can use it later; before bind runs they return false or an empty
 * string, or do nothing.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.PollQuestionInputItemBinding

class PollQuestionInputItem(
    val text: String? = null,
    val actions: PollQuestionActions
) : PollComposerViewItem(R.layout.poll_question_input_item) {

    private var inputField: EditText? = null

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only if none exists.
        val binding = DataBindingUtil.findBinding<PollQuestionInputItemBinding>(view) ?: PollQuestionInputItemBinding.bind(view)

        binding.questionInputField.maxLength(MAX_NO_OF_CHARACTERS)

        if (text != null) {
            binding.questionInputField.setText(text)
        }

        // The remaining count is the limit minus the current length, so preset text of 40
        // characters shows 210.
        binding.questionCharacterCount.text =
            (MAX_NO_OF_CHARACTERS - binding.questionInputField.text.length).toString()

        binding.questionInputField.setCursorColor(view.context, ColorUtil.buttonColor)

        binding.questionInputField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.questionCharacterCount.visibility = View.VISIBLE
                actions.onFieldFocused()
            } else {
                // INVISIBLE rather than GONE keeps the counter's space, so the row does not shift
                // when focus moves.
                binding.questionCharacterCount.visibility = View.INVISIBLE
                actions.onFieldLostFocus()
            }
        }

        // Keeps the remaining character count in sync with the input
        binding.questionInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.questionCharacterCount.text =
                    (MAX_NO_OF_CHARACTERS - binding.questionInputField.text.length).toString()
            }
        })
        // A tap anywhere in the container moves focus to the field.
        binding.questionContainer.setOnClickListener {
            binding.questionInputField.requestFocus()
        }

        this.inputField = binding.questionInputField
    }

    override fun isFocused(): Boolean {
        return inputField?.hasFocus() ?: false
    }

    override fun requestFocus() {
        inputField?.requestFocus()
    }

    override fun clearFocus() {
        inputField?.clearFocus()
    }

    override fun getInputText(): String {
        return inputField?.text?.toString() ?: ""
    }


    /**
     * Reads the live field, so this is false before bind.
     */
    fun isNotEmpty(): Boolean {
        return inputField?.text?.isNotEmpty() ?: false
    }

    companion object {
        private const val MAX_NO_OF_CHARACTERS = 250
    }
}
