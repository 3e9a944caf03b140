/*
 * Checks a password and its repetition, then sends the update through UserDataManager on a
 * background scheduler and delivers the outcome on the main thread. attachView must be called
 * before changePassword for any feedback to reach the screen. Every callback goes through the
 * nullable view, so results arriving after detachView are dropped. Both schedulers can be replaced
 * through the constructor.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.password

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class PasswordPagePresenter(
    val userDataManager: UserDataManager,
    val commonStore: CommonStore,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread(),
) : PasswordMVPInterfaces.Presenter {
    private var view: PasswordMVPInterfaces.View? = null
    /**
     * Holds the in-flight update subscription so that detachView can cancel it.
     */
    private val disposeBag = CompositeDisposable()
    // min 8 characters, upper case letter, lower case letter and a number
    private val pattern = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z]).{8,}$")

    override fun attachView(view: PasswordMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposeBag.clear()
    }

    override fun changePassword(password: String, retypedPassword: String) {
        // The match check comes first: "abc" against "abd" shows the match error, not the strength
        // error.
        if (password != retypedPassword) {
            view?.showPasswordsMatchingErrorLabel()
            return
        }
        // "Passw0rd" passes, while "password1" fails because it has no upper-case letter.
        if (!pattern.matcher(password).matches()) {
            view?.showPasswordNotSafeErrorLabel()
            return
        }

        view?.startLoading()

        // Each call starts its own request. Repeated submits are held back only by the view
        // disabling its inputs during loading.
        userDataManager.updatePassword(password)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                // On success the forgot-password flag is cleared before the view is told. Loading
                // is not stopped here.
                commonStore.setDidForgotPassword(false)
                view?.passwordChanged()
            }, {
                // On failure the error is logged, the inputs are re-enabled, and a generic alert
                // is shown.
                FACrashLogger.logException(it)
                view?.stopLoading()
                view?.showUnknownErrorAlert()
            }).apply { disposeBag.add(this) }
    }

}
