/*
 * Shows a horizontal strip of text tabs in a RecyclerView, where each label becomes a FATabCell
 * held by one shared adapter. Selection is kept in two places: currentlySelectedIndex and each
 * cell's selected flag. A tap on a cell calls setSelected, which clears the old cell, highlights
 * the new one, scrolls to it and passes the label to the listener set through
 * setOnTabSelectedListener. createTabs attaches the adapter and layout manager and selects the
 * first tab without a callback. A cell only holds its view binding after bind, so highlight and
 * animation calls on cells that are not yet bound do nothing.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CustomTabBarLayoutBinding
import com.dranotra.mobile.app.databinding.TabCellLayoutBinding
import java.util.Locale

class FATabBar : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * This is assigned in init, which every constructor reaches through the three-argument one.
     */
    private lateinit var binding: CustomTabBarLayoutBinding
    private val tabAdapter = BasicRecyclerAdapter<FATabCell>()
    private var tabListener: ((String) -> Unit)? = null
    /**
     * A value of -1 means no tab is selected.
     */
    private var currentlySelectedIndex = -1

    /**
     * In layout preview this comes from a resource color. Cells read it when they bind or
     * highlight, so a change only shows on cells bound or highlighted afterwards.
     */
    var highlightColor = if (isInEditMode) ContextCompat.getColor(context, com.dranotra.mobile.app.R.color.colorAccent) else ColorUtil.buttonColor

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding =  CustomTabBarLayoutBinding.inflate(inflater, this, true)

        // These sample tabs appear only in the layout editor preview.
        if (isInEditMode) {
            createTabs("tab1", "tab2", "tab3")
            setSelected(0, false)
        }
    }

    fun createTabs(vararg tabs: String) {
        val tabsArray = tabs.map { tab -> tab }
        tabAdapter.replaceItems(getTabViews(tabsArray))
        binding.tabList.adapter = tabAdapter
        binding.tabList.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Resetting to -1 keeps the early return in setSelected from skipping index 0 when tab 0
        // was already selected before the list was replaced.
        currentlySelectedIndex = -1
        setSelected(0, false)
    }

    fun addTab(tab: String) {
        val item = tabAdapter.items.find { it.label == tab }
        if (item == null) {
            // The new cell is appended at the end; a label that is already present is ignored.
            tabAdapter.addAll(mutableListOf(createTabView(tab)))
        }
    }

    fun removeTab(tab: String) {
        // This drops every cell with this label and points currentlySelectedIndex at the cell that
        // is still selected, or -1 when none is.
        tabAdapter.removeItem(tab)
        currentlySelectedIndex = tabAdapter.items.indexOfFirst { it.selected }
    }

    private fun getTabViews(tabsArray: List<String>): List<FATabCell> {
        val tabViews = mutableListOf<FATabCell>()
        tabsArray.forEach { tab ->
            tabViews.add(createTabView(tab))
        }

        return tabViews
    }

    private fun createTabView(tab: String): FATabCell {
        return FATabCell(tab) {
            // The position is looked up on each tap, so it stays right after earlier tabs are
            // removed.
            setSelected(tabAdapter.items.indexOfFirst { it.label == tab })
        }
    }

    fun setSelected(index: Int, withCallback: Boolean = true) {
        // Selecting the tab that is already selected changes nothing and calls the listener with
        // an empty string instead of a label, only when withCallback is true.
        if (currentlySelectedIndex  == index) {
            if (withCallback) {
                tabListener?.invoke("")
            }
            return
        }
        // The helper returns null for an index outside the list. In that case the selection stays
        // as it was, with no scroll and no callback. For example, setSelected(5) with three tabs
        // does nothing.
        val label = setSelected(tabAdapter, currentlySelectedIndex, index)
        if (label != null) {
            currentlySelectedIndex = index
            binding.tabList.smoothScrollToPosition(currentlySelectedIndex)
            if (withCallback) {
                tabListener?.invoke(label)
            }
        }
    }

    fun animateTabLabel(index: Int) {
        animateItem(tabAdapter, index)
    }

    fun setOnTabSelectedListener(tabListener: (String) -> Unit) {
        this.tabListener = tabListener
    }

    fun getCurrentTab(): String? {
        return getCurrentTab(tabAdapter)
    }

    /**
     * The old cell is cleared only if it still exists. For example, if tab 2 was selected and the
     * list shrank to two cells, oldIndex 2 fails the size check and is skipped.
     */
    private fun setSelected(adapter: BasicRecyclerAdapter<FATabCell>, oldIndex: Int, newIndex: Int): String? {
        if (newIndex in 0 until adapter.itemCount) {
            if (oldIndex != -1 && oldIndex < adapter.items.size) {
                adapter.items[oldIndex].selected = false
                adapter.items[oldIndex].setHighlighted(false)
            }
            if (newIndex < adapter.items.size) {
                adapter.items[newIndex].selected = true
                adapter.items[newIndex].setHighlighted(true)
                return adapter.items[newIndex].label
            }
        }

        return null
    }

    private fun getCurrentTab(adapter: BasicRecyclerAdapter<FATabCell>): String? {
        // This reads the cells' flags, not currentlySelectedIndex. It returns null when no cell is
        // selected, for example after the selected tab was removed.
        return adapter.items.find { it.selected }?.label
    }

    private fun animateItem(adapter: BasicRecyclerAdapter<FATabCell>, index: Int) {
        // An index outside the list is ignored.
        if (index in 0 until adapter.itemCount) {
            adapter.items[index].animateItem()
        }
    }

    /**
     * The class is inner so that it reads the enclosing bar's highlightColor.
     */
    inner class FATabCell(var label: String, var selected: Boolean = false, val action: () -> Unit) :  ViewItem(R.layout.tab_cell_layout) {
        private var binding: TabCellLayoutBinding? = null

        override fun bind(view: View) {
            // A view that already has a binding reuses it; otherwise the view is bound fresh.
            binding = DataBindingUtil.findBinding(view) ?: TabCellLayoutBinding.bind(view)
            view.setOnClickListener { action() }
            // Only the displayed text is uppercased. The label keeps its original text, so lookups
            // by label must use that text.
            binding?.tabLabel?.text = label.uppercase(Locale.getDefault())
            binding?.tabIndicator?.backgroundTintList = ColorStateList.valueOf(highlightColor)
            // The state is applied again so that a reused view shows this cell's selection rather
            // than a previous cell's.
            setHighlighted(selected)
        }

        fun setHighlighted(selected: Boolean) {
            binding?.let { cellBinding ->
                cellBinding.tabLabel.setTextColor(if (selected) highlightColor else ContextCompat.getColor(cellBinding.tabLabel.context, R.color.gray))
                showIndicator(cellBinding.tabIndicator, selected)
            }
        }

        fun animateItem() {
            binding?.let { cellBinding ->
                cellBinding.tabLabel.animate().scaleX(1.2f).scaleY(1.2f).setDuration(250).withEndAction{
                    cellBinding.tabLabel.animate().scaleX(1f).scaleY(1f).setDuration(250).start()
                }.start()
            }
        }

        private fun showIndicator(indicator: View, show: Boolean) {
            // A shown indicator becomes visible at the start so its fade-in can be seen. A hidden
            // one becomes INVISIBLE only at the end, after the fade-out, and still keeps its space
            // in the layout.
            indicator.animate().alpha(if (show) 1f else 0f).setDuration(250).withStartAction {
                if (show) {
                    indicator.visibility = VISIBLE
                }
            }.withEndAction {
                if (!show) {
                    indicator.visibility = INVISIBLE
                }
            }.start()
        }
    }
}

/** Removes the tab cells whose label matches [tab]. */
fun BasicRecyclerAdapter<FATabBar.FATabCell>.removeItem(tab: String) {
    // The kept cells are passed on unchanged with their selected flags, which removeTab uses to
    // find the index of the selected cell.
    replaceItems(items.filter { it.label != tab })
}
