/*
 * Drives a screen that edits one privacy setting together with one text value; subclasses supply
 * the current and initial values and implement updateView and saveChanges. Attaching the view
 * triggers updateView, and tapping a setting stores it and has the view show it and re-check its
 * save button. Saving goes through postBodyWithNewSettings, which chains the settings update and a
 * user refetch. All subscriptions live in disposeBag, which is cleared on detach.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.event.UpdateProfileEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class MyPersonalDataChangePresenter<V: MyPersonalDataChangePresenter.ViewInterface>(
    model: Model
) : FAPresenter<V>(model) {

    enum class PersonalSettingTypes {
        phoneNumber, birthday
    }

    private val dataManager: UserDataManager = model.userDataManager
    /**
     * These three values are read once, when the presenter is built; settings is null when the
     * user has no membership.
     */
    internal val currentUser = model.userDataManager.currentUser
    internal val organisationId = model.userDataManager.currentOrganisation.id
    internal val settings = currentUser.membership?.privacy

    abstract var currentSettingValue: Privacy.PrivacySettings?
    abstract val initialSettingValue: Privacy.PrivacySettings?

    abstract var initialValue: String?

    abstract fun updateView()
    abstract fun saveChanges(value: String)

    val disposeBag = CompositeDisposable()

    interface ViewInterface: FAPresenter.ViewInterface {
        fun showSetting(settingValue: Privacy.PrivacySettings)
        fun enableSaveButtonIfNeeded()
        fun setRefresh(refresh: Boolean)
        fun showError()
        fun showSuccess()
    }

    override fun onAttachView() {
        super.onAttachView()

        updateView()
    }

    override fun onDetachView() {
        super.onDetachView()

        // clear() disposes the running requests so their callbacks no longer reach a detached
        // view, but the bag stays usable for the next attach.
        disposeBag.clear()
    }

    fun onClickedSettingValue(value: Privacy.PrivacySettings) {
        // Stored before the view is told, so anything the view checks when enabling the save
        // button sees the new choice.
        currentSettingValue = value

        view?.showSetting(value)
        view?.enableSaveButtonIfNeeded()
    }

    // After the settings are saved, the user is fetched again and the updated profile is broadcast.
    fun postBodyWithNewSettings(body: UserBody) {
        // The refetch is nested so success is shown only after both requests succeed; a failure at
        // either step shows the error instead.
        disposeBag.add(
            model.userDataManager.updateUserSettings(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userResponse ->
                    disposeBag.add(
                        model.userDataManager.fetchUser(body.userId, true)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ user ->
                                model.eventBus.post(UpdateProfileEvent(user))
                                view?.showSuccess()
                            }, {
                                view?.showError()
                            })
                        )
                }, {
                    view?.showError()
                })
        )
    }

    open fun isUpdateNeeded(value: String): Boolean {
        // A null initialValue counts as empty: with an unchanged setting, an entry of "" gives
        // false and "555" gives true.
        return currentSettingValue != initialSettingValue || value != (initialValue ?: "")
    }
}
