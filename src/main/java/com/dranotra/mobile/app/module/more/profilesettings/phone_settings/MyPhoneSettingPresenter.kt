/*
 * Loads the list of dial codes off the main thread and picks the entry that matches the user's
 * stored dial code, or else the device's network country. It shows that entry's flag, the code and
 * the user's number. The chosen code is held in setDialCode and compared with initialDialCode to
 * decide whether saving is needed. When saved, it is sent in a UserBody together with the number,
 * stripped of leading zeros. ChangeDialCodeEvent is only received between onAttachView and
 * onDetachView, when the presenter is registered on the event bus.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.event.ChangeDialCodeEvent
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyPhoneSettingPresenter(model: Model, val networkCountryCodeValue: String) : MyPersonalDataChangePresenter<MyPhoneSettingPresenter.ViewInterface>(model) {
    /**
     * Stays null until a dial-code fetch finds a match, so a save before that sends a null dial
     * code.
     */
    private var setDialCode: String? = null
    override val initialSettingValue: Privacy.PrivacySettings?
    override var currentSettingValue: Privacy.PrivacySettings?
    override var initialValue: String?
    private var initialDialCode : String?

    init {
        // A null settings object makes both the initial and current setting null, which later
        // makes updateView end in showUnknownError.
        initialSettingValue = settings?.showPhoneNumber
        currentSettingValue = initialSettingValue
        initialValue = model.userDataManager.currentUser.phone.number
        // Replaced in updateView by the matched list entry's spelling of the code, so later
        // comparisons use the list's form rather than the stored form.
        initialDialCode = model.userDataManager.currentUser.phone.dialCode
    }

    override fun onAttachView() {
        super.onAttachView()
        // Registering here and unregistering in onDetachView keeps onEvent from running against a
        // detached view.
        model.eventBus.register(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        model.eventBus.unregister(this)
    }

    override fun updateView() {
        view?.showLoading(true)
        disposeBag.add(
            model.userDataManager.fetchDialCodes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dialCodes ->
                    view?.showLoading(false)
                    // The user's stored dial code is looked up first; the network country is the
                    // fallback.
                    val dialCode = dialCodes.firstOrNull { it.dialCode.equals(model.userDataManager.currentUser.phone?.dialCode, ignoreCase = true) } ?: dialCodes.firstOrNull { it.countryCode.equals(networkCountryCodeValue, ignoreCase = true) }
                    // A null match means neither the stored code nor the network country is in the
                    // list, so no country is shown and the error view appears.
                    if (dialCode != null) {
                        initialDialCode = dialCode.dialCode
                        setDialCode = dialCode.dialCode
                        view?.showCountryCodeView(dialCode.icon, dialCode.dialCode)
                        view?.showPhoneNumberView(initialValue)
                        currentSettingValue?.let {
                            view?.showSetting(it)
                            // Leaves the subscriber early so that a fully shown screen does not
                            // also show the error; a null current setting falls through to
                            // showUnknownError after the code and number are drawn.
                            return@subscribe
                        }
                    }
                    view?.showUnknownError()
                }) {
                    view?.showLoading(false)
                    view?.showUnknownError()
                }
        )
    }

    override fun saveChanges(value: String) {
        val user = model.userDataManager.currentUser
        val userRes = UserBody(user, organisationId)
        userRes.dialCode = setDialCode
        // Only leading zeros are removed, for example "0612" becomes "612" and "000" becomes an
        // empty string.
        userRes.phoneNumber = value.dropWhile { it == '0' }
        // If the body has no userSettings, the visibility choice is not applied to it.
        currentSettingValue?.let { userRes.userSettings?.showPhoneNumber = it }
        view?.setRefresh(true)
        postBodyWithNewSettings(userRes)
    }

    override fun isUpdateNeeded(value: String): Boolean {
        val phoneNumberValue = value.dropWhile { it == '0' }
        // Input that is empty or all zeros never counts as a change, even if the dial code was
        // changed.
        if (phoneNumberValue.isNotEmpty()) {
            // updateView sets both codes to the same value, so the dial-code part is true only
            // after onEvent picks a different code.
            return super.isUpdateNeeded(value) || (initialDialCode != setDialCode && initialDialCode != null)
        }
        return false
    }

    @Subscribe
    fun onEvent(event: ChangeDialCodeEvent) {
        // The list is fetched again to look up the icon for the chosen code; an unknown code
        // leaves setDialCode unchanged, and a failed fetch only stops the loading state.
        disposeBag.add(
            model.userDataManager.fetchDialCodes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cr ->
                    view?.showLoading(false)
                    // A code missing from the freshly fetched list leaves the screen and
                    // setDialCode as they were.
                    cr.firstOrNull { it.dialCode.equals(event.dialCode, ignoreCase = true) }?.let {
                        setDialCode = it.dialCode
                        view?.showCountryCodeView(it.icon, it.dialCode)
                    }
                }) {
                    view?.showLoading(false)
                }
        )
    }

    interface ViewInterface: MyPersonalDataChangePresenter.ViewInterface {
        /**
         * A null flagIcon hides the flag image and shows only the code text.
         */
        fun showCountryCodeView(flagIcon : String?, code: String)
        fun alertInvalidPhoneNumberFormat()
        fun showLoading(value: Boolean)
        fun showPhoneNumberView(number: String?)
        fun showUnknownError()
    }
}
