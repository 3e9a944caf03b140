/*
 * Loads the next page for whichever tab is open when the timeline list reaches its end. The
 * current tab's label is matched against the localized tab strings, and the matching presenter
 * fetch method is called.
 */
package com.dranotra.mobile.app.module.timeline.feed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener

/**
 * The layout manager must be a non-null LinearLayoutManager, or the cast throws while the listener
 * is being built.
 */
class TimelineScrollListener(private val fragment: TimelineFragment, layoutManager: RecyclerView.LayoutManager?) : OTPaginationScrollListener(layoutManager as LinearLayoutManager) {
    override fun reachedEndOfList() {
        // A missing binding or tab bar makes this null, so no branch matches.
        val currentTab = fragment.binding?.tabBar?.getCurrentTab()
        // Branches are compared in order against localized strings. A tab whose label matches none
        // of them, or a null presenter, loads nothing.
        when (currentTab) {
            fragment.getString(R.string.tab_messages_label)-> fragment.presenter?.fetchMoreItemsFeed()
            fragment.getString(R.string.tab_important_label) -> fragment.presenter?.fetchMoreItemsImportant()
            fragment.getString(R.string.tab_files_label) -> fragment.presenter?.fetchMoreItemsFiles()
            fragment.getString(R.string.members) -> fragment.presenter?.fetchMoreMembers()
        }
    }
}
