package com.dranotra.mobile.app.module.more.access_requests.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest

/**
 * Contract of the access request list: the requests waiting for an admin, searchable by name and
 * e-mail.
 */
class AccessRequestsListMVPInterfaces {

    interface View {

        fun startLoading()

        fun stopLoading()

        fun updateList(views: List<ViewItem>)

        /**
         * No requests at all, as opposed to a search with no match.
         */
        fun showEmptyList()

        /**
         * searchQuery is the text to quote in the message.
         */
        fun showSearchNotFoundError(searchQuery: String)

        fun showUnknownError()

        fun openAccessRequestDetails(it: UserAccessRequest)
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        /**
         * Loads the requests from the server again.
         */
        fun refresh()

        /**
         * Filters the cached requests; an empty query shows them all.
         */
        fun searchAccessRequests(searchQuery: String)
    }
}
