package com.dranotra.mobile.app.module.calendar.exchange

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Contract of the exchange details page. Its list has, in order: the basic information (status,
 * owner, date and time, community, functions, notes, the user's own answer, the footer with the
 * answer counts), the user's answer buttons, the colleagues waiting for review (for reviewers) and
 * the activity feed with its comments, below which the comment bar sits.
 */
class ExchangeDetailsMVPInterfaces {

    /**
     * The page side of the contract. Every row it places is a ViewItem built by the presenter, at
     * the position the class comment gives.
     */
    interface View {
        /** Replaces the whole list with the basic information rows. */
        fun setupBasicInfoList(basicListItems: List<ViewItem>)

        /** Puts the answer row after the basic information, replacing the one shown. */
        fun updateExchangeActionCell(statusResultItem: ViewItem)

        /**
         * Removes the user's answer buttons that follow the basic information.
         */
        fun removeExchangeActionCells()

        /** Shows the user's own answer in the basic information, replacing the one shown. */
        fun updateResponseStatusCell(responseStatusCell: ViewItem)

        /**
         * Removes the user's own answer from the basic information and leaves the other rows.
         */
        fun removeResponseStatusCell()

        /**
         * Replaces the status row, which is the first row of the basic information.
         */
        fun updateExchangeStatusCell(exchangeStatusCell: ViewItem)

        /**
         * Replaces the footer with the answer counts, which is the last row of the basic
         * information.
         */
        fun updateExchangeFooterCell(exchangeFooterCell: ViewItem)

        /** Shows the colleagues waiting for review, after the answer row. */
        fun setupExchangeReviewList(reviewListItems: List<ViewItem>)

        /** Appends a page of the activity feed. */
        fun addActivities(viewItems: List<ViewItem>)

        /** Adds a new activity (an answer or a comment of the user) to the feed. */
        fun addActivity(viewItem: ViewItem)

        /** Replaces the review row of the user with this id. */
        fun updateExchangeUserCell(id: String, viewItem: ViewItem)

        /** Drops every review row except the one of userIdToExclude. */
        fun removeAllOtherExchangeUsers(userIdToExclude: String)

        fun addExchangeUser(exchangeUserCell: ViewItem)

        fun removeExchangeUser(userId: String)

        fun navigateToProfile(id: String)

        /**
         * Takes the answer details along with the exchange and network ids.
         */
        fun navigateToResponsesPage(
            exchangeId: String,
            networkId: String,
            exchangeResponseDetails: ExchangeResponseDetails
        )

        fun startLoading()

        fun stopLoading()

        /** The loader at the end of the feed while more of it can be fetched. */
        fun addListLoader()

        fun removeListLoader()

        fun startLoadingDialog()

        fun stopLoadingDialog()

        /**
         * An alert; with withClosePageAction its button also leaves the page, for errors that leave
         * nothing to show.
         */
        fun showErrorDialog(@StringRes titleRes: Int, @StringRes bodyRes: Int, withClosePageAction: Boolean = false)

        /**
         * Empties the comment bar.
         */
        fun clearInput()

        /** Shows or hides the overflow menu as the presenter's shouldShowMenu says. */
        fun refreshMenu()

        fun showInputBar()

        fun showActionSheet(sheetDialog: ActionSheetDialog)

        fun navigateBack()

        /** A destructive confirmation whose positive button runs action. */
        fun showDialogWithAction(@StringRes title: Int, @StringRes body: Int, action: () -> Unit)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        /** Whether the user may delete the exchange: its owner or a reviewer, before approval. */
        fun shouldShowMenu(): Boolean

        fun created()

        fun resumed()

        /** Fetches the next page of the activity feed. */
        fun listScrolledToBottom()

        fun sendComment(message: String)

        fun overflowMenuClicked()
    }
}
