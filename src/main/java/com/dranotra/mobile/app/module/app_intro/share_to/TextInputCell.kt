/*
 * A list row holding an editable field whose contents are copied into the cell's text property,
 * with focus and text changes reported through TextInputCellActions. bind keeps the view's binding
 * on the cell, so isFocused, requestFocus, clearFocus and clearText act on the most recently bound
 * view and do nothing before the first bind. lastFocusedPosition stores a caret position when
 * focus is lost, cleared or requested.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.TextInputCellBinding

class TextInputCell(
	var text: String? = null,
	val actions: TextInputCellActions
) : ViewItem(R.layout.text_input_cell) {

	var binding: TextInputCellBinding? = null
	private var lastFocusedPosition = 0

	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<TextInputCellBinding>(view) ?: TextInputCellBinding.bind(view)
		this.binding = binding
		with(binding) {
			(inputField.tag as? TextWatcher)?.let { inputField.removeTextChangedListener(it) }
			// setText runs after the old watcher is removed and before the new one is added, so
			// restoring the stored text does not call onTextChanged.
			inputField.setText(text)
			inputField.setCursorColor(view.context, ColorUtil.getButtonColor())

			inputField.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					actions.onFieldFocused()
				} else {
					lastFocusedPosition = this@TextInputCell.binding?.inputField?.text?.length ?: 0
					actions.onFieldLostFocus()
				}
			}

			// The watcher from the previous bind is removed above, so a rebound view keeps
			// a single watcher.
			val watcher = object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
					// Ignore this
				}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
					// Ignore this
				}

				override fun afterTextChanged(s: Editable?) {
					// Keeping text in step with the field lets a later bind restore what the user
					// typed.
					text = s.toString()
					actions.onTextChanged()
				}
			}
			inputField.addTextChangedListener(watcher)
			inputField.tag = watcher
		}
	}

	val isFocused: Boolean
		get() {
			return binding?.inputField?.hasFocus() ?: false
		}

	fun requestFocus() {
		if (!isFocused) {
			binding?.inputField?.requestFocus()
		}

		// Moves the caret to the end and saves it; for the text "abc" the selection and
		// lastFocusedPosition both become 3.
		binding?.inputField?.setSelection(binding?.inputField?.text?.length ?: 0)
		lastFocusedPosition = binding?.inputField?.selectionStart ?: 0
	}

	fun clearFocus() {

		lastFocusedPosition = binding?.inputField?.text?.length ?: 0
		binding?.inputField?.clearFocus()
	}

	fun clearText() {
		// Setting text to null first means a later bind shows an empty field.
		text = null
		binding?.inputField?.text?.clear()
	}

	interface TextInputCellActions {
		fun onFieldFocused()
		fun onFieldLostFocus()
		fun onTextChanged()
	}
}
