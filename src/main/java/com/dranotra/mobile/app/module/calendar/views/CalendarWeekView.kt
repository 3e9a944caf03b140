/*
 * Compound view that shows one week: a week-number label, a month label, and a horizontal strip of
 * seven WeekDateCell items. setWeekFromDate rebuilds the labels and cells for the week that
 * contains the given date. updateEventsForDates then flags the cells already in the adapter, so it
 * only has effect after a week has been set. Both methods share one adapter that is created once
 * and reused.
 */
package com.dranotra.mobile.app.module.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.SpanningLinearLayoutManager
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.CalendarWeekViewLayoutBinding
import com.dranotra.mobile.app.module.calendar.cells.WeekDateCell
import java.util.Calendar
import java.util.Date

class CalendarWeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private lateinit var binding: CalendarWeekViewLayoutBinding
    private val adapter = BasicRecyclerAdapter<ViewItem>()


    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates the layout into this LinearLayout itself, so the view needs no further setup by
        // callers.
        binding = CalendarWeekViewLayoutBinding.inflate(inflater, this, true).apply {
            datesRecyclerView.layoutManager = SpanningLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            datesRecyclerView.adapter = adapter
        }
    }

    fun setWeekFromDate(date: Date) {
        // ISO-8601 weeks: starting on Monday, first week has at least 4 days
        val calendar = Calendar.getInstance().apply {
            minimalDaysInFirstWeek = 4
            firstDayOfWeek = Calendar.MONDAY
            time = date
        }

        val weekNo = DateHelper.getWeekNo(date)
        var monthName: String? = DateHelper.getFormattedMonth(context, date)
        val year = DateHelper.getYear(date)

        // The year is appended only when it differs from the current year; otherwise the label is
        // just the month name.
        if (!DateHelper.isSameYear(date, Date())) {
            monthName += " $year"
        }

        binding.weekLabel.text = String.format(resources.getString(R.string.calendar_week_label, weekNo))
        binding.monthLabel.text = monthName
        val dates = mutableListOf<ViewItem>()
        // Seven cells starting from the Monday of the given date's week.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7))
        for (i in 0..6) {
            dates.add(WeekDateCell(calendar.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        adapter.replaceItems(dates)
    }

    fun updateEventsForDates(dateEventList: List<Date>) {
        updateEvents(adapter, dateEventList)
    }

    private fun updateEvents(recyclerAdapter: BasicRecyclerAdapter<ViewItem>, dates: List<Date>) {
        // Each item is cast to WeekDateCell, which holds because setWeekFromDate only adds those.
        for (date in recyclerAdapter.items) {
            val weekDateCell = date as WeekDateCell
            // The flag is reset first so a day that no longer has an event is cleared; the inner
            // loop stops at the first same-day match.
            weekDateCell.hasEvent = false
            for (dueDate in dates) {
                if (DateHelper.isSameDay(dueDate, weekDateCell.date)) {
                    weekDateCell.hasEvent = true
                    break
                }
            }
        }
        // A full refresh is needed because the cells were changed in place rather than replaced.
        recyclerAdapter.notifyDataSetChanged()
    }
}
