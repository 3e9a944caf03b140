package com.dranotra.mobile.app.module.more.access_requests.details

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the details page of one access request, where an admin approves or rejects it.
 */
class AccessRequestDetailsMVPInterfaces {

    interface View {

        fun updateList(views: List<ViewItem>)

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun closePage()

        /**
         * The request was already handled by someone else (HTTP 409).
         */
        fun showConflictErrorDialog()

        /**
         * The generic failure dialog, for errors other than the conflict reported by
         * showConflictErrorDialog.
         */
        fun showErrorDialog()

        fun showApproveSuccessMessage()

        fun showRejectSuccessMessage()
    }

    interface Presenter {

        /**
         * Full name of the person asking for access, for the toolbar title.
         */
        val userName: String

        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun approveRequest()

        fun rejectRequest()
    }
}
