package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem

/**
 * The sort sheet of the feed header: stores the chosen order (the header reads it back as a
 * FeedHeaderItem.Filter name) and reloads only the feed part of the timeline in that order.
 */
class FeedSortDialogActions(
    private val presenter: TimelinePresenter
) : ActionSheetDialog.DialogActions {

    override fun onActionSelected(key: Int) {
        // Any other key returns without storing or reloading.
        val filter = when (key) {
            R.string.timeline_sort_last_created_action -> FeedHeaderItem.Filter.LAST_CREATED
            R.string.timeline_sort_last_activity_action -> FeedHeaderItem.Filter.LAST_ACTIVITY
            else -> return
        }
        // Stored as the filter's string form, which the header reads back as a Filter name.
        presenter.model.commonStore.setTimelineSortFilter(filter.toString())
        presenter.view.sortRequested()
        // The spinner is shown before the reload starts; refreshFeed reloads only the feed part of
        // the timeline.
        presenter.view.setRefreshing(true)
        presenter.refreshFeed()
    }
}
