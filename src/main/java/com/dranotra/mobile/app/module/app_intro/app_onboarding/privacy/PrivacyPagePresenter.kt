/*
 * Handles the privacy page's two actions: reading the policy URL for display and sending the
 * acceptance request. The view is held as a nullable reference set by attachView, and every
 * callback checks it for null, so results that arrive after detachView are dropped.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.managers.UserDataManager

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Callers may pass other schedulers. By default the work runs on a new thread and results are
 * delivered on the Android main thread.
 */
class PrivacyPagePresenter constructor(
    val userDataManager: UserDataManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): PrivacyMVPInterfaces.Presenter{
    private val disposeBag = CompositeDisposable()
    private var view: PrivacyMVPInterfaces.View? = null

    override fun attachView(view: PrivacyMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        // Disposes any pending acceptance request, so no callback reaches the detached view.
        disposeBag.clear()
    }

    override fun viewPrivacyClicked() {
        this.view?.let {
            val url =userDataManager.privacyPolicyURL
            it.showPrivacyPolicy(url)
        }
    }

    override fun acceptClicked() {
        this.view?.startLoading()
        val disposable = userDataManager.acceptPrivacyPolicy()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ response -> view?.privacyPolicyAccepted() }, { e ->
                    FACrashLogger.logException (e)
                    // After a failure the error is logged and the buttons are re-enabled, so the
                    // user can try again.
                    view?.stopLoading()
                })

        this.disposeBag.add(disposable)
    }
}
