/*
 * Lays out a list of shortcut tiles as a four-column grid nested inside a single row of the outer
 * list. Each bind hands this cell's own adapter and list to whatever view is being bound, so a
 * recycled row always shows this cell's shortcuts.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreShortcutsGridCellBinding

/**
 * The network's shortcuts as a grid of tiles inside one row of the More list.
 */
class ShortcutsGridCell(private val shortcuts: List<ShortcutItemCell>) : ViewItem(R.layout.more_shortcuts_grid_cell) {

    /**
     * Owned by the item rather than the view, and attached to whichever view binds it.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreShortcutsGridCellBinding>(view) ?: MoreShortcutsGridCellBinding.bind(view)

        // A recycled view keeps its grid layout manager; only a fresh view gets a new one.
        if (binding.recyclerView.layoutManager == null) {
            binding.recyclerView.layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
        }
        binding.recyclerView.adapter = adapter
        // For example, 6 shortcuts fill one row of 4 and a second row of 2.
        adapter.replaceItems(shortcuts)
    }

    companion object {
        /**
         * Tiles per row.
         */
        private const val SPAN_COUNT = 4
    }
}
