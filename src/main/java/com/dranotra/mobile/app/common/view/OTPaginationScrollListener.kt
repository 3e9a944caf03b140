package com.dranotra.mobile.app.common.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Listener class to call when reached end of the list or RecyclView in general
 */
abstract class OTPaginationScrollListener(

        /** Layout that contains items in the list */
        internal var layoutManager: LinearLayoutManager,

        /** Whether user scrolls top down or not, depends on design */
        val topDown: Boolean = true,

        /** How many items to prefetch */
        val prefetch: Int = 0

) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Child count is the number of laid-out children, so visible plus first position reaches
        // the total once the last item is laid out.
        val visibleItemCount: Int = layoutManager.childCount
        val totalItemCount: Int = layoutManager.itemCount
        val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()

        if (topDown) {
            // When scroll top down
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - prefetch
                    && firstVisibleItemPosition >= 0) {
                // The check runs on every scroll event, so this can fire many times while the end
                // stays in view; posting defers the callback until after the current scroll pass.
                recyclerView.handler.post(this::reachedEndOfList)
            }
        } else {
            // When scroll from bottom to start
            if (firstVisibleItemPosition - prefetch <= 0) {
                recyclerView.handler.post(this::reachedEndOfList)
            }
        }
    }

    /**
     * Override this method to call when reached the end of the list
     */
    abstract fun reachedEndOfList()

}
