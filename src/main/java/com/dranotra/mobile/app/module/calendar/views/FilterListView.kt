/*
 * Shows a horizontal row of calendar filter chips and keeps their selection states consistent.
 * createItems builds the cells, optionally adding an "all" chip first, and passes them to the
 * adapter. Each cell's tap handler updates selection through selectItem or the helper methods.
 * Those helpers change the cells in place and notify the adapter for each changed row, and then
 * the tap is reported to the caller's action.
 */
package com.dranotra.mobile.app.module.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.databinding.CalendarFilterListLayoutBinding
import com.dranotra.mobile.app.module.calendar.cells.CalendarFilterCell

class FilterListView : LinearLayout {
    private lateinit var binding: CalendarFilterListLayoutBinding
    /**
     * Created during property initialization, which runs before the constructor body calls init,
     * so it is ready to attach to the RecyclerView there.
     */
    internal val adapter = BasicRecyclerAdapter<CalendarFilterCell>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = CalendarFilterListLayoutBinding.inflate(inflater, this, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Each item is a pair of a string resource id and its initial selection. That id is also the
     * key the selection helpers use to find a cell.
     */
    fun createItems(withAllFilter: Boolean, items: List<Pair<Int, Boolean>>, mutuallyExclusive: Boolean = false, action: (textRes: Int, reset: Boolean) -> Unit) {
        val cellItems = mutableListOf<CalendarFilterCell>()

        if (withAllFilter) {
            // The all chip starts selected only when no item is selected; for example,
            // [(A,false),(B,false)] gives a selected all chip.
            cellItems.add(
                CalendarFilterCell(
                    R.string.calendar_filter_label_all,
                    !items.any { it.second },
                    {
                        // Tapping all forces it on, clears every other chip, then reports reset as
                        // true.
                        toggleItemSelection(adapter, R.string.calendar_filter_label_all, true)
                        unSelectItems(adapter, mutableListOf(R.string.calendar_filter_label_all))
                        action(R.string.calendar_filter_label_all, true)
                    }
                )
            )
        }

        cellItems.addAll(
            items.map { (textRes, isSelected) ->
                CalendarFilterCell(
                    textRes,
                    isSelected,
                    {
                        // Selection is updated before action runs, so the callback sees the new
                        // states.
                        selectItem(textRes, mutuallyExclusive)
                        action(textRes, false)
                    }
                )
            }
        )

        adapter.replaceItems(cellItems)
    }

    fun selectItem(item: Int, mutuallyExclusive: Boolean) {
        // In exclusive mode the tapped chip is forced on and every other chip, including all, is
        // cleared.
        if (mutuallyExclusive) {
            toggleItemSelection(adapter, item, true)
            unSelectItems(adapter, listOf(item))
        } else {
            toggleItemSelection(adapter, item)

            // Otherwise the tapped chip flips and all mirrors the rest. For example, with only A
            // selected, tapping A clears it, nothing else is selected, so all turns on. Without an
            // all cell these lookups find nothing and return false.
            if (anyItemSelected(adapter, mutableListOf(R.string.calendar_filter_label_all))) {
                toggleItemSelection(adapter, R.string.calendar_filter_label_all, false)
            } else {
                toggleItemSelection(adapter, R.string.calendar_filter_label_all, true)
            }
        }
    }

    /**
     * Finds the first cell whose textRes matches; a null selected flips the current state. Returns
     * the resulting state, or false when no cell matches.
     */
    internal fun toggleItemSelection(adapter: BasicRecyclerAdapter<CalendarFilterCell>, item: Int, selected: Boolean? = null): Boolean {
        var index = adapter.items.indexOfFirst { it.textRes == item }
        if (index == -1) return false

        adapter.items[index].isSelected = selected ?: !adapter.items[index].isSelected
        adapter.notifyItemChanged(index)

        return adapter.items[index].isSelected
    }

    internal fun unSelectItems(adapter: BasicRecyclerAdapter<CalendarFilterCell>, excludedItems: List<Int> = mutableListOf()) {
        adapter.items.forEach {
            if (excludedItems.contains(it.textRes).not()) {
                // Only cells that are currently selected are changed and notified.
                val index = adapter.items.indexOf(it)
                if (index > -1 && it.isSelected) {
                    it.isSelected = false
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    internal fun anyItemSelected(adapter: BasicRecyclerAdapter<CalendarFilterCell>, excludedItems: List<Int> = mutableListOf()): Boolean {
        // True if any cell not listed in excludedItems is selected; false for an empty adapter.
        return adapter.items.filter { excludedItems.contains(it.textRes).not() }.any { it.isSelected }
    }
}
