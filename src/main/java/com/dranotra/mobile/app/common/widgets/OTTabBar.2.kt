package com.dranotra.mobile.app.common.widgets

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * Sets the left and right margin of every tab view to marginOffset. If the first child is not a
 * ViewGroup, nothing changes and no layout is requested.
 */
fun TabLayout.reduceMarginsInTabs(marginOffset: Int) {
    val tabCount = this.getChildAt(0)
    if (tabCount is ViewGroup) {
        val tabChildCount = tabCount.childCount
        for (i in 0 until tabChildCount) {
            val tabView = tabCount.getChildAt(i)
            if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = marginOffset
                val layoutParams2 = tabView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams2.rightMargin = marginOffset
            }
        }
        // The margins were changed in place on existing layout params, so a new layout pass is
        // needed before they take effect.
        requestLayout()
    }
}
