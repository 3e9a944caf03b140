package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreHeaderCellBinding

/**
 * Section title above a group of rows, for example "Admin" or "Account".
 */
open class HeaderCell(@StringRes private val titleRes: Int) : ViewItem(R.layout.more_header_cell) {

    override fun bind(view: View) {
        // Reuses the binding of a recycled view before binding afresh.
        val binding = DataBindingUtil.findBinding<MoreHeaderCellBinding>(view) ?: MoreHeaderCellBinding.bind(view)

        // Set every time because the view may come from an EmptyHeaderCell, which shares this
        // layout and leaves the title GONE.
        binding.title.visibility = View.VISIBLE
        binding.title.setText(titleRes)
    }
}
