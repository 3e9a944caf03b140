/*
 * Draws one selectable survey answer whose colours, background and margin all follow isSelected,
 * and calls action when tapped. Selection is only read here, so a change shows once the caller
 * updates isSelected and binds the cell again.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.SurveyOptionCellBinding

class SurveyOptionCell(
    val id: String,
    private val value: String,
    var isSelected: Boolean,
    private val action: () -> Unit
) : ViewItem(R.layout.survey_option_cell) {

     override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<SurveyOptionCellBinding>(view) ?: SurveyOptionCellBinding.bind(view)
        binding.optionTitle.text = value
        // Selected options use the button colour for text and stroke; others use dark gray.
        val buttonColor = if (isSelected) ColorUtil.buttonColor else ContextCompat.getColor(view.context, R.color.darkGray)
        val backgroundDrawable = if (isSelected) ContextCompat.getDrawable(view.context, R.drawable.quiz_btn_bg_selected)
            else ContextCompat.getDrawable(view.context, R.drawable.quiz_btn_bg)
        val backgroundColor = if (isSelected) ColorUtil.getBindedButtonColorAlpha(0.1f) else ContextCompat.getColor(view.context, R.color.fa_white)
        // Unselected titles get a 3dp bottom margin, selected ones none.
        val bottomMargin = ScreenUtils.dpToPx(if (isSelected) 0f else 3f, view.context)
        binding.optionBackground.background = backgroundDrawable
        if (isSelected) {
            (binding.optionBackground.background as GradientDrawable).apply {
                setStroke(view.resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), buttonColor)
                setColor(backgroundColor)
            }
        }
        binding.optionTitle.setTextColor(buttonColor)
        (binding.optionTitle.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, bottomMargin)

        binding.optionTitle.invalidate()

        // The tap does not change isSelected itself.
        binding.optionBackground.setOnClickListener {
            action()
        }
    }
}
