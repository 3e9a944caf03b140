package com.dranotra.mobile.app.module.chat.detail.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.common.view.OTPaginationScrollListener

/**
 * Adds bottom-visibility and unread-message callbacks to pagination scrolling.
 */
abstract class ChatPaginationScrollListener(
    layoutManager: LinearLayoutManager,
    topDown: Boolean,
    prefetch: Int
) : OTPaginationScrollListener(layoutManager, topDown, prefetch) {
    private var isScrolledAtTheBottom: Boolean = false
    var noOfUnread = 0
        private set

    abstract fun lastItemVisible()

    abstract fun lastItemNotVisible()

    abstract fun lastUnreadItemVisible()

    /**
     * The flag makes each bottom callback fire once per change of state, not on every scroll
     * event.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val itemCount = layoutManager.getItemCount()
        val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (findLastVisibleItemPosition == itemCount - 1 && !isScrolledAtTheBottom) {
            // Callbacks are posted to run after the current scroll pass.
            recyclerView.handler.post { lastItemVisible() }
            isScrolledAtTheBottom = true
        } else if (findLastVisibleItemPosition < itemCount - 1 && isScrolledAtTheBottom) {
            recyclerView.handler.post { lastItemNotVisible() }
            isScrolledAtTheBottom = false
        }
        // Fires on each scroll event while the last visible position equals itemCount minus the
        // unread count; with zero unread this needs a position one past the end.
        if (findLastVisibleItemPosition == itemCount - noOfUnread) {
            recyclerView.handler.post { lastUnreadItemVisible() }
        }
    }

    fun incrementUnreadCount() {
        noOfUnread++
    }

    fun resetUnreadCount() {
        noOfUnread = 0
    }
}
