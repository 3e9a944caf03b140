/*
 * Runs the new-user invite form: it builds the list of input cells, keeps each field's value as
 * the user types or picks it, decides when the invite can be sent, and sends it. `attach` must
 * come before `created`, because every view call goes through the nullable `view` and is skipped
 * while it is null. Chooser results come back through `networkSelected`, `functionsSelected` and
 * `phoneNumberSelected`, or as a `LanguageSelectEvent` on the bus. Each one stores the value and
 * rebuilds the matching cell. `saveRequested` runs `inviteUser` on `subscribeOn`, handles the
 * result on `observeOn`, and tracks the subscription in `disposeBag`, which `detach` clears.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user

import android.util.Patterns
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addDays
import com.dranotra.mobile.app.event.LanguageSelectEvent
import com.dranotra.mobile.app.module.more.access_requests.cells.EditableCell
import com.dranotra.mobile.app.module.more.access_requests.cells.ShowAllFieldsCell
import com.dranotra.mobile.app.module.more.access_requests.cells.ToggleCell
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell.Type
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.Date

/**
 * The schedulers default to a new thread for the invite request and the Android main thread for
 * its result. Passing others changes where the request runs and where its callbacks touch the
 * view.
 */
class NewUserFormPresenter(private val userDataManager: UserDataManager,
                           private val eventBus: FaBus,
                           private val subscribeOn: Scheduler = Schedulers.newThread(),
                           private val observeOn: Scheduler = AndroidSchedulers.mainThread())
    : NewUserFormMVPInterfaces.Presenter {

    /**
     * Nullable so that callbacks arriving after `detach` are dropped by the `?.` calls instead of
     * touching a gone view.
     */
    private var view: NewUserFormMVPInterfaces.View? = null
    /**
     * Form values stay null until the user enters or picks them; only the four checked in
     * `canInviteEmployee` are required.
     */
    private var email: String? = null
    private var firstName: String? = null
    private var lastName: String? = null
    private var networkId: String? = null
    private var functionIds: List<String>? = null
    private var dateOutOfService: Date? = null
    private var dialCode: String? = null
    private var phoneNumber: String? = null
    private var dateOfBirth: Date? = null
    private var language: Language? = null

    /**
     * Starts false and becomes true in `created` only when the organisation has onboarding; after
     * that the toggle cell changes it.
     */
    private var inviteForOnboarding = false
    /**
     * Stays null when the organisation has no onboarding due-date offset.
     */
    private var onboardingExpirationDate: Date? = null

    private val disposeBag = CompositeDisposable()

    override fun attach(view: NewUserFormMVPInterfaces.View) {
        this.view = view
        // Registering lets `onEvent` receive language picks; `detach` must unregister the same
        // instance.
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)
        // `clear` disposes a pending invite but leaves the container usable, so a later attach and
        // save can still add to it.
        disposeBag.clear()
    }

    override fun created() {
        // With onboarding available, the invite defaults to on and gets the organisation's default
        // expiry date.
        if (userDataManager.hasOnboarding()) {
            inviteForOnboarding = true
            resetOnboardingExpiryDate()
        }

        // Each mandatory cell stores its text and calls `refreshMenu`, so the menu can re-ask
        // `canInviteEmployee` after every keystroke.
        val items = mutableListOf(
            EditableCell(R.drawable.ic_mail_filled,
                R.string.email_hint,
                inputTypeEmail = true,
                mandatoryField = true,
                onGainFocus = {
                    view?.showKeyboard()
                },
                onLoseFocus = {
                    view?.hideKeyboard()
                },
                onTextChangedCallback = {
                    view?.refreshMenu()
                    email = it
                }),
            EditableCell(R.drawable.ic_profile_filled,
                R.string.first_name_hint,
                mandatoryField = true,
                onGainFocus = {
                    view?.showKeyboard()
                },
                onLoseFocus = {
                    view?.hideKeyboard()
                },
                onTextChangedCallback = {
                    view?.refreshMenu()
                    firstName = it
                }),
            EditableCell(R.drawable.ic_profile_filled,
                R.string.last_name_hint,
                mandatoryField = true,
                onGainFocus = {
                    view?.showKeyboard()
                },
                onLoseFocus = {
                    view?.hideKeyboard()
                },
                onTextChangedCallback = {
                    view?.refreshMenu()
                    lastName = it
                }),
            createNetworkCell(),
            createFunctionsCell(),
            ShowAllFieldsCell(
                action = {
                    view?.removeShowAllFieldsCell()
                    val optionalFieldCells = mutableListOf<ViewItem>(
                        createDateOutOfServiceCell(),
                        createPhoneNumberCell(),
                        createDateOfBirthCell(),
                        createLanguageCell()
                    )

                    if (userDataManager.hasOnboarding()) {
                        // The toggle and expiry cells are added only for organisations with
                        // onboarding.
                        optionalFieldCells.add(createOnboardingToggleCell())
                        if (inviteForOnboarding) {
                            // The expiry cell shows only while the toggle is on, matching what
                            // `onCheckChanged` adds and removes.
                            optionalFieldCells.add(createOnboardingExpDateCell())
                        }
                    }

                    view?.appendItems(optionalFieldCells)
                }
            )
        )

        view?.updateList(items)
    }

    override fun networkSelected(networkId: String) {
        // An id not found in `currentNetworks` is ignored, and the previous `networkId` and cell
        // stay unchanged.
        val network = userDataManager.currentNetworks.firstOrNull {
            it.id == networkId
        }

        if (network != null) {
            this.networkId = network.id
            view?.updateNetworkCell(createNetworkCell(network.name))
            view?.refreshMenu()
        }
    }

    override fun functionsSelected(functionIds: List<String>) {
        this.functionIds = functionIds
        val currentFunctions = userDataManager.currentFunctions
        // Only names of functions in the current organisation are shown, but all given ids are
        // stored. For example, ids ["a","b"] where only "a" belongs to the organisation display
        // just a's name while sending both.
        val selectedFunctions = currentFunctions.filter {
            it.organizationId == userDataManager.currentOrganisation.id &&
            functionIds.contains(it.id)
        }
        // `joinToString` with no arguments separates names with ", ".
        val selectedFunctionNames = selectedFunctions.joinToString {
            it.displayName
        }

        view?.updateFunctionsCell(createFunctionsCell(selectedFunctionNames))
        view?.refreshMenu()
    }

    override fun phoneNumberSelected(dialCode: String, phone: String) {
        this.dialCode = dialCode
        this.phoneNumber = phone

        // No `refreshMenu` here, since the phone number is not a required field.
        view?.updatePhoneNumberCell(createPhoneNumberCell())
    }

    override fun canInviteEmployee(): Boolean {
        val email = this.email
        val firstName = this.firstName
        val lastName = this.lastName
        val networkId = this.networkId

        return !email.isNullOrEmpty()
                && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                && !firstName.isNullOrEmpty()
                && !lastName.isNullOrEmpty()
                && !networkId.isNullOrEmpty()
    }

    /**
     * Precondition: `canInviteEmployee` must be true. The `!!` on network, email and names throws
     * if any of them is still null.
     */
    override fun saveRequested() {
        view?.startLoadingDialog()

        val single = userDataManager
            .inviteUser(networkId!!,
                email!!,
                firstName!!,
                lastName!!,
                functionIds,
                dateOutOfService,
                dialCode,
                phoneNumber,
                dateOfBirth,
                language?.locale,
                inviteForOnboarding,
                onboardingExpirationDate)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        disposeBag.add(single.subscribe({
            view?.stopLoadingDialog()
            // A response without `success` gets the same generic dialog as an unknown error; only
            // success closes the page.
            if (!it.success) {
                view?.showErrorDialog(R.string.error_title_text,
                    R.string.unknown_error_dialog_body)
            } else {
                view?.showSuccessToast()
                view?.closePage()
            }
        }, {
            view?.stopLoadingDialog()
            // HTTP 422 gets the validation dialog. Any other failure, HTTP or not, gets the
            // generic one.
            if (it is HttpException && it.code() == 422) {
                view?.showErrorDialog(R.string.validation_error_title,
                    R.string.validation_error_body)
            } else {
                view?.showErrorDialog(R.string.error_title_text,
                    R.string.unknown_error_dialog_body)
            }
        }))
    }

    /**
     * The default null name builds the empty cell used in `created`; `networkSelected` passes the
     * chosen name.
     */
    private fun createNetworkCell(networkName: String? = null) : ViewItem {
        return TypedNonEditableCell(Type.Network,
            R.drawable.ic_community_filled,
            R.string.community_hint,
            networkName,
            forceLasAppearance = true,
            onClick = {
                view?.openNetworkChooser()
            })
    }

    private fun createFunctionsCell(functionsString: String? = null) : ViewItem {
        return TypedNonEditableCell(Type.Functions,
            R.drawable.ic_functions_filled,
            R.string.functions_hint,
            functionsString,
            onClick = {
                view?.openFunctionsChooser(functionIds ?: arrayListOf())
            })
    }

    private fun createDateOutOfServiceCell() : ViewItem {
        val dateString = dateOutOfService?.let {
            DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_YEAR_FORMAT)
        }

        return TypedNonEditableCell(
            Type.Dos,
            R.drawable.ic_calendar_filled,
            R.string.date_out_of_service_hint,
            dateString,
            isLast = false,
            onClick = {
                openDateTimePicker(dateOutOfService,
                    minDate = Date(),
                    callback = {
                        dateOutOfService = it
                        view?.updateDateOutOfServiceCell(createDateOutOfServiceCell())
                    })
            })
    }

    private fun createPhoneNumberCell() : ViewItem {
        var phone: String? = null
        // The number is shown only when both parts are set, joined with no separator. For example,
        // "+44" and "7700900" give "+447700900".
        dialCode?.let { dialCode ->
            phoneNumber?.let { phoneNumber ->
                phone =  "$dialCode$phoneNumber"
            }
        }

        return TypedNonEditableCell(Type.Phone,
            R.drawable.ic_phone_filled,
            R.string.phone_number_hint,
            phone,
            onClick = {
                view?.openPhoneChooser(dialCode, phoneNumber)
            })
    }

    private fun createDateOfBirthCell() : ViewItem {
        val dateString = dateOfBirth?.let {
            DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_YEAR_FORMAT)
        }

        return  TypedNonEditableCell(Type.Birthdate,
            R.drawable.ic_calendar_filled,
            R.string.date_of_birth_hint,
            dateString,
            isLast = false,
            onClick = {
                openDateTimePicker(dateOfBirth,
                    maxDate = Date(),
                    callback = {
                        dateOfBirth = it
                        view?.updateDateOfBirthCell(createDateOfBirthCell())
                    })
            })
    }

    private fun createLanguageCell() : ViewItem {
        return TypedNonEditableCell(Type.Language,
            R.drawable.ic_language_outline,
            R.string.language_hint,
            language?.name,
            isLast = true,
            singleLine = true,
            onClick = {
                view?.openLanguageChooser(language?.locale)
            })
    }

    private fun createOnboardingToggleCell() : ViewItem {
        return ToggleCell(R.string.invite_for_onboarding,
            inviteForOnboarding,
            onCheckChanged = { checked ->
                inviteForOnboarding = checked

                if (checked) {
                    view?.appendItems(listOf(createOnboardingExpDateCell()))
                } else {
                    resetOnboardingExpiryDate()
                    view?.removeItem(Type.OnboardingExp)
                }
            })
    }

    private fun createOnboardingExpDateCell() : ViewItem {
        val dateString = onboardingExpirationDate?.let {
            DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_YEAR_FORMAT)
        }

        return TypedNonEditableCell(Type.OnboardingExp,
            R.drawable.ic_calendar_filled,
            R.string.onboarding_expiry_date_hint,
            dateString,
            isLast = false,
            singleLine = true,
            onClick = {
                openDateTimePicker(onboardingExpirationDate,
                    minDate = Date(),
                    callback = {
                        onboardingExpirationDate = it
                        view?.updateOnboardingExpirationCell(createOnboardingExpDateCell())
                    })
            })
    }

    private fun openDateTimePicker(selectedDate: Date? = null, minDate: Date? = null, maxDate: Date? = null, callback: (Date) -> Unit) {
        // With no prior selection, the picker opens on the current date.
        val selected = selectedDate ?: Date()
        view?.openDateTimePicker(selected, minDate, maxDate, callback)
    }

    private fun resetOnboardingExpiryDate() {
        // The expiry is the offset in days counted from now; for example, an offset of 14 gives 14
        // days from today. A null offset leaves it null.
        onboardingExpirationDate = userDataManager.getCurrentOrganisation().settings.onboardingDueDateOffset?.let {
            Date().addDays(it)
        }
    }

    /**
     * Called by the bus for a `LanguageSelectEvent` only while this presenter is registered,
     * between `attach` and `detach`.
     */
    @Subscribe
    fun onEvent(event: LanguageSelectEvent) {
        language = event.language
        view?.updateLanguageCell(createLanguageCell())
    }
}
