/*
 * Takes a shift exchange through acceptance and approval with two ExchangeDetailsPresenter
 * instances on exchange 1101 in network 11. Each instance has a RecordingView that keeps only the
 * action cell, the review list and the error body resources; every other callback does nothing.
 * Taps work as a user's would: a cell the presenter produced is bound to its real layout, and
 * performClick on the button reaches the presenter through the listener the cell set. Between the
 * pages the model logs out and the admin signs in, so the second presenter works under the admin's
 * session. Results are read back from the server with fetchExchange.
 */
package com.dranotra.mobile.app.calendar.exchange

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActionButtonsCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCellWithActions
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailsMVPInterfaces
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailsPresenter
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A shift exchange taken over: Anna accepts Bram's seeded exchange 1101 (network 11, function 31)
 * on the exchange page, then the admin approves her on the same page.
 */
@RunWith(RobolectricTestRunner::class)
class ExchangeDetailsPresenterTest : StubServerTest() {

    private class RecordingView : ExchangeDetailsMVPInterfaces.View {
        /**
         * Set by update and cleared to null by remove. The test casts it, so a missing cell fails
         * there.
         */
        var actionCell: ViewItem? = null
        var reviewList: List<ViewItem> = emptyList()
        val errors = mutableListOf<Int>()
        override fun setupBasicInfoList(basicListItems: List<ViewItem>) {}
        override fun updateExchangeActionCell(statusResultItem: ViewItem) { actionCell = statusResultItem }
        override fun removeExchangeActionCells() { actionCell = null }
        override fun updateResponseStatusCell(responseStatusCell: ViewItem) {}
        override fun removeResponseStatusCell() {}
        override fun updateExchangeStatusCell(exchangeStatusCell: ViewItem) {}
        override fun updateExchangeFooterCell(exchangeFooterCell: ViewItem) {}
        override fun setupExchangeReviewList(reviewListItems: List<ViewItem>) { reviewList = reviewListItems }
        override fun addActivities(viewItems: List<ViewItem>) {}
        override fun addActivity(viewItem: ViewItem) {}
        override fun updateExchangeUserCell(id: String, viewItem: ViewItem) {}
        override fun removeAllOtherExchangeUsers(userIdToExclude: String) {}
        override fun addExchangeUser(exchangeUserCell: ViewItem) {}
        override fun removeExchangeUser(userId: String) {}
        override fun navigateToProfile(id: String) {}
        override fun navigateToResponsesPage(exchangeId: String, networkId: String, exchangeResponseDetails: ExchangeResponseDetails) {}
        override fun startLoading() {}
        override fun stopLoading() {}
        override fun addListLoader() {}
        override fun removeListLoader() {}
        override fun startLoadingDialog() {}
        override fun stopLoadingDialog() {}
        /**
         * Only the body resource is kept, so an empty list means no error dialog appeared.
         */
        override fun showErrorDialog(titleRes: Int, bodyRes: Int, withClosePageAction: Boolean) { errors += bodyRes }
        override fun clearInput() {}
        override fun refreshMenu() {}
        override fun showInputBar() {}
        override fun showActionSheet(sheetDialog: ActionSheetDialog) {}
        override fun navigateBack() {}
        override fun showDialogWithAction(title: Int, body: Int, action: () -> Unit) {}
    }

    /**
     * The view is attached before created, and the schedulers are trampoline. As a result, the
     * cells built on creation reach the recording view before this returns.
     */
    private fun openExchange(view: RecordingView) =
        ExchangeDetailsPresenter(
            "1101", "11", model.calendarDataManager, users, model.analytics, model.eventBus,
            Schedulers.trampoline(), Schedulers.trampoline()
        ).also { it.attachView(view); it.created() }

    /** Binds [cell] to its layout inflated in the app's theme, as the list adapter does, and returns the view. */
    private fun bound(cell: ViewItem, layout: Int): View {
        // The AppTheme wrapper lets the layout's theme attributes resolve. The null parent gives
        // the view no parent layout params.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = LayoutInflater.from(context).inflate(layout, null)
        cell.bind(view)
        return view
    }

    @Test
    fun acceptedTakeoverIsApprovedByTheReviewer() {
        signIn("anna@example.com", "secret123")
        val annaView = RecordingView()
        val annaPage = openExchange(annaView)
        // The cast fails if the presenter offered Anna any other kind of action cell.
        val buttons = annaView.actionCell as ExchangeActionButtonsCell
        bound(buttons, R.layout.exchange_buttons_cell).findViewById<View>(R.id.accept_button).performClick()
        // With trampoline schedulers the accept request has already completed, so detaching here
        // cuts off no work.
        annaPage.detachView()
        assertEquals(emptyList<Int>(), annaView.errors)
        // Acceptance is checked against the server's copy, not the view.
        assertTrue(model.calendarDataManager.fetchExchange("1101", "11").blockingGet().userHasAccepted())

        // Logging out first makes the admin's sign-in start without Anna's session.
        model.logOut()
        signIn("admin@example.com", "admin123")
        val adminView = RecordingView()
        val adminPage = openExchange(adminView)
        // single throws when no review cell, or more than one, belongs to user 101, Anna's id in
        // the seeded data.
        val annaCell = adminView.reviewList.filterIsInstance<ExchangeUserCellWithActions>().single { it.userId == "101" }
        bound(annaCell, R.layout.exchange_user_cell_with_actions).findViewById<View>(R.id.button_approve).performClick()
        adminPage.detachView()

        assertEquals(emptyList<Int>(), adminView.errors)
        val exchange = model.calendarDataManager.fetchExchange("1101", "11").blockingGet()
        // Approval must name Anna as the approved user, not just mark the exchange approved.
        assertTrue(exchange.isApproved)
        assertEquals("101", exchange.approvedUser?.id)
    }
}
