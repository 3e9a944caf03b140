package com.dranotra.mobile.app.module.calendar

import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment

/**
 * Tells the week page that has just come on screen that the user sees it, so it reloads when
 * something changed meanwhile and logs the week view.
 */
object CalendarFragmentCurrentFragmentListener : WeekPagerAdapter.CurrentFragmentChangedListener {

    /**
     * Called only when another page comes on screen. WeekPagerAdapter drops the repeats from
     * layout passes, so this needs no state of its own.
     */
    override fun onCurrentFragmentChanged(fragment: CalendarPageFragment) {
        fragment.onPageVisibleToUser()
    }
}
