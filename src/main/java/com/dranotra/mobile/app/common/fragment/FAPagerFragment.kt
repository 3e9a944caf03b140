package com.dranotra.mobile.app.common.fragment

/**
 * A page of a ViewPager2. The hosting fragment tells the page on screen when it is selected, and
 * when its tab is tapped again while selected.
 */
open class FAPagerFragment : FAFragment() {

    /**
     * The page came on screen.
     */
    open fun onPageSelected() {
    }

    /**
     * The tab of the page on screen was tapped again.
     */
    open fun onPageReselected() {
    }
}
