/*
 * Draws one checkbox row for a form: a title, with a red asterisk when required, and an icon whose
 * drawable and tint follow the checked and error flags. Tapping the row flips the checked flag,
 * redraws the icon and then runs action, so the owner sees the new state. State lives in the
 * fields, so showError and updateCheckbox may run before bind, and bind then applies that state to
 * the view.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FormCheckboxCellBinding

class FormCheckBoxCell(
    private val title: String,
    private var isChecked: Boolean = false,
    val isRequired: Boolean = false,
    private var showError: Boolean = false,
    val action: () -> Unit
) : ViewItem(R.layout.form_checkbox_cell) {

    private lateinit var binding: FormCheckboxCellBinding

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, or else creates one, and either
        // way casts it to this layout's binding type.
        binding = (DataBindingUtil.findBinding<ViewDataBinding>(view)
            ?: FormCheckboxCellBinding.bind(view)) as FormCheckboxCellBinding

        binding.optionLabel.text = if (isRequired) {
            buildSpannedString {
                append(title)

                val color = ContextCompat.getColor(view.context, R.color.system_red)

                inSpans(ForegroundColorSpan(color)) {
                    append(" *")
                }
            }
        } else title


        binding.rootView.setOnClickListener {
            updateCheckbox(!isChecked)
            action()
        }

        // Bind sets no icon of its own, so this redraws the icon from the stored flags and
        // replaces whatever a recycled view showed.
        showError(showError)
    }

    private fun updateCheckbox(shouldCheck: Boolean) {
        isChecked = shouldCheck

        if (!::binding.isInitialized) return

        // The error look applies only while unchecked, so a checked box stays filled even when
        // showError is set.
        if (showError && !isChecked) {
            binding.checkBox.setImageResource(R.drawable.ic_check_box_empty)
            binding.checkBox.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.checkBox.context, R.color.system_red))
        } else if (shouldCheck) {
            binding.checkBox.setImageResource(R.drawable.ic_check_box_filled)
            binding.checkBox.imageTintList = ColorStateList.valueOf(ColorUtil.buttonColor)
        } else {
            binding.checkBox.setImageResource(R.drawable.ic_check_box_empty)
            binding.checkBox.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.checkBox.context, R.color.light_gray))
        }
    }

    fun showError(showError: Boolean) {
        this.showError = showError
        updateCheckbox(isChecked)
    }

    fun isChecked(): Boolean = isChecked

    /**
     * Only stores the value; the icon changes on the next showError or bind.
     */
    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
    }
}
