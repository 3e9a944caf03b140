/*
 * Shows the answers handed over by the details page at once and fetches them again only on
 * refresh. A successful refresh replaces the stored details and rebuilds the whole list from them.
 * A failed refresh keeps the stored details and asks the view for an error with a retry. Every
 * view call is null-safe, so after detachView, which also clears the pending fetches, results and
 * taps are dropped.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponse
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.module.calendar.cells.ExchangeResponseHeaderCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeResponseUserCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Lists the answers to an exchange in two groups: the colleagues who can take it over and those
 * who cannot, each under a header with its count. A group without answers is left out.
 */
class ExchangeUserResponsesPresenter(
    private var exchangeResponseDetails: ExchangeResponseDetails,
    private val exchangeId: String,
    private val networkId: String,
    private val calendarDataManager: CalendarDataManager,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ExchangeUserResponsesMVPInterfaces.Presenter {

    private var view: ExchangeUserResponsesMVPInterfaces.View? = null
    /**
     * Holds each refresh subscription; detachView clears it, which disposes fetches still running.
     */
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: ExchangeUserResponsesMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposeBag.clear()
    }

    /**
     * No fetch here: the list comes from the details passed to the constructor.
     */
    override fun created() {
        view?.updateList(createViewItems(exchangeResponseDetails.responses))
        analytics.logViewExchangeResponses()
    }

    override fun resumed() {
        analytics.logViewExchangeResponses()
    }

    /**
     * The loader shows when the fetch subscribes, and each outcome stops it before updating the
     * list or showing the error.
     */
    override fun refresh() {
        disposeBag.add(
            calendarDataManager
                .fetchExchangeResponses(networkId, exchangeId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .doOnSubscribe { view?.startLoading() }
                .subscribe({ details ->
                    view?.stopLoading()
                    // An answer without data keeps the answers shown so far.
                    details?.let { exchangeResponseDetails = it }
                    // Always rebuilt from the stored details, so a null result redraws the
                    // previous answers.
                    view?.updateList(createViewItems(exchangeResponseDetails.responses))
                }, { error ->
                    FACrashLogger.logException(error)
                    view?.stopLoading()
                    // The stored details stay as they were, so a later successful refresh is the
                    // only way to replace them.
                    view?.handleError(R.string.error_title_text, R.string.exchange_fetch_error_body)
                })
        )
    }

    /**
     * Accepted answers come first, then declined ones. For answers [A yes, B no, C yes] the list
     * is header(2), A, C, header(1), B.
     */
    private fun createViewItems(responses: List<ExchangeResponse>): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        addGroup(
            items,
            responses.filter { it.response },
            R.drawable.ic_checkmark_round_filled,
            R.color.ot_green,
            R.string.exchange_responses_accepted_header
        )
        addGroup(
            items,
            responses.filter { !it.response },
            R.drawable.ic_cross_round_filled,
            R.color.ot_red,
            R.string.exchange_responses_declined_header
        )
        return items
    }

    private fun addGroup(
        items: MutableList<ViewItem>,
        responses: List<ExchangeResponse>,
        iconRes: Int,
        iconTintRes: Int,
        titleRes: Int
    ) {
        // An empty group adds no header, so no count of 0 is ever shown; with no answers at all
        // the list is empty.
        if (responses.isEmpty()) return

        items.add(ExchangeResponseHeaderCell(iconRes, iconTintRes, titleRes, responses.size))
        responses.forEachIndexed { index, response ->
            val user = response.user
            items.add(
                ExchangeResponseUserCell(user.profileImageUrl, user.fullName, user.initials, index == responses.size - 1) {
                    // The view is read when the row is tapped, not when it was built, so a tap
                    // after detaching does nothing.
                    view?.navigateToProfile(user.id)
                }
            )
        }
    }
}
