/*
 * Holds the logic behind the bio editing screen. It reads the current bio from UserDataManager,
 * formats the character counter and tells whether the edited text differs from the stored value.
 * Saving runs updateProfile and then fetchUser on the given schedulers. It posts
 * UpdateProfileEvent with the fetched user and closes the page, or logs the error and shows it.
 * attachView and detachView manage the view reference, the event bus registration and the pending
 * subscriptions.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.UpdateProfileEvent
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeMyBioPresenter(
    private val userDataManager: UserDataManager,
    val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ChangeMyBioInterfaces.Presenter {

    var view: ChangeMyBioInterfaces.View? = null
    private var disposeBag = CompositeDisposable()
    /**
     * Example: a 42-character bio is formatted as "42 / 500".
     */
    private val maxCount = "%s / 500"
    /**
     * Blocks a second save while one is in flight; it is cleared on success and on either error
     * path.
     */
    private var isSaving = false

    override fun attachView(view: ChangeMyBioInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        // Disposing here stops pending save callbacks from reaching a detached view.
        disposeBag.clear()
    }

    override fun created() {
        val bio = userDataManager.currentUser.bio.orEmpty()
        view?.setBio(bio)
        view?.setCounter(String.format(maxCount, bio.length))
    }

    override fun bioChanged(bio: String) {
        view?.setCounter(String.format(maxCount, bio.length))
    }

    override fun isBioChanged(bio: String): Boolean {
        // A null stored bio counts as empty, so an empty field matches it.
        return bio != userDataManager.currentUser.bio.orEmpty()
    }

    override fun onSaveButtonPressed(bio: String) {
        if (isSaving) return
        isSaving = true
        view?.startLoadingDialog()
        disposeBag.add(
            userDataManager
                .updateProfile(bio)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    // After the update succeeds, the user is fetched by the returned id with the
                    // flag set to true, and the event is posted with the fetched user.
                    disposeBag.add(
                        userDataManager
                            .fetchUser(it.id, true)
                            .subscribeOn(subscribeOn)
                            .observeOn(observeOn)
                            .subscribe({ user ->
                                eventBus.post(UpdateProfileEvent(user))
                                view?.stopLoadingDialog()
                                // The flag is cleared before closePage, so a second tap on save
                                // during the close starts a new save instead of being ignored.
                                isSaving = false
                                view?.closePage()
                            }, { error ->
                                FACrashLogger.logException(error)
                                view?.stopLoadingDialog()
                                view?.showError()
                                isSaving = false
                            })
                    )
                }, { error ->
                    FACrashLogger.logException(error)
                    view?.stopLoadingDialog()
                    view?.showError()
                    isSaving = false
                })
        )
    }
}
