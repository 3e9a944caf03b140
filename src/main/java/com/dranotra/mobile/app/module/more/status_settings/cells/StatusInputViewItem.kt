/*
 * Binds an editable status row made of an emoji, a text input and a close button, and reports
 * edits through callbacks. The item keeps its emoji and text in its own fields, so a later bind
 * restores them. setEmoji, clearEmoji and showCloseButton update the views directly only after
 * bind has stored a binding. Each bind removes the text watcher left by the previous bind, which
 * is kept in the input's tag, before adding a new one.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.StatusInputViewItemBinding

class StatusInputViewItem(
    private var emoji: String? = null,
    private var text: String? = null,
    private var textRes: Int? = null,
    val onTextChanged: (text: String, emoji: String?) -> Unit,
    val emojiClicked: () -> Unit,
    val closeAction: () -> Unit,
    val onFocus: () -> Unit,
    val onLoseFocus: () -> Unit
) : ViewItem(R.layout.status_input_view_item) {
    /**
     * Set by bind. The public methods check isInitialized, so they can be called before the first
     * bind without throwing.
     */
    lateinit var binding: StatusInputViewItemBinding
    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: StatusInputViewItemBinding.bind(view)

        // The view may be recycled, so the watcher from an earlier bind is removed first.
        // Otherwise setText below would trigger it, and each edit would be reported once per bind.
        binding.statusInput.tag?.let { oldTextWatcher ->
            binding.statusInput.removeTextChangedListener(oldTextWatcher as TextWatcher)
        }

        // A resource id overrides any given text and is resolved again on every bind.
        if (textRes != null) {
            text = view.context.getString(textRes!!)
        }
        binding.statusInput.setText(text)
        binding.statusInput.setCursorColor(view.context, ColorUtil.getButtonColor())
        binding.statusInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                this.onFocus()
            } else {
                this.onLoseFocus()
            }
        }

        val listener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // On the first non-empty edit of an item that has no emoji and no prior text,
                    // a default emoji is set so the edit is reported with one.
                    if (emoji == null && text == null && s.toString().isNotEmpty()) {
                        setEmoji("\uD83D\uDCAC")
                    }
                    showCloseButton(emoji != null && s.toString().isNotEmpty())
                    // The text is stored before the callback, so a later bind and clearEmoji see
                    // the latest value.
                    text = s.toString()
                    onTextChanged(s.toString(), emoji)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        binding.statusInput.addTextChangedListener(listener)
        // The tag holds the watcher so that the next bind can find and remove it.
        binding.statusInput.tag = listener

        // Keep the parent from intercepting touches so the input can scroll
        binding.statusInput.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the touch to the input's normal handling.
            false
        }
        binding.icon.visibility = if (emoji == null) View.VISIBLE else View.GONE
        binding.emojiLabel.visibility = if (emoji != null) View.VISIBLE else View.GONE

        binding.emojiLabel.text = emoji
        binding.emojiContainer.setOnClickListener {
            emojiClicked.invoke()
        }

        // On bind, the close button depends on the text alone, whereas an edit also requires an
        // emoji.
        showCloseButton(text.isNullOrEmpty().not())

        binding.closeBtn.setOnClickListener {
            closeAction.invoke()
        }
    }

    fun clearFocus() {
        if (::binding.isInitialized) {
            binding.statusInput.clearFocus()
        }
    }

    fun setEmoji(emojiChar: String) {
        emoji = emojiChar
        if (::binding.isInitialized) {
            binding.emojiLabel.visibility = View.VISIBLE
            binding.emojiLabel.text = emojiChar
            binding.icon.visibility = View.GONE
        }
    }

    fun clearEmoji() {
        // When text exists, the emoji is reset to the default instead of being removed.
        if (text != null) {
            setEmoji("\uD83D\uDCAC")
        }else {
            emoji = null
            if (::binding.isInitialized) {
                binding.emojiLabel.visibility = View.GONE
                binding.icon.visibility = View.VISIBLE
            }
        }
    }

    fun showCloseButton(shouldShow: Boolean) {
        if (::binding.isInitialized) {
            binding.closeBtn.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val MAX_NO_OF_CHARACTERS: Int = 10000
    }
}
