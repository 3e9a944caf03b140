package com.dranotra.mobile.app.module.calendar

import androidx.viewpager.widget.ViewPager

/**
 * Shows the "today" chip while a week other than the current one (at todayIndex) is on screen, and
 * hides it on the current week.
 */
class CalendarFragmentPageChangeListener(
    private val todayIndex: Int,
    private val calendarFragment: CalendarFragment
) : ViewPager.SimpleOnPageChangeListener() {

    /**
     * The chip starts hidden; it is animated only when its state changes, not on every page.
     */
    private var isChipShown = false

    override fun onPageSelected(position: Int) {
        // todayIndex is the current week's page, e.g. 10 when the pager begins ten weeks back.
        val shouldShow = position != todayIndex
        if (shouldShow == isChipShown) return
        isChipShown = shouldShow
        // The binding is null while the fragment has no view, and then nothing is animated.
        calendarFragment.binding?.todayChip?.let {
            if (shouldShow) it.show() else it.hide()
        }
    }
}
