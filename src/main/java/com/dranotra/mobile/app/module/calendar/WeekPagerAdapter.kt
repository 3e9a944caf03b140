package com.dranotra.mobile.app.module.calendar

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToLong

/**
 * One CalendarPageFragment per week, from the week of minDate to the week of maxDate. A page's
 * date is the Monday 00:00 (device time) that starts its week; its week offset counts from the
 * current week, so last week is -1.
 *
 * Only the page on screen is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT): a week page loads its
 * events when it is resumed, so the pages kept alive beside it do not all load at once.
 */
class WeekPagerAdapter(
    fragmentManager: FragmentManager,
    minDate: Date,
    maxDate: Date
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Told whenever another week page becomes the one on screen.
     */
    interface CurrentFragmentChangedListener {
        fun onCurrentFragmentChanged(fragment: CalendarPageFragment)
    }

    private val firstWeekStart: Date = startOfWeek(minDate)
    /**
     * Both ends are week starts. With minDate on a Wednesday and maxDate on the Tuesday 13 days
     * later, the week starts are 2 weeks apart, giving 3 pages.
     */
    private val weekCount: Int = weeksBetween(firstWeekStart, startOfWeek(maxDate)) + 1
    private val listeners = mutableListOf<CurrentFragmentChangedListener>()

    /**
     * The week page on screen; null until the pager has shown one.
     */
    var currentFragment: CalendarPageFragment? = null
        private set

    override fun getCount(): Int = weekCount

    override fun getItem(position: Int): Fragment {
        // Worked out on each call, so pages created after the week turns over get offsets from the
        // new current week.
        val currentWeekIndex = weeksBetween(firstWeekStart, startOfWeek(Date()))
        // e.g. page 12 with the current week at index 10 gets offset 2.
        return CalendarPageFragment.newInstance(getDateByIndex(position), position - currentWeekIndex)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        val fragment = `object` as? CalendarPageFragment ?: return
        // The pager calls this on every layout pass; listeners hear only of real changes.
        if (fragment !== currentFragment) {
            currentFragment = fragment
            listeners.forEach { it.onCurrentFragmentChanged(fragment) }
        }
    }

    fun addCurrentFragmentChangedListener(listener: CurrentFragmentChangedListener) {
        // This class never removes a listener, and one added twice is told twice.
        listeners.add(listener)
    }

    /**
     * The Monday 00:00 that starts the week of the page at index.
     */
    fun getDateByIndex(index: Int): Date {
        // Adding weeks keeps the wall-clock time, so every page date stays a Monday at 00:00 even
        // across a daylight saving change.
        return Calendar.getInstance().apply {
            time = firstWeekStart
            add(Calendar.WEEK_OF_YEAR, index)
        }.time
    }

    /**
     * The page of the week that holds date, or -1 when that week is outside the pager's range.
     */
    fun getIndexByDate(date: Date): Int {
        val index = weeksBetween(firstWeekStart, startOfWeek(date))
        // Index 0 is the week of minDate, and weekCount - 1 is the week of maxDate.
        return if (index in 0 until weekCount) index else -1
    }

    /**
     * Always goes back to Monday, whatever the device's first day of the week. A Sunday belongs to
     * the week that began six days earlier.
     */
    private fun startOfWeek(date: Date): Date {
        return Calendar.getInstance().apply {
            time = date
            // Days back to Monday: 0 on a Monday, 6 on a Sunday.
            val daysFromMonday = (get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
            add(Calendar.DAY_OF_YEAR, -daysFromMonday)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    /**
     * Whole weeks between two week starts; rounded, since a week with a daylight saving change is
     * an hour longer or shorter.
     */
    private fun weeksBetween(from: Date, to: Date): Int {
        val weekMillis = 7L * 24 * 60 * 60 * 1000
        // A spring-forward week is 167 hours, or 0.994 weeks. That rounds to 1, where plain
        // division would give 0.
        return ((to.time - from.time).toDouble() / weekMillis).roundToLong().toInt()
    }
}
