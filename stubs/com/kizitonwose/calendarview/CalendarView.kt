// Stands in for CalendarView of the library CalendarView 1.x (com.kizitonwose.calendarview), not
// served at that API (2.x renamed the package and the types). Only what the app uses: the day and
// month header layouts (XML attributes cv_dayViewResource and cv_monthHeaderResource, or the
// properties), dayBinder, monthHeaderBinder, monthScrollListener, setup(startMonth, endMonth,
// firstDayOfWeek), scrollToMonth, smoothScrollToMonth and findFirstVisibleMonth. It is a horizontal,
// paged RecyclerView with one page per month: the month header on top, then the real days of the month
// grid in rows of seven (see CalendarMonth.of), each cell inflated from the day layout and bound by
// the day binder.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.MonthScrollListener
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Layout of one day cell; required before [setup] shows anything. */
    var dayViewResource: Int = 0
        set(value) {
            field = value
            rebuildPages()
        }

    /** Layout of the header above each month; 0 shows no header. */
    var monthHeaderResource: Int = 0
        set(value) {
            field = value
            rebuildPages()
        }

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            rebuildPages()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            rebuildPages()
        }

    var monthScrollListener: MonthScrollListener? = null

    private var months: List<CalendarMonth> = emptyList()
    private var lastReportedMonth: YearMonth? = null
    private val monthLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        // The attributes belong to the app that uses this stand-in, so they are looked up by name.
        dayViewResource = readResourceAttribute(context, attrs, "cv_dayViewResource")
        monthHeaderResource = readResourceAttribute(context, attrs, "cv_monthHeaderResource")

        // This stub is always horizontal and always snaps to whole months. The library takes its
        // orientation from cv_orientation and pages only when its scroll mode is paged.
        layoutManager = monthLayoutManager
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = MonthAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrollListener()
            }
        })
    }

    /**
     * Shows the months from [startMonth] to [endMonth], both included, with weeks starting on
     * [firstDayOfWeek]; an end before the start shows the start month alone.
     */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = mutableListOf<CalendarMonth>()
        var month = startMonth
        do {
            list.add(CalendarMonth.of(month, firstDayOfWeek))
            month = month.plusMonths(1)
        } while (!month.isAfter(endMonth))
        months = list
        lastReportedMonth = null
        rebuildPages()
        post { notifyMonthScrollListener() }
    }

    /** Jumps to [month]; a month outside the set-up range is ignored. */
    fun scrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index < 0) return
        monthLayoutManager.scrollToPositionWithOffset(index, 0)
        post { notifyMonthScrollListener() }
    }

    /** Scrolls smoothly to [month]; a month outside the set-up range is ignored. */
    fun smoothScrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index < 0) return
        smoothScrollToPosition(index)
    }

    /** The first month on screen, or null before [setup]. */
    fun findFirstVisibleMonth(): CalendarMonth? {
        var position = monthLayoutManager.findFirstCompletelyVisibleItemPosition()
        if (position == NO_POSITION) position = monthLayoutManager.findFirstVisibleItemPosition()
        if (position == NO_POSITION) {
            // Not laid out yet: the page the layout manager will show first.
            return months.getOrNull(0)
        }
        return months.getOrNull(position)
    }

    private fun indexOf(month: YearMonth): Int = months.indexOfFirst { it.yearMonth == month }

    private fun notifyMonthScrollListener() {
        val month = findFirstVisibleMonth() ?: return
        if (month.yearMonth == lastReportedMonth) return
        lastReportedMonth = month.yearMonth
        monthScrollListener?.invoke(month)
    }

    /** New binders or layouts need new page views; the pages are made again. */
    private fun rebuildPages() {
        if (adapter == null) return
        val first = findFirstVisibleMonth()
        adapter = MonthAdapter()
        first?.let { monthLayoutManager.scrollToPositionWithOffset(indexOf(it.yearMonth).coerceAtLeast(0), 0) }
    }

    private fun readResourceAttribute(context: Context, attrs: AttributeSet?, name: String): Int {
        if (attrs == null) return 0
        val attrId = context.resources.getIdentifier(name, "attr", context.packageName)
        if (attrId == 0) return 0
        val array = context.obtainStyledAttributes(attrs, intArrayOf(attrId))
        try {
            return array.getResourceId(0, 0)
        } finally {
            array.recycle()
        }
    }

    /** One page per month: the header, then up to six rows of seven day cells. */
    private inner class MonthAdapter : Adapter<MonthViewHolder>() {

        override fun getItemCount(): Int = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val page = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }

            var header: ViewContainer? = null
            if (monthHeaderResource != 0) {
                val headerView = inflater.inflate(monthHeaderResource, page, false)
                page.addView(headerView)
                header = monthHeaderBinder?.create(headerView)
            }

            val rows = mutableListOf<LinearLayout>()
            val days = mutableListOf<List<Pair<View, ViewContainer?>>>()
            if (dayViewResource != 0) {
                repeat(MAX_ROWS) {
                    val row = LinearLayout(parent.context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                    val cells = (0 until 7).map {
                        val dayView = inflater.inflate(dayViewResource, row, false)
                        // Seven equal columns across the page, whatever width the layout asks for.
                        val height = dayView.layoutParams?.height ?: LinearLayout.LayoutParams.WRAP_CONTENT
                        dayView.layoutParams = LinearLayout.LayoutParams(0, height, 1f)
                        row.addView(dayView)
                        dayView to dayBinder?.create(dayView)
                    }
                    page.addView(row)
                    rows.add(row)
                    days.add(cells)
                }
            }
            return MonthViewHolder(page, header, rows, days)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            val month = months[position]
            holder.header?.let { container ->
                (monthHeaderBinder as? MonthHeaderFooterBinder<ViewContainer>)?.bind(container, month)
            }
            val binder = dayBinder as? DayBinder<ViewContainer>
            holder.rows.forEachIndexed { rowIndex, row ->
                val week: List<CalendarDay>? = month.weekDays.getOrNull(rowIndex)
                // Months need four to six rows; the rows a month does not need are hidden.
                row.visibility = if (week == null) View.GONE else View.VISIBLE
                if (week == null) return@forEachIndexed
                holder.days[rowIndex].forEachIndexed { column, (_, container) ->
                    if (container != null) binder?.bind(container, week[column])
                }
            }
        }
    }

    private class MonthViewHolder(
        page: View,
        val header: ViewContainer?,
        val rows: List<LinearLayout>,
        val days: List<List<Pair<View, ViewContainer?>>>
    ) : ViewHolder(page)

    private companion object {
        const val MAX_ROWS = 6
    }
}
