/*
 * Renders one survey question as a titled text field and reports focus and text changes to a
 * SurveyInputActions callback. bind fills a reused view, detaches the watcher that the view's
 * previous cell left in the EditText tag, then attaches its own watcher, which copies each edit
 * into text for isNotCompleted. The focus listener updates hasFocus and showError before
 * setupBorder repaints the container. showError(visible) may be called before or after bind; it
 * always stores the flag but repaints only while this cell still owns the view.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.SurveyInputCellBinding
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.maxLength

class SurveyInputCell(
    private var title: String?,
    private var text: String?,
    private val hintRes: Int,
    private val actions: SurveyInputActions,
    private val inputType: Int = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
    private var multiLine: Boolean = true,
    private val description: String? = null,
    private val required: Boolean = false,
    private var showError: Boolean = false
) : RequiredViewItem(R.layout.survey_input_cell) {

    companion object {
        /**
         * Applied to the field on every bind, since a reused view may carry another cell's
         * settings.
         */
        private const val MAX_NO_OF_CHARACTERS = 10000
    }

    /**
     * Mirrors the field's focus as last reported by the focus listener and lets setupBorder choose
     * the focused style.
     */
    private var hasFocus = false
    private var inputField: EditText? = null
    /**
     * Same object as the field's tag right after bind, so showError can tell whether the view was
     * later rebound to another cell.
     */
    private var boundWatcher: TextWatcher? = null

    private lateinit var binding: SurveyInputCellBinding

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only on the first
        // bind.
        binding = DataBindingUtil.findBinding(view) ?: SurveyInputCellBinding.bind(view)
        if (required) {
            val text = SpannableStringBuilder()
            text.append(title ?: "")
            // Required marker " *" is coloured red
            val start = text.length
            text.append(" *")
            // The span covers only the two marker characters, e.g. title "Age" gives "Age *" with
            // red from index 3 to 5.
            text.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red)), start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.questionTitle.text = SpannedString(text)
        } else {
            binding.questionTitle.text = title
        }
        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        binding.answerInputField.maxLength(MAX_NO_OF_CHARACTERS)

        (binding.answerInputField.tag as? TextWatcher)?.let { binding.answerInputField.removeTextChangedListener(it) }

        // The old watcher is already removed and the new one is only added below, so loading this
        // text reports no change to either cell's actions.
        binding.answerInputField.setText(text)
        // Stops the parent from intercepting touches so the field can scroll its own lines;
        // returning false leaves normal handling to the EditText.
        binding.answerInputField.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        binding.answerInputField.setCursorColor(view.context, ColorUtil.buttonColor)
        binding.answerInputField.inputType = inputType
        binding.answerInputField.hint = view.context.getString(hintRes)
        if (multiLine) {
            binding.answerInputField.maxLines = 5
            binding.answerInputField.isSingleLine = false
            // Multi-line fields get a fixed 126dp box; single-line ones wrap their content.
            binding.answerContainer.layoutParams.height = ScreenUtils.dpToPx(126f, view.context)
        } else {
            binding.answerInputField.maxLines = 1
            binding.answerInputField.isSingleLine = true
            binding.answerContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        binding.answerInputField.setOnFocusChangeListener { _, hasFocus ->
            this@SurveyInputCell.hasFocus = if (hasFocus) {
                actions.onFieldFocused()
                true
            } else {
                actions.onFieldLostFocus()
                false
            }
            // The error appears only when focus leaves an empty required field, and gaining focus
            // always clears it.
            showError = !hasFocus && required && binding.answerInputField.text.isEmpty()
            setupBorder()
        }
        setupBorder()

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val newText = it.toString()
                    text = newText
                    actions.onTextChanged(newText)
                }
            }
        }
        binding.answerInputField.addTextChangedListener(textWatcher)
        // Storing the watcher in the tag lets the next bind of this view remove it and lets
        // showError check ownership.
        binding.answerInputField.tag = textWatcher
        boundWatcher = textWatcher

        binding.answerContainer.setOnClickListener { binding.answerInputField.requestFocus() }
        binding.questionErrorLabel.setOnClickListener { binding.answerInputField.requestFocus() }
        // Reports lost focus to actions without clearing focus on the field itself.
        binding.questionTitle.setOnClickListener { actions.onFieldLostFocus() }
        binding.questionDescription.setOnClickListener { actions.onFieldLostFocus() }

        // Until bind runs, isFocused returns false and clearFocus does nothing.
        inputField = binding.answerInputField
    }

    fun isFocused(): Boolean {
        return inputField?.hasFocus() ?: false
    }

    fun clearFocus() {
        inputField?.clearFocus()
    }

    fun setupBorder() {
        // Branch order sets precedence: an error outranks focus, and focus outranks the idle light
        // gray style.
        when {
            showError -> {
                binding.questionErrorLabel.visibility = View.VISIBLE
                binding.answerContainer.background = AppCompatResources.getDrawable(binding.answerContainer.context, R.drawable.rounded_corners_input_field_8_translucent_border)
                binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.answerContainer.context, R.color.system_red))
            }
            hasFocus -> {
                binding.questionErrorLabel.visibility = View.GONE
                binding.answerContainer.background = AppCompatResources.getDrawable(binding.answerContainer.context, R.drawable.rounded_corners_input_field_8)
                binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.buttonColor)
            }
            else -> {
                binding.questionErrorLabel.visibility = View.GONE
                binding.answerContainer.background = AppCompatResources.getDrawable(binding.answerContainer.context, R.drawable.rounded_corners_input_field_8)
                binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.answerContainer.context, R.color.light_gray))
            }
        }
    }

    override fun isRequired(): Boolean {
        return required
    }

    override fun isNotCompleted(): Boolean {
        // Reads the copy kept by the watcher, or the constructor text if nothing was typed since.
        return text.isNullOrEmpty()
    }

    override fun showError(visible: Boolean) {
        this.showError = visible
        // Before the first bind there is no view to repaint; the stored flag is used when bind
        // calls setupBorder.
        if (!this::binding.isInitialized) return
        // The view may since have been rebound to another cell, which replaces the watcher tag.
        if (binding.answerInputField.tag !== boundWatcher) return
        setupBorder()
    }

    interface SurveyInputActions {
        fun onFieldFocused()
        fun onFieldLostFocus()
        fun onTextChanged(text: String)
    }

}
