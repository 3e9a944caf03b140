/*
 * A label-and-value row for document details, with a choice of full or partial divider and an
 * optional tap action. Each bind resets every view it touches because row views are recycled.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.view.View

import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DocumentDetailsGenericInfoCellBinding

class DocumentGenericInfoCell(
    @StringRes private val labelRes: Int,
    private val text: String? = null,
    @StringRes private val textRes: Int? = null,
    private val withFullDivider: Boolean = false,
    private val action: (() -> Unit)? = null
) : ViewItem(R.layout.document_details_generic_info_cell) {
    override fun bind(view: View) {
        val binding: DocumentDetailsGenericInfoCellBinding =
            DataBindingUtil.findBinding(view) ?: DocumentDetailsGenericInfoCellBinding.bind(view)

        val label = view.context.getString(labelRes)
        binding.header.text = label

        // textRes takes precedence over text, and "-" is shown when both are null; for example,
        // textRes null and text "PDF" shows "PDF".
        val text = textRes?.let { view.context.getString(it) } ?: text ?: "-"
        binding.title.text = text

        // Exactly one of the two dividers is visible.
        binding.fullDivider.visibility = if (withFullDivider) View.VISIBLE else View.GONE
        binding.partialDivider.visibility = if (withFullDivider) View.GONE else View.VISIBLE

        if (action != null) {
            binding.mainContainer.setOnClickListener {
                action()
            }
        } else {
            // Clears the listener so a recycled row does not keep an earlier item's action.
            binding.mainContainer.setOnClickListener(null)
        }
    }
}
