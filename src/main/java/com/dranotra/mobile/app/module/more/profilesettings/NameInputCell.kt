/*
 * Renders a hinted single-line text input as a list cell and forwards focus changes, edits and the
 * Done key to optional callbacks. Each bind reuses any binding already attached to the view and
 * restores the text cached in the cell, so typed text survives rebinding. The hint colour follows
 * focus, and the field's padding moves the text depending on focus and content. Its padding is set
 * once before the first draw, and again on each focus change. The accessor methods act on the last
 * bound view and fall back to false, "" or null before any bind.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.NameInputCellBinding

class NameInputCell(
    private val hintRes: Int,
    private val onGainFocus: (() -> Unit)? = null,
    private val onLoseFocus: (() -> Unit)? = null,
    private val onTextChangedCallback: ((text: String) -> Unit)? = null,
    private val onImeAction: (() -> Unit)? = null
) : ViewItem(R.layout.name_input_cell) {

    private var binding: NameInputCellBinding? = null

    private var text: String? = null

    override fun bind(view: View) {
        val cell = this

        (DataBindingUtil.findBinding<NameInputCellBinding>(view) ?: NameInputCellBinding.bind(view)).apply {
            binding = this

            (inputField.tag as? TextWatcher)?.let { inputField.removeTextChangedListener(it) }
            inputField.setText(text)

            textInputLayout.apply {
                setHint(hintRes)
                // The focused state is listed first, so a focused field gets the main colour and
                // any other field gets gray.
                setHintTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_focused),
                            intArrayOf(-android.R.attr.state_focused)
                        ),
                        intArrayOf(
                            ColorUtil.getMainColor(),
                            ContextCompat.getColor(view.context, R.color.gray)
                        )
                    )
                )
            }
            inputField.apply {
                this.setCursorColor(view.context, ColorUtil.getMainColor())
                this.imeOptions = EditorInfo.IME_ACTION_DONE
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) onImeAction?.invoke()
                    // Returning false lets the default handling of the editor action still run
                    // after the callback.
                    false
                }
                setOnFocusChangeListener { _, hasFocus ->
                    val hasText = inputField.text.isNullOrEmpty().not()
                    cell.updateHintPosition(hasFocus, hasText)
                    divider.setBackgroundColor(if (hasFocus) ColorUtil.getMainColor() else ContextCompat.getColor(view.context, R.color.light_gray_5))

                    if (hasFocus)
                        onGainFocus?.invoke()
                    else
                        onLoseFocus?.invoke()
                }
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Caching the text in the cell is what lets the next bind restore it.
                        cell.text = s?.toString()
                        onTextChangedCallback?.invoke(cell.getTextFromInput())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                }
                addTextChangedListener(watcher)
                tag = watcher
            }
            // View offsets are only known after layout, so the padding is computed once just
            // before the first draw, and the listener then removes itself.
            textInputLayout.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        textInputLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        cell.updateHintPosition(inputField.hasFocus(), inputField.text.isNullOrEmpty().not())
                        return true
                    }
                }
            )
        }
    }

    fun giveFocus() {
        binding?.inputField?.requestFocus()
    }

    fun hasFocus(): Boolean {
        return binding?.inputField?.hasFocus() ?: false
    }

    fun clearFocus() {
        binding?.inputField?.clearFocus()
    }

    fun getTextFromInput(): String {
        return binding?.inputField?.text?.toString() ?: ""
    }

    /**
     * Focused or filled fields get a 5dp top padding. Otherwise the bottom padding equals the
     * summed offset; for example, a field at top 12 inside a frame at top 8 gets 20px.
     */
    internal fun updateHintPosition(hasFocus: Boolean, hasText: Boolean) {
        binding?.inputField?.apply {
            val isOffset = hasFocus || hasText
            if (isOffset)
                setPadding(0, ScreenUtils.dpToPx(5f, context), 0, 0)
            else
                setPadding(0, 0, 0, getTextInputLayoutTopSpace())
        }
    }

    // Sums the top offsets of the input field and its ancestors up to the text input layout.
    private fun getTextInputLayoutTopSpace(): Int {
        var height = 0
        // The loop adds the field's own top and each ancestor's top until it reaches the text
        // input layout, excluding the layout's own top; before any bind the result is 0.
        binding?.apply {
            var v: View = inputField
            do {
                val top = v.top
                height += top
                v = v.parent as View
            } while (v.id != textInputLayout.id)
        }

        return height
    }

    fun setText(text: String?) {
        this.text = text

        // A null text only updates the cache and leaves the field's current content as it is.
        if (text != null)
            binding?.inputField?.setText(text)
    }

    /**
     * Unlike getTextFromInput, this returns null rather than "" when nothing is bound.
     */
    fun getText(): String? = binding?.inputField?.text?.toString()
}
