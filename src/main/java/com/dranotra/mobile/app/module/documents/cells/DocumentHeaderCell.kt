/*
 * Binds a section heading row of the document details by setting its title from a string resource.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DocumentDetailsHeaderCellBinding

/**
 * Heading of a section of the document details (details, activity, access).
 */
class DocumentHeaderCell(
    @StringRes private val titleRes: Int
) : ViewItem(R.layout.document_details_header_cell) {

    override fun bind(view: View) {
        // Takes the binding the recycled view already carries, and binds the view only the first
        // time.
        val binding: DocumentDetailsHeaderCellBinding =
            DataBindingUtil.findBinding(view) ?: DocumentDetailsHeaderCellBinding.bind(view)

        binding.title.setText(titleRes)
    }
}
