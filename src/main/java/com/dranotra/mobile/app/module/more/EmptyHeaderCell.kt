package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreHeaderCellBinding

/**
 * A section break without a title: the header row with its text hidden, so only the spacing
 * between two groups remains.
 */
class EmptyHeaderCell : ViewItem(R.layout.more_header_cell) {

    override fun bind(view: View) {
        // This shares the header layout, so a view recycled from a HeaderCell arrives with a
        // visible title. Both are undone below.
        val binding = DataBindingUtil.findBinding<MoreHeaderCellBinding>(view) ?: MoreHeaderCellBinding.bind(view)

        // GONE rather than empty text, so the row is no taller than its padding.
        binding.title.text = null
        binding.title.visibility = View.GONE
    }
}
