/*
 * Shows one PDF entry by name with an icon tinted in the button colour, and runs action when any
 * part of the row is tapped.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.graphics.PorterDuff
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SurveyPdfCellBinding

class SurveyPdfCell(
    private val name: String,
    private val action: () -> Unit
) : ViewItem(R.layout.survey_pdf_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<SurveyPdfCellBinding>(view) ?: SurveyPdfCellBinding.bind(view)
        binding.pdfName.text = name

        // SRC_IN replaces the icon's colours with the button colour and keeps its shape.
        binding.openPdfIcon.setColorFilter(ColorUtil.buttonColor, PorterDuff.Mode.SRC_IN)

        view.setOnClickListener { action() }
    }
}
