/*
 * Runs the password-reset request for the forgot-password screen and reports progress to whichever
 * view is attached. Each sendClicked call starts a request on a new thread and delivers its result
 * on the Android main thread. Every subscription is kept in a composite, so detachView can cancel
 * all pending ones.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.managers.UserDataManager

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForgotPasswordPresenter(
    val userDataManager: UserDataManager,
    val commonStore: CommonStore,
    private val subscribeOn: Scheduler = Schedulers.newThread(),  //default value
    private val observeOn: Scheduler = AndroidSchedulers.mainThread() //default value
) : ForgotPasswordMVPInterfaces.Presenter {

    /**
     * Null between detachView and attachView. Every callback uses safe calls, so results arriving
     * while detached update nothing.
     */
    private var view: ForgotPasswordMVPInterfaces.View? = null
    private val disposeBag: CompositeDisposable = CompositeDisposable()

    override fun attachView(view: ForgotPasswordMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        this.disposeBag.clear()
    }

    override fun sendClicked(email: String) {
        view?.startLoading()

        // On success, the shared store's didForgotPassword flag is set and the view swaps to the
        // confirmation panel showing the email that was sent. On failure, only the loading state
        // stops and the error is logged, leaving the form in place.
        val disposable = userDataManager.requestNewPassword(email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ successResponse ->
                    commonStore.didForgotPassword = true
                    view?.stopLoading()
                    view?.hideForgotPasswordContainer()
                    view?.showPasswordResetContainer(email)
                }, { error ->
                    view?.stopLoading()

                    FACrashLogger.logException(error)
                })

        // Tracked so detachView can dispose it if the screen stops first.
        disposeBag.add(disposable)
    }
}
