package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FormCheckboxCellBinding
import com.dranotra.mobile.app.databinding.FormPublishedChecklistCellBinding
import com.dranotra.mobile.app.module.forms.FormRequiredOptionViewModel

/**
 * A checklist question of a submitted form: every item with a ticked or empty box, read only.
 */
class FormPublishedChecklistCell(
    private val title: String?,
    private val description: String?,
    private val options: List<FormRequiredOptionViewModel>,
    private val selectedOptionIds: List<String>
) : ViewItem(R.layout.form_published_checklist_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<FormPublishedChecklistCellBinding>(view)
            ?: FormPublishedChecklistCellBinding.bind(view)

        binding.questionTitle.text = title

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // The rows are rebuilt on every bind, since a recycled view may hold another question's.
        binding.optionsContainer.removeAllViews()
        val inflater = LayoutInflater.from(view.context)
        options.forEach { option ->
            val row = FormCheckboxCellBinding.inflate(inflater, binding.optionsContainer, false)

            row.optionLabel.text = if (option.required) {
                buildSpannedString {
                    append(option.value)
                    inSpans(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red))) {
                        append(" *")
                    }
                }
            } else option.value

            if (selectedOptionIds.contains(option.id)) {
                row.checkBox.setImageResource(R.drawable.ic_check_box_filled)
                row.checkBox.imageTintList = ColorStateList.valueOf(ColorUtil.buttonColor)
            } else {
                row.checkBox.setImageResource(R.drawable.ic_check_box_empty)
                row.checkBox.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.light_gray))
            }

            // Read only: the row shows the answer but cannot change it.
            row.rootView.isClickable = false
            row.rootView.isFocusable = false

            binding.optionsContainer.addView(row.root)
        }
    }
}
