/*
 * Runs the details screen for one access request. It builds the screen's cells and sends approve
 * or reject calls through UserDataManager, running each call on subscribeOn and handling the
 * result on observeOn. Results go to the view and to the event bus as an
 * AccessRequestStateChangedEvent. attach stores the view and registers with the bus, and detach
 * undoes both and disposes any pending call. Calls made before attach or after detach reach no
 * view.
 */
package com.dranotra.mobile.app.module.more.access_requests.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.event.AccessRequestStateChangedEvent
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestDateCell
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestDetailsCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * The schedulers default to a new thread for the request and the Android main thread for its
 * result, and callers may pass others.
 */
class AccessRequestDetailsPresenter(
    private val userAccessRequest: UserAccessRequest,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AccessRequestDetailsMVPInterfaces.Presenter {

    /**
     * Assigned once in init from the request's fullName.
     */
    override val userName: String
    override fun approveRequest() {
        view?.startLoadingDialog()
        // The subscription is kept in disposeBag so that detach can dispose it while the request
        // is still running.
        disposeBag.add(userDataManager.approveAccessRequests(userAccessRequest.id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                // The event is posted before closePage, carrying the request id and true.
                eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, true))
                view?.showApproveSuccessMessage()
                view?.closePage()
            }, {
                view?.stopLoadingDialog()
                // A 409 response shows the conflict dialog and still posts the state-changed
                // event, then returns before the generic dialog. Any other failure, HTTP or not,
                // shows the generic error dialog.
                if (it is HttpException) {
                    if (it.code() == 409) {
                        view?.showConflictErrorDialog()
                        eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, true))
                        return@subscribe
                    }
                }
                view?.showErrorDialog()
            }))
    }

    override fun rejectRequest() {
        view?.startLoadingDialog()
        disposeBag.add(userDataManager.rejectAccessRequests(userAccessRequest.id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, false))
                view?.showRejectSuccessMessage()
                view?.closePage()
            }, {
                view?.stopLoadingDialog()
                // Same 409 branch as in approveRequest, posting the same event as that branch.
                if (it is HttpException) {
                    if (it.code() == 409) {
                        view?.showConflictErrorDialog()
                        eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, true))
                        return@subscribe
                    }
                }
                view?.showErrorDialog()
            }))
    }

    private var view: AccessRequestDetailsMVPInterfaces.View? = null
    /**
     * detach calls clear rather than dispose, so the bag stays usable and a later attach can add
     * new calls to it.
     */
    private val disposeBag = CompositeDisposable()

    init {
        userName = userAccessRequest.fullName
    }

    override fun attach(view: AccessRequestDetailsMVPInterfaces.View) {
        this.view = view

        // Registration lasts only until detach unregisters the presenter.
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        // Four label cells (name, email, community, function) come first, followed by a date cell
        // for createdAt.
        val items = mutableListOf<ViewItem>(
            AccessRequestDetailsCell(
                R.drawable.ic_profile_filled,
                R.string.access_request_name_label,
                userAccessRequest.fullName
            ),
            AccessRequestDetailsCell(
                R.drawable.ic_mail_filled,
                R.string.access_request_email_label,
                userAccessRequest.email
            ),
            AccessRequestDetailsCell(
                R.drawable.ic_community_filled,
                R.string.access_request_community_label,
                userAccessRequest.network.name
            ),
            AccessRequestDetailsCell(
                R.drawable.ic_functions_filled,
                R.string.access_request_function_label,
                userAccessRequest.function.name
            ),
            AccessRequestDateCell(userAccessRequest.createdAt, true)
        )

        // If no view is attached yet, the list is dropped but analytics is still logged.
        view?.updateList(items)

        analytics.logViewAccessRequestDetails(userAccessRequest.id)
    }

    /**
     * The same analytics event is also logged in created, so a screen that runs both logs it
     * twice.
     */
    override fun resumed() {
        analytics.logViewAccessRequestDetails(
            userAccessRequest.id
        )
    }
}
