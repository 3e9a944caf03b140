package com.dranotra.mobile.app.module.elearning.moduledetail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A linear layout manager the user cannot scroll by swiping: the module's screens move only when
 * the code turns scrolling on for a programmatic smooth scroll.
 */
class SwipelessLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Off from the start, so no swipe moves the list until the code turns it on.
     */
    private var scrollingEnabled = false

    /**
     * Callers turn it off again after a programmatic scroll; until then swiping works.
     */
    fun setEnableScrolling(enabled: Boolean) {
        scrollingEnabled = enabled
    }

    /**
     * Both directions check the flag and still defer to LinearLayoutManager, so only the layout's
     * own orientation can scroll.
     */
    override fun canScrollHorizontally(): Boolean = scrollingEnabled && super.canScrollHorizontally()

    override fun canScrollVertically(): Boolean = scrollingEnabled && super.canScrollVertically()
}
