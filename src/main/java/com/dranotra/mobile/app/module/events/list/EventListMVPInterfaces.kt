package com.dranotra.mobile.app.module.events.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * Contract of the list of upcoming or past events, paged as the user scrolls.
 */
class EventListMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        fun updateListItems(items: List<ViewItem>)

        /** Replaces the row of the event with this id, as after the user answered it. */
        fun updateEventListItem(eventId: String, item: ViewItem)

        fun appendListItems(items: List<ViewItem>)

        fun showListLoader(loadingCard: LoadingCard)

        fun hideListLoader(loadingCard: LoadingCard)

        /**
         * Opens the list of past events.
         */
        fun navigateToPastEvents()

        /**
         * Hands over the view model, so the details page opens without loading the event again.
         */
        fun navigateToEventDetails(eventViewModel: EventViewModel)

        /**
         * The first page came back with no events.
         */
        fun showEmptyState()

        /**
         * The first page failed to load.
         */
        fun showInitialLoadError()
    }

    interface Presenter {
        /** Which events the list shows, upcoming or past. */
        val filter: EventDataManager.EventsFilter

        fun attachView(view: View)

        fun detachView()

        fun created()

        fun resumed()

        /** Loads the list again from its first page. */
        fun refresh()

        /**
         * Asks for the next page.
         */
        fun listScrolledToBottom()
    }
}
