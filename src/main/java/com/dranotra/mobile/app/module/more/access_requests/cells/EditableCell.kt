/*
 * Drives one text-entry row with a floating hint. bind sets the icon, the hint (with a red " *"
 * when the field is mandatory), focus-dependent colors, the input type and a Done action, and it
 * validates the text on focus loss. bind stores the binding in a field that the public accessors
 * and private helpers read. Before the first bind they return false, do nothing or return an empty
 * string. Focus changes and a one-shot pre-draw pass both call updateHintPosition to adjust
 * padding. Edits reach an optional callback through a watcher kept in the field's tag.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.EditableFormCellBinding

/**
 * Use [EditableFormCellBinding] as view binding.
 */
class EditableCell(
    @DrawableRes private val iconRes: Int,
    @StringRes private val hintRes: Int,
    private val inputTypeEmail: Boolean = false,
    private val mandatoryField: Boolean = false,
    private val onGainFocus: (() -> Unit)? = null,
    private val onLoseFocus: (() -> Unit)? = null,
    private val onTextChangedCallback: ((text: String) -> Unit)? = null
) : ViewItem(R.layout.editable_form_cell) {

    /**
     * Null until bind runs, and replaced on each bind, so the helpers act on the view bound most
     * recently.
     */
    private var binding: EditableFormCellBinding? = null

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: EditableFormCellBinding.bind(view)
        binding?.run {
            icon.setImageResource(iconRes)

            val inputLayout = textInputLayout
            inputLayout.hint = inputLayout.context.getString(hintRes)

            // Appends " *" and colors only those two characters red. For example, "Name" has
            // length 4, so the span covers 4 to 6 of "Name *".
            if (mandatoryField) {
                val text = SpannableStringBuilder()
                text.append(inputLayout.hint)

                val start = text.length
                val hint = " *"
                text.append(hint)
                text.setSpan(ForegroundColorSpan(ContextCompat.getColor(inputLayout.context, R.color.system_red)), start,
                    text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                inputLayout.hint = SpannedString(text)
            }

            // The hint color is the main color while focused and gray otherwise. ColorStateList
            // picks the first matching state, so this order matters.
            val states = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf(-android.R.attr.state_focused))
            val colors = intArrayOf(ColorUtil.mainColor, ContextCompat.getColor(view.context, R.color.gray))

            inputLayout.setHintTextColor(ColorStateList(states, colors))

            val inputField = inputField
            inputField.setCursorColor(view.context, ColorUtil.mainColor)
            // Email fields get the email variation, and other fields capitalize each word.
            inputField.inputType = InputType.TYPE_CLASS_TEXT or if (inputTypeEmail) InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS else InputType.TYPE_TEXT_FLAG_CAP_WORDS
            inputField.imeOptions = EditorInfo.IME_ACTION_DONE

            inputField.setOnFocusChangeListener { _, hasFocus ->
                updateHintPosition(hasFocus, !inputField.text.isNullOrEmpty())
                icon.setColorFilter(if (hasFocus) ColorUtil.mainColor else ContextCompat.getColor(view.context, R.color.gray))
                divider.setBackgroundColor(if (hasFocus) ColorUtil.mainColor else ContextCompat.getColor(view.context, R.color.light_gray_5))

                if (hasFocus) {
                    // The focus colors set just above are replaced by red only when
                    // showError(true) runs, which happens on focus loss.
                    showError(false)
                    onGainFocus?.invoke()
                } else {
                    // On focus loss the input is valid only when it is non-empty and, for email
                    // fields, matches Patterns.EMAIL_ADDRESS. Empty input shows the error whatever
                    // mandatoryField is.
                    if (getTextFromInput().isNotEmpty() && (!inputTypeEmail || (Patterns.EMAIL_ADDRESS.matcher(getTextFromInput()).matches()))) {
                        showError(false)
                    } else {
                        showError(true)
                    }

                    onLoseFocus?.invoke()
                }
            }

            (inputField.tag as? TextWatcher)?.let { inputField.removeTextChangedListener(it) }
            // The previous watcher stored in the tag was removed just above, so rebinding never
            // stacks watchers that would call the callback more than once per edit.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Reports the whole current text after every edit, not just the changed range.
                    onTextChangedCallback?.invoke(getTextFromInput())
                }
            }
            inputField.addTextChangedListener(textWatcher)
            inputField.tag = textWatcher

            // Positions the hint once the layout has been measured
            inputLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removes itself so the hint is positioned once per bind, after layout has set
                    // the offsets that getTextInputLayoutTopSpace reads. Returning true lets the
                    // draw go ahead.
                    textInputLayout.viewTreeObserver.removeOnPreDrawListener(this)
                    updateHintPosition(inputField.hasFocus(), !inputField.text.isNullOrEmpty())
                    return true
                }
            })
        }
    }

    fun hasFocus(): Boolean {
        return binding?.inputField?.hasFocus() == true
    }

    fun clearFocus() {
        return binding?.inputField?.clearFocus() ?: Unit
    }

    fun getTextFromInput(): String {
        return binding?.inputField?.text?.toString() ?: ""
    }

    /**
     * A focused or filled field gets 5 dp of top padding. Otherwise it gets bottom padding equal
     * to its offset inside textInputLayout and no top padding.
     */
    internal fun updateHintPosition(hasFocus: Boolean, hasText: Boolean) {
        val inputField = binding?.inputField ?: return

        if (hasFocus || hasText) {
            inputField.setPadding(0, ScreenUtils.dpToPx(5f, inputField.context), 0, 0)
        } else {
            inputField.setPadding(0, 0, 0, getTextInputLayoutTopSpace())
        }
    }

    private fun showError(shouldShow: Boolean) {
        // Showing the error turns the icon and divider red. Hiding it only hides the label and
        // leaves the colors to the focus listener.
        val binding = this.binding ?: return

        binding.errorLabel.visibility = if (shouldShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (shouldShow) {
            binding.icon.setColorFilter(ContextCompat.getColor(binding.icon.context, R.color.system_red))
            binding.divider.setBackgroundColor(ContextCompat.getColor(binding.icon.context, R.color.system_red))
        }
    }

    /**
     * Adds each view's top from inputField up through its parents until it reaches the view whose
     * id matches textInputLayout, whose own top is not added. For example, a field at top 8 inside
     * a frame at top 20 gives 28. The field must sit inside textInputLayout, and the result is 0
     * before bind.
     */
    private fun getTextInputLayoutTopSpace(): Int {
        var y = 0

        binding?.let { binding ->
            var view: View = binding.inputField

            // Sums the top offsets from the input field up to the text input layout
            do {
                y += view.top
                view = view.parent as View
            } while (view.id != binding.textInputLayout.id)
        }

        return y
    }
}
