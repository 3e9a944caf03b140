/*
 * Renders one dropdown question of a form as a list row. The row has a title, with a red asterisk
 * when the question is required, an optional description, and either the selected text or a grey
 * placeholder. Tapping the answer area only runs the supplied action, and the selection itself
 * arrives through the constructor. The binding kept from bind lets later showError calls restyle
 * the row, and an error flag set before any bind is applied on the next bind.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.FormDropdownCellBinding

/**
 * The cell only displays selectedItems and never changes it.
 */
class FormDropdownCell(
    val id: String,
    private val title: String?,
    private val description: String? = null,
    private val selectedItems: String?,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val action: () -> Unit
) : RequiredViewItem(R.layout.form_dropdown_cell) {

    /**
     * Held so showError can update the row after bind; it stays null until the first bind, and
     * until then showError only records the flag.
     */
    private var binding: FormDropdownCellBinding? = null

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only the first
        // time the view is seen.
        val binding: FormDropdownCellBinding = DataBindingUtil.findBinding(view) ?: FormDropdownCellBinding.bind(view)
        this.binding = binding

        with(binding) {
            questionTitle.text = if (isRequired) {
                SpannedString(SpannableStringBuilder().apply {
                    append(title)

                    val color = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red))

                    // Example: title "Age" gives length 3, the builder grows to 5 after " *", and
                    // the red span covers 3 to 5, so only the asterisk is red.
                    val length = length
                    append(" *")
                    setSpan(color, length, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                })
            } else title

            if(!description.isNullOrEmpty()) {
                questionDescription.visibility = View.VISIBLE
                questionDescription.text = description
            } else {
                questionDescription.visibility = View.GONE
            }

            // A null or empty selection shows the placeholder in light grey, and any other text is
            // shown in dark grey.
            if (selectedItems.isNullOrEmpty()) {
                answerTextField.text = view.context.getString(R.string.form_detail_text_question_dropdown_placeholder)
                answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray_3))
            } else {
                answerTextField.text = selectedItems
                answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            }

            // Reapplies the stored error state so a recycled view does not keep another row's
            // styling.
            showError(showError)

            answerContainer.setOnClickListener {
                action.invoke()
            }
        }
    }

    override fun isRequired() = isRequired
    /**
     * Counts as incomplete only when selectedItems is null.
     */
    override fun isNotCompleted() = selectedItems == null

    /**
     * Stores the flag first so the next bind repeats it, then switches the error label and the
     * answer box drawable and tint between red and light grey.
     */
    override fun showError(showError: Boolean) {
        this.showError = showError
        binding?.let { binding ->
            binding.run {
                if (showError) {
                    questionErrorLabel.visibility = View.VISIBLE
                    answerContainer.background =
                        AppCompatResources.getDrawable(answerContainer.context, R.drawable.rounded_corners_input_field_8_translucent_border)

                    answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(answerContainer.context, R.color.system_red))
                } else {
                    questionErrorLabel.visibility = View.GONE
                    answerContainer.background =
                        AppCompatResources.getDrawable(answerContainer.context, R.drawable.rounded_corners_input_field_8)

                    answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(answerContainer.context, R.color.light_gray))
                }
            }
        }
    }
}
