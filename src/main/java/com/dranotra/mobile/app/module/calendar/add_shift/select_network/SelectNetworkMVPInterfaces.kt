package com.dranotra.mobile.app.module.calendar.add_shift.select_network

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the community choice of the add-exchange form, with a search for long lists.
 */
class SelectNetworkMVPInterfaces {

    /**
     * Every call comes from the presenter and only while this view is attached. Calls made after
     * detaching go nowhere.
     */
    interface View {
        fun showSearchBar(shouldShow: Boolean)

        fun updateList(viewItems: List<ViewItem>)

        /** No community matches searchQuery. */
        fun showNoResultsScreen(searchQuery: String)

        fun clearNoResultsScreen()

        /** Returns the chosen community to the form. */
        fun closePage(networkId: String)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun created()

        fun resumed()

        /** Filters the list by name; null or blank shows every community. */
        fun searchNetwork(searchQuery: String?)
    }
}
