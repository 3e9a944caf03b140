/*
 * Loads the current organisation's access-request link when the screen is created, hands it to the
 * view to draw as a QR code, and keeps it so the share action can reuse it. The view is attached
 * before created() runs, and detach() drops it and disposes the pending fetch. Analytics records a
 * view on creation and on each resume, and a share on every share click.
 */
package com.dranotra.mobile.app.module.more.access_requests.qr_code

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The fetch runs on subscribeOn and results arrive on observeOn, which default to a new thread and
 * the Android main thread.
 */
class AccessRequestQrCodePresenter (
    private val userDataManager: UserDataManager,
    private val chatDataManager: ChatDataManager,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AccessRequestQrCodeMVPInterfaces.Presenter {

    private var view: AccessRequestQrCodeMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()
    /**
     * Stays null until the fetch succeeds, and while it is null shareClicked opens no share sheet.
     */
    private var accessRequestURL: String? = null

    override fun attach(view: AccessRequestQrCodeMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
        // clear() disposes the pending fetch but leaves the bag usable, so a later created() can
        // subscribe again.
        disposeBag.clear()
    }

    override fun created() {
        view?.startLoading()

        disposeBag.add(
            chatDataManager.fetchAccessRequestLink(userDataManager.currentOrganisation.id)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ link ->
                    view?.stopLoading()
                    this.accessRequestURL = link
                    view?.updateQrCode(link)
                }, {
                    // Any fetch failure shows the same generic error dialog, and its empty
                    // trailing callback does nothing.
                    view?.stopLoading()
                    view?.showErrorDialog(
                        R.string.error_title_text,
                        R.string.unknown_error_dialog_body,
                        false,
                    ) { }
                })
        )

        // Logged right after subscribing, so the view is recorded whether or not the fetch later
        // succeeds.
        analytics.logViewAccessRequestLink()
    }

    override fun resumed() {
        analytics.logViewAccessRequestLink()
    }

    override fun shareClicked() {
        val link = accessRequestURL
        if (link != null) {
            view?.openShareSheet(link)
        }

        // The share event is logged even when no link has loaded and no sheet opens.
        analytics.logShareAccessRequestLink()
    }

}
