/*
 * Shows a date, time or date-and-time question as a tappable field plus a time zone line, without
 * picking values itself. In bind it fills the title, the optional description, the icon and either
 * the answer text or a placeholder, then applies the error look and wires two callbacks: a tap on
 * the field runs action, and a tap on the time zone line runs onTimeZoneChangeClicked. The text
 * has no setter here and the time zone line is built only in bind, so new values show up on the
 * next bind.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FormDateTimeCellBinding
import java.util.TimeZone

class FormDateTimeCell(
    val id: String,
    private val title: String?,
    private val description: String? = null,
    private var text: String?,
    private val isRequired: Boolean = false,
    private val isTimeCell: Boolean = false,
    private val isDateCell: Boolean = false,
    private var showError: Boolean = false,
    var timeZone: TimeZone,
    private val onTimeZoneChangeClicked: () -> Unit,
    private val action: () -> Unit
) : RequiredViewItem(R.layout.form_date_time_cell) {

    private lateinit var binding: FormDateTimeCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: FormDateTimeCellBinding.bind(view)

        binding.questionTitle.text = if (isRequired) {
            buildSpannedString {
                append(title)

                val color = ContextCompat.getColor(view.context, R.color.system_red)

                inSpans(ForegroundColorSpan(color)) {
                    append(" *")
                }
            }
        } else title

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // Only a time-only cell gets the clock icon; date-only and date-and-time cells get the
        // calendar.
        binding.answerIcon.setImageResource(if (isTimeCell && !isDateCell) R.drawable.ic_time else R.drawable.ic_calendar_outline)

        if (!text.isNullOrEmpty()) {
            binding.answerTextField.text = text
            binding.answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.answerIcon.imageTintList = ContextCompat.getColorStateList(view.context,R.color.dark_gray_6)
        } else {
            // For example, isDateCell true with isTimeCell false picks the date placeholder, both
            // true picks the combined one, and isTimeCell alone falls to the time placeholder.
            val placeholderText = when {
                isDateCell && isTimeCell -> R.string.form_detail_text_question_date_time_placeholder
                isDateCell -> R.string.form_detail_text_question_date_placeholder
                else -> R.string.form_detail_text_question_time_placeholder
            }
            binding.answerTextField.text = view.context.getString(placeholderText)
            binding.answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray_3))
            binding.answerIcon.imageTintList = ContextCompat.getColorStateList(view.context, R.color.light_gray_3)
        }

        // Runs after the answer colours are set, and applies a flag stored before bind, since
        // showError returns early until the binding exists.
        showError(showError)

        binding.answerContainer.setOnClickListener {
            action()
        }

        // The formatted label carries the zone id, followed by an underlined change link in the
        // button colour; the whole label, not just the link, takes the tap.
        binding.questionTimezoneLabel.text = buildSpannedString {
            append("${view.context.getString(R.string.form_timezone_label, timeZone.id)} ")
            inSpans(UnderlineSpan(), ForegroundColorSpan(ColorUtil.buttonColor)) {
                append(view.context.getString(R.string.form_change_timezone_label))
            }
        }

        binding.questionTimezoneLabel.setOnClickListener {
            onTimeZoneChangeClicked()
        }
    }

    override fun isRequired(): Boolean = isRequired

    override fun isNotCompleted(): Boolean = (text == null)

    override fun showError(showError: Boolean) {
        this.showError = showError

        if (!::binding.isInitialized) return

        // The error look swaps in the translucent-border drawable tinted red, and the normal look
        // puts back the plain drawable tinted light gray, so the error look can be turned on and
        // off repeatedly.
        if (showError) {
            binding.questionErrorLabel.visibility = View.VISIBLE
            binding.answerContainer.background = AppCompatResources.getDrawable(binding.answerContainer.context, R.drawable.rounded_corners_input_field_8_translucent_border)
            binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.answerContainer.context, R.color.system_red))
        } else {
            binding.questionErrorLabel.visibility = View.GONE
            binding.answerContainer.background = AppCompatResources.getDrawable(binding.answerContainer.context, R.drawable.rounded_corners_input_field_8)
            binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.answerContainer.context, R.color.light_gray))
        }

    }
}
