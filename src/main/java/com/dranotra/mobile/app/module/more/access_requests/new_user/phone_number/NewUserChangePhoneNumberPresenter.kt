/*
 * Runs the screen where a new user edits a phone number and its dial code. created loads the
 * dial-code list on a new thread, delivers it on the main thread and picks the entry to show.
 * textChanged tracks the typed number and asks the view to refresh its menu, which reads canSave.
 * While attached, a ChangeDialCodeEvent from the bus reloads the list and switches to the chosen
 * code. saveClicked hands both values back through closePage, and every subscription is kept in
 * disposeBag.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user.phone_number

import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.PhoneNumber
import com.dranotra.mobile.app.event.ChangeDialCodeEvent
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * dialCode and phoneNumber start from the constructor and are then replaced by lookups and typed
 * text, while networkCountryCodeValue is read only as the fallback in created.
 */
class NewUserChangePhoneNumberPresenter(private var dialCode: String,
                                        private var phoneNumber: String,
                                        private var networkCountryCodeValue: String,
                                        private val eventBus: FaBus,
                                        private val userDataManager: UserDataManager): NewUserChangePhoneNumberMVPInterfaces.Presenter {

    private var view : NewUserChangePhoneNumberMVPInterfaces.View? = null

    private val disposeBag = CompositeDisposable()

    /**
     * Registering on the bus here means onEvent is delivered only between attach and detach.
     */
    override fun attach(view: NewUserChangePhoneNumberMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    /**
     * Results that arrive after this are dropped, because every callback reaches the view through
     * view?.
     */
    override fun detach() {
        view = null
        eventBus.unregister(this)
    }

    override fun created() {
        view?.startLoading()

        val dialCodesObservable = userDataManager.fetchDialCodes().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

        val dialCodeDisposable = dialCodesObservable.subscribe({ dialCodes ->
            view?.stopLoading()

            // Match on the current dial code, or fall back to the network country code
            val dialcode = dialCodes.firstOrNull{ it.dialCode.equals(dialCode, true) } ?: dialCodes.firstOrNull{ it.countryCode.equals(networkCountryCodeValue, true)}
            // Case is ignored in both rules. If nothing matches, the view shows an error and the
            // phone field is not set up.
            if (dialcode != null) {
                // With the fallback rule, dialCode becomes the entry for the network country, so
                // even an empty starting dialCode is filled in.
                dialCode = dialcode.dialCode
                view?.updateCountryCodeView(dialcode.icon, dialcode.dialCode)
                view?.setupEditText(phoneNumber)
            } else {
                view?.showUnknownError()
            }

        }, { error ->
            view?.stopLoading()
            view?.showUnknownError()
        })
        disposeBag.add(dialCodeDisposable)
    }

    override fun textChanged(text: String) {
        // Each edit replaces the stored number, and refreshMenu lets the view ask canSave again.
        phoneNumber = text
        view?.refreshMenu()
    }

    override fun canSave(): Boolean {
        // Only emptiness is checked, not format: dialCode "+1" with phoneNumber "" gives false,
        // and "+1" with "5" gives true.
        return dialCode.isNotEmpty() && phoneNumber.isNotEmpty()
    }

    override fun saveClicked() {
        view?.closePage(dialCode, phoneNumber)
    }

    @Subscribe
    fun onEvent(event: ChangeDialCodeEvent) {
        val dialCodesObservable = userDataManager.fetchDialCodes().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

        val dialCodeDisposable = dialCodesObservable.subscribe({ dialCodes ->
            view?.stopLoading()

            // This lookup has no country fallback; if nothing matches, the current code stays and
            // no error is shown.
            val dialcode = dialCodes.firstOrNull{ it.dialCode.equals(event.dialCode, true)}
            if (dialcode != null) {
                dialCode = dialcode.dialCode
                view?.updateCountryCodeView(dialcode.icon, dialcode.dialCode)
                // The menu is refreshed so the save state is checked again with the new code.
                view?.refreshMenu()
            }
        }, { error ->
            view?.stopLoading()
            view?.showUnknownError()
        })
        disposeBag.add(dialCodeDisposable)
    }
}
