package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.PollAnswerInputItemBinding

/**
 * One answer row of the poll composer: a single-line field with a remaining-characters counter
 * (shown while focused) and a cross that asks [onRemove] to drop the row. The typed text is kept
 * in [text], so it survives the row being recycled and rebound.
 */
class PollAnswerInputItem(
    var text: String = "",
    private val onRemove: (PollAnswerInputItem) -> Unit
) : PollComposerViewItem(R.layout.poll_answer_input_item) {

    /**
     * The field of the latest bind; it is null until the first bind, so requestFocus defers until
     * then.
     */
    private var inputField: EditText? = null

    /** Set when focus is asked for before the row is bound; honoured by the next bind. */
    private var focusRequested = false

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PollAnswerInputItemBinding>(view) ?: PollAnswerInputItemBinding.bind(view)
        val field = binding.answerInputField

        // A recycled row still carries the watcher of the item it showed before.
        (field.getTag(R.id.answer_input_field) as? TextWatcher)?.let { field.removeTextChangedListener(it) }

        // Applied on every bind because a recycled view may come from any row; maxLength replaces
        // an earlier cap rather than adding one.
        field.maxLength(MAX_NO_OF_CHARACTERS)
        // The old item's watcher is already removed and the new one is not yet added, so restoring
        // the text writes into neither item.
        field.setText(text)
        field.setCursorColor(view.context, ColorUtil.buttonColor)
        // For example, "Yes" leaves 97.
        binding.answerCharacterCount.text = (MAX_NO_OF_CHARACTERS - text.length).toString()

        field.setOnFocusChangeListener { _, hasFocus ->
            binding.answerCharacterCount.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Writes back to the item so the text survives recycling, and keeps the counter in
            // step with it.
            override fun afterTextChanged(s: Editable?) {
                text = s?.toString() ?: ""
                binding.answerCharacterCount.text = (MAX_NO_OF_CHARACTERS - text.length).toString()
            }
        }
        field.addTextChangedListener(watcher)
        // Stored on the view itself so the next bind, whichever item it shows, can find and remove
        // this watcher.
        field.setTag(R.id.answer_input_field, watcher)

        binding.answerContainer.setOnClickListener { field.requestFocus() }
        // Passes the item, not a position, so the right row is dropped after other rows have
        // moved.
        binding.answerRemoveBtn.setOnClickListener { onRemove(this) }

        inputField = field

        // Honours a focus request made while no field existed; the flag is cleared so a later
        // rebind does not grab focus again.
        if (focusRequested) {
            focusRequested = false
            field.requestFocus()
            // Puts the cursor after the kept text.
            field.setSelection(field.text.length)
        }
    }

    /**
     * Before the first bind, this only sets focusRequested.
     */
    override fun requestFocus() {
        val field = inputField
        if (field == null) {
            focusRequested = true
        } else {
            field.requestFocus()
            field.setSelection(field.text.length)
        }
    }

    override fun isFocused(): Boolean {
        // False while the row has never been bound.
        return inputField?.hasFocus() ?: false
    }

    override fun clearFocus() {
        inputField?.clearFocus()
    }

    /**
     * The kept text rather than the field's, so a row that was never bound or was recycled still
     * answers with what the user typed.
     */
    override fun getInputText(): String = text

    companion object {
        const val MAX_NO_OF_CHARACTERS = 100
    }
}
