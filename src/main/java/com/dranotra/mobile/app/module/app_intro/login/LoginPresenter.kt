/*
 * Runs the sign-in flow from credentials to the first screen after login. A successful login
 * starts a chain of requests: organisations, then networks for the first valid organisation, then
 * five parallel requests for network details, user, functions, teams and channels. After that it
 * syncs the notification and time-zone settings, configures the third-party SDKs and navigates.
 * Each request subscribes on `subscribeOn`, delivers on `observeOn` and is added to `disposeBag`,
 * so `detachView` cancels whatever is in flight. The chosen organisation and network ids are kept
 * in fields and read by later steps, and every view call is null-safe, so output is dropped while
 * no view is attached.
 */
package com.dranotra.mobile.app.module.app_intro.login

import android.net.ConnectivityManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.data.model.ProfileError
import com.dranotra.mobile.app.data.model.login.AuthorizationErrorBody
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.NetworkHelper
import com.google.gson.Gson
import com.lokalise.sdk.Lokalise
import com.onesignal.OneSignal

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.Reader
import java.util.TimeZone

import retrofit2.HttpException

/**
 * By default, work runs on a new thread and results are delivered on the Android main thread; both
 * schedulers can be passed in.
 */
class LoginPresenter constructor(
    val model: Model,
    private val connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : LoginMVPInterfaces.Presenter {

    /**
     * Holds every subscription made here; `clear()` in `detachView` disposes them but keeps the
     * bag usable for a later attach.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Set at the start of `authorize`, and later used only to tag crash reports from
     * `fetchRemainingData`.
     */
    private var currentEmail: String = ""
    /**
     * Stays null until `fetchOrganisations` picks an organisation or `onOrganisationChanged` sets
     * one. It is the organisation argument for `fetchNetworks` and for the parallel requests.
     */
    private var currentOrganisationId: String? = null
    /**
     * Set from `firstValidNetworkId` once networks load, and passed to the network-details and
     * teams requests.
     */
    private var currentNetworkId: String? = null
    /**
     * Null while detached; `checkUserTimezone` also reads this to decide between asking the user
     * and updating silently.
     */
    private var view: LoginMVPInterfaces.View? = null

    override fun attachView(view: LoginMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Disposing in-flight requests stops their callbacks from moving the chain forward after
        // the screen goes away.
        disposeBag.clear()
    }

    override fun signInClicked(email: String, password: String) {
        // Offline is caught before the loading indicator starts, so no spinner needs to be stopped
        // on this path.
        if (!NetworkHelper.isMobileOrWifiConnectivityAvailable(connectivityManager)) {
            view?.showNoInternetDialog()
            return
        }
        view?.startLoading()
        authorize(email, password)
    }

    private fun authorize(email: String, password: String) {
        currentEmail = email
        val disposable = model.userDataManager.login(email, password)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { response ->
                    if (response == null || response.accessToken.isEmpty()) {
                        // A reply with no access token counts as failure even though the request
                        // itself succeeded.
                        view?.stopLoading()
                        view?.showUnknownErrorDialog()
                    } else {
                        // Never having logged in, or having a temporary password, sets the
                        // forgot-password flag. For example, lastLogin null with
                        // passwordIsTemporary false sets both flags true, which later routes to
                        // onboarding.
                        model.commonStore.setDidForgotPassword(response.lastLogin == null || response.passwordIsTemporary)
                        model.commonStore.setShowWalkthrough(response.lastLogin == null)
                        // Only a real token moves the flow on; each later step likewise starts the
                        // next from its success callback.
                        fetchOrganisations()
                    }
                },
                { error ->
                    view?.stopLoading()
                    // Only HTTP errors that carry a body are decoded; any other failure shows the
                    // generic dialog and is logged with its message.
                    if (error is HttpException && error.response()?.errorBody() != null) {
                        // `string()` consumes the body, so it is read once here and the same text
                        // is reused for the crash log.
                        val responseString = error.response()?.errorBody()?.string()
                        // Unparseable JSON becomes null, which falls through every flag check to
                        // the unknown-error branch.
                        val errorBody: AuthorizationErrorBody? = try {
                            Gson().fromJson(responseString, AuthorizationErrorBody::class.java)
                        } catch (parseException: Exception) {
                            null
                        }

                        if (errorBody?.isWrongCredentials == true) {
                            val errorInfo = errorBody.errorInfo
                            if (errorInfo?.attemptsRemaining != null) {
                                // The remaining-attempts count is shown only for 1 to 3. A value
                                // of 5 or 0 shows the plain wrong-credentials label.
                                if (errorInfo.attemptsRemaining in 1..3) {
                                    view?.showWrongCredentialsLabel(errorInfo.attemptsRemaining)
                                } else {
                                    view?.showWrongCredentialsLabel()
                                }
                            } else {
                                view?.showWrongCredentialsLabel()
                            }
                        } else if (errorBody?.isTooManyRequests == true) {
                            val errorInfo = errorBody.errorInfo
                            // A rate-limit reply without a wait time cannot be shown as a
                            // countdown, so the generic dialog is used instead.
                            if (errorInfo?.remainingMinutes != null) {
                                view?.showTooManyAttemptsLabel(errorInfo.remainingMinutes)
                            } else {
                                view?.showUnknownErrorDialog()
                            }
                        } else {
                            view?.showUnknownErrorDialog()

                             // Only unrecognised error bodies are reported. The status code comes
                             // from the parsed body and is an empty string when that is missing.
                             FACrashLogger.logCustomException(email, "Login", "login()", responseString, errorBody?.status_code?.toString() ?: "", error)
                        }
                    } else {
                        view?.showUnknownErrorDialog()

                         FACrashLogger.logCustomException(email, "Login", "login()", error.message, "", error)
                    }
                }
            )

        disposeBag.add(disposable)
    }

    /**
     * Runs only after login has stored a session, so each failure path here logs the user out
     * again. The exceptions are the expired-trial result and the 403 reply that carries a body.
     */
    override fun fetchOrganisations() {
        val disposable = model.userDataManager.fetchOrganisations()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { organisations ->
                    if (organisations.isNullOrEmpty()) {
                        view?.stopLoading()
                        // A login with no organisations is undone so that no session is left half
                        // set up.
                        model.logOut()
                        view?.showNoOrganisationsDialog()
                    } else {
                        // Organisations exist but may all be expired. Only when a valid one exists
                        // does the flow continue, with the first valid id.
                        if (model.userDataManager.hasNonExpiredOrganisations()) {
                            currentOrganisationId = model.userDataManager.firstValidOrganisationId
                            fetchNetworks()
                        } else {
                            view?.stopLoading()
                            // An expired trial keeps the session and offers the sales-meeting link
                            // instead of logging out.
                            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL)
                        }
                    }
                },
                { error ->
                    FACrashLogger.logException(error)

                    view?.stopLoading()
                    if (error is HttpException && error.response()?.errorBody() != null) {
                        // A 403 is read as the account belonging to another app build, and its
                        // body decides the wrong-app dialog.
                        if (error.code() == 403) {
                            if (error.response()?.errorBody() != null) {
                                // `stopLoading` has already run above, and `handleWhiteLabelError`
                                // stops loading again in its `finally`.
                                handleWhiteLabelError(error.response()?.errorBody()!!.charStream())
                            } else {
                                model.logOut()
                            }
                        } else {
                            view?.showUnknownErrorDialog()
                            model.logOut()
                        }
                    } else {
                        view?.showUnknownErrorDialog()
                        model.logOut()
                    }
                }
            )

        disposeBag.add(disposable)
    }

    /**
     * Also reached from `onOrganisationChanged`, which sets `currentOrganisationId` first. Any
     * error here logs out.
     */
    override fun fetchNetworks() {
        val disposable = model.userDataManager.fetchNetworks(currentOrganisationId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { networks ->
                    if (networks.isNullOrEmpty()) {
                        view?.stopLoading()
                        // The flag tells the view whether switching organisation is possible. With
                        // two organisations it is true, with one it is false. The session is kept.
                        view?.showNoNetworksAvailableDialog(model.userDataManager.currentOrganisations.size > 1)
                    } else {
                        currentNetworkId = model.userDataManager.firstValidNetworkId
                        fetchRemainingData()
                    }
                },
                { error ->
                    FACrashLogger.logException(error)

                    view?.stopLoading()
                    model.logOut()
                    view?.showUnknownErrorDialog()
                }
            )

        disposeBag.add(disposable)
    }

    /**
     * Last network step. It combines five requests and then stores the network and organisation
     * before the settings sync.
     */
    private fun fetchRemainingData() {
        // Combined result of the requests needed before leaving the login screen
        data class BootResponse(
            val networkDetails: Network,
            val currentUser: User,
            val functions: List<Function>,
            val teams: List<Teams>,
            val channels: List<Channel>
        )

        // Building these Singles sends nothing; the requests start only when the zip below is
        // subscribed.
        val networkDetailsSingle: Single<Network> = model.userDataManager.fetchNetworkDetails(currentNetworkId)
        val userSingle: Single<User> = model.userDataManager.fetchCurrentUser(currentOrganisationId)
        val functionsSingle: Single<List<Function>> = model.userDataManager.fetchFunctions(currentOrganisationId)
        val teamsSingle: Single<List<Teams>> = model.userDataManager.fetchTeams(currentOrganisationId, currentNetworkId)
        val channelsSingle: Single<List<Channel>> = model.userDataManager.fetchChannels(currentOrganisationId)

        // `zip` emits once all five succeed. The first failure fails the whole result and disposes
        // the rest.
        val disposable =
            Single.zip<Network, User, List<Function>, List<Teams>, List<Channel>, BootResponse>(
                networkDetailsSingle,
                userSingle,
                functionsSingle,
                teamsSingle,
                channelsSingle
            ) { network, user, functions, teams, channels ->
                return@zip BootResponse(network, user, functions, teams, channels)
            }
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    { response ->
                        model.userDataManager.storeCurrentNetwork(response.networkDetails)
                        // The organisation is looked up from the list loaded earlier. If the id is
                        // not found, nothing is stored and the flow still continues.
                        val organisation = model.userDataManager.getOrganisationById(currentOrganisationId)
                        organisation?.let {
                            model.userDataManager.storeCurrentOrganisation(it)
                        }
                        // The privacy screen is flagged when the user has not accepted it yet;
                        // `setupFixturesAndNavigateFurther` reads this flag.
                        model.commonStore.setShowPrivacy(!response.currentUser.isAccepted_privacy)
                        // Starts the settings sync, which runs notifications first and then the
                        // time zone.
                        checkUserNotificationsEnabled()
                    },
                    { error ->
                        model.logOut()
                        view?.stopLoading()
                        // Starts with the exception message. For HTTP errors it is replaced by the
                        // raw body text, and the status code is recorded.
                        var errorString = error.message
                        var errorCode = ""
                        if (error is HttpException) {
                            val response = error.response()
                            val errorBody = response?.errorBody()
                            errorString = errorBody?.string()
                            errorCode = error.code().toString()

                        }
                        FACrashLogger.logCustomException(currentEmail, "Login", "fetchRemainingData", errorString, errorCode, error)
                        view?.showUnknownErrorDialog()
                    }
                )

        disposeBag.add(disposable)
    }

    /**
     * Sends the device zone id. `doFinally` runs after success or error, so navigation happens
     * either way and errors are only logged.
     */
    override fun updateTimeZone() {
        view?.startLoading()
        val disposable = model.userDataManager.updateUserTimeZone(TimeZone.getDefault().id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doFinally {
                view?.stopLoading()
                setupFixturesAndNavigateFurther()
            }
            .subscribe(
                {
                    // Do nothing
                },
                { error ->
                    FACrashLogger.logException(error)

                }
            )

        disposeBag.add(disposable)
    }

    private fun checkUserNotificationsEnabled() {
        // The server-side flag is compared with the system setting. With no view attached, the
        // system setting counts as false.
        val deviceNotificationsSettings = model.userDataManager.currentUser.deviceNotificationsEnabled
        val systemNotificationsSettings = view?.areSystemNotificationsEnabled() ?: false
        if (systemNotificationsSettings != deviceNotificationsSettings) {
            view?.startLoading()

            val disposable = model.userDataManager.updateUserSystemNotificationsStatus(systemNotificationsSettings)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .doFinally {
                    // The time-zone check follows whether or not the update succeeded.
                    view?.stopLoading()
                    checkUserTimezone()
                }
                .subscribe(
                    {
                        // Do nothing
                    },
                    { error ->
                        FACrashLogger.logException(error)

                    }
                )

            disposeBag.add(disposable)
        } else {
            checkUserTimezone()
        }
    }

    private fun checkUserTimezone() {
        // Zone ids are compared as strings. For example, "Europe/Paris" on both sides skips any
        // update.
        val deviceTimeZone = TimeZone.getDefault().id
        val userTimeZone = model.userDataManager.currentUser.timeZone
        if (userTimeZone == deviceTimeZone) {
            setupFixturesAndNavigateFurther()
        } else {
            // If the server has no zone, or there is no view to ask, the update is sent without a
            // prompt. Otherwise the user is asked through a dialog.
            if (userTimeZone == null || view == null) {
                updateTimeZone()
            } else {
                view?.showTimeZoneDialog()
            }
        }
    }

    /**
     * Runs once the settings sync is done. It reads the user, organisation and network stored
     * earlier, so it relies on `fetchRemainingData` having stored them.
     */
    private fun setupFixturesAndNavigateFurther() {
        val currentUser = model.userDataManager.currentUser
        setupAppLanguage(currentUser.id, currentUser.language.locale)

        // Push consent and the external id are set before push is turned on, tying the device to
        // this user id.
        OneSignal.provideUserConsent(true)
        OneSignal.setExternalUserId(currentUser.id)
        OneSignal.disablePush(false)

        FACrashLogger.setUserIdentifier(currentUser.id)

        // Registers analytics first, then sets the default user, organisation and network data.
        model.analytics.register()
        model.analytics.setupDefaultData(
            currentUser.id,
            model.userDataManager.currentOrganisation.id,
            model.userDataManager.currentNetwork.id
        )

        // Any one of the three flags sends the user to onboarding instead of the timeline.
        if (model.commonStore.shouldShowPrivacy() ||
            model.commonStore.didForgotPassword() ||
            model.commonStore.shouldShowWalkthrough()) {
            view?.navigateToAppOnboarding()
        } else {
            view?.navigateToTimeline()
        }
    }

    private fun setupAppLanguage(userId: String, locale: String) {
        // The translation locale and the Intercom language override use the same locale string.
        // The user is registered with Intercom before the attribute update.
        Lokalise.setLocale(locale)

        val registration = Registration.create().withUserId(userId)
        Intercom.client().registerIdentifiedUser(registration)

        val userAttributes = UserAttributes.Builder()
            .withLanguageOverride(locale)
            .build()

        Intercom.client().updateUser(userAttributes)
    }

    /**
     * Shows the wrong-app dialog; an error body that cannot be parsed is logged and shows the
     * unknown-error dialog instead. Loading stops either way.
     */
    private fun handleWhiteLabelError(json: Reader) {
        val gson = Gson()

        try {
            val profileError = gson.fromJson(json, ProfileError::class.java)
            // Without `error_info`, the generic wrong-app text is shown with no link or app name.
            if (profileError.error_info != null) {
                // A known app name picks the description that names it; otherwise a variant for an
                // unknown app is used.
                val description = if (profileError.error_info.app_name != null) {
                    R.string.boot_screen_whitelabel_error_description_whitelabel
                } else {
                    R.string.boot_screen_whitelabel_error_description_whitelabel_unknown
                }
                view?.showWrongAppDialog(description, profileError.error_info.urls.android, profileError.error_info.app_name)
            } else {
                view?.showWrongAppDialog(R.string.boot_screen_whitelabel_error_description, null, null)
            }
        } catch (exception: Exception) {
            Logger.e("LoginPresenter", "Error: ${exception.message}")
            view?.showUnknownErrorDialog()
        } finally {
            view?.stopLoading()
        }
    }

    /**
     * Delegates straight to the model; no request here is cancelled.
     */
    override fun logOut() {
        model.logOut()
    }

    override fun requestChangeOrganisation() {
        val organisations = model.userDataManager.currentOrganisations
        // The current id is passed along with the list, and is null if no organisation has been
        // chosen yet.
        view?.showOrganisationSelectorDialog(currentOrganisationId, organisations)
    }

    override fun onOrganisationChanged(organisationId: String) {
        view?.startLoading()
        // An expired choice is rejected before any state changes, so `currentOrganisationId` keeps
        // its previous value.
        if (model.userDataManager.isExpiredOrganisation(organisationId)) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
            return
        }

        // The new id must be set before `fetchNetworks`, which reads the field, and the rest of
        // the chain then runs as after login.
        this.currentOrganisationId = organisationId
        this.fetchNetworks()
    }
}
