/*
 * Saves a new first and last name for the current user. The view fills its fields from the stored
 * user and asks whether the typed names differ from it. On save, the presenter sends the update,
 * then fetches the user again and posts the fetched result on the event bus before closing the
 * page. Both requests subscribe on new threads and report back on the main thread. Their
 * subscriptions are kept in disposeBag, which is cleared when the view detaches.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.UpdateProfileEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeMyNamePresenter(model: Model) :
    FAPresenter<ChangeMyNamePresenter.ViewInterface>(model) {

    val dataManager: UserDataManager = model.userDataManager
    /**
     * Read once when the presenter is built, so created() and nameIsChanged always compare against
     * the user as it was at that moment.
     */
    val user: User = dataManager.currentUser

    var disposeBag = CompositeDisposable()

    /**
     * Set when a save starts and reset only on the two error paths. After a successful save it
     * stays true while the page closes, so further presses are ignored.
     */
    var isRefreshing = false

    interface ViewInterface : FAPresenter.ViewInterface {
        fun setName(firstName: String, lastName: String)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun showError()
        fun closePage()
    }

    override fun onAttachView() {
        super.onAttachView()


    }

    override fun onDetachView() {
        super.onDetachView()
        // Clearing disposes any pending update or fetch, so no callbacks reach a detached view;
        // the bag can still be used afterwards.
        disposeBag.clear()
    }

    fun created() {
        view?.setName(user.firstName, user.lastName)
    }

    fun nameIsChanged(firstName: String?, lastName: String?): Boolean {
        // A null or empty field counts as unchanged, which keeps the save item hidden; for example
        // ("Ann", "") returns false.
        if (firstName.isNullOrEmpty() || lastName.isNullOrEmpty()) return false
        // Both sides are trimmed before comparing, so stored "Ann " against typed " Ann" with the
        // same last name returns false.
        if (user.firstName.trim() == firstName.trim() && user.lastName.trim() == lastName.trim()) return false
        return true
    }

    fun onSaveButtonPressed(firstName: String?, lastName: String?) {
        // Only null names are rejected here; empty strings pass this check and are sent trimmed.
        if (isRefreshing || firstName == null || lastName == null) return
        isRefreshing = true
        view?.startLoadingDialog()

        val disposable =
            dataManager.updateProfile(firstName.trim(), lastName.trim())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    val disposableTwo =
                        dataManager.fetchUser(user.id, true)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ userUpdated ->
                                view?.stopLoadingDialog()
                                // The user from the second fetch is broadcast, not the one
                                // returned by updateProfile.
                                model.eventBus.post(UpdateProfileEvent(userUpdated))
                                view?.closePage()
                            },
                                { error: Throwable ->
                                    isRefreshing = false
                                    view?.stopLoadingDialog()
                                    FACrashLogger.logException(error)
                                    view?.showError()
                                })
                    // The inner fetch goes into the same bag, so detaching also cancels a fetch
                    // that has already started.
                    disposeBag.add(disposableTwo)
                },
                    { error: Throwable ->
                        isRefreshing = false
                        view?.stopLoadingDialog()
                        FACrashLogger.logException(error)
                        view?.showError()
                    })

        disposeBag.add(disposable)
    }
}
