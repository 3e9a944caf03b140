/*
 * Runs the splash screen's boot sequence: it checks connectivity and loads app info and emoji
 * reactions. For a logged-in user it then picks an organisation and a network, fetches the
 * start-up data, syncs notification and time zone settings, and routes to onboarding or the
 * timeline. Each step is an RxJava Single subscribed on subscribeOn and observed on observeOn, and
 * each success handler calls the next private step, from initialize through checkUserTimezone to
 * setupFixturesAndNavigateFurther. The steps share currentOrganisationId and currentNetworkId, and
 * the push values given at construction steer the choice of organisation and network until
 * clearPushVariables resets them.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import android.net.ConnectivityManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.data.model.ProfileError
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.network_status.Info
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
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import java.io.Reader
import java.util.TimeZone
import retrofit2.HttpException

/**
 * The schedulers are constructor parameters defaulting to a new thread for work and the Android
 * main thread for results, so callers can pass other schedulers to change where the chain runs.
 */
class SplashScreenPresenter(
        val model: Model,
        private val connectivityManager: ConnectivityManager,
        private var pushType: String?,
        private var pushMessageId: String?,
        private var pushOrganisationId: String?,
        private var pushNetworkId: String?,
        private var pushTrackName: String?,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : SplashScreenMVPInterfaces.Presenter {
    /**
     * Nullable, and every call goes through view?., so results that arrive after detachView change
     * nothing on screen.
     */
    private var view: SplashScreenMVPInterfaces.View? = null

    /**
     * Every subscription made here is added to this bag; clear() in detachView disposes them but
     * leaves the bag usable after a later attachView.
     */
    private val disposeBag: CompositeDisposable = CompositeDisposable()

    /**
     * Organisation and network chosen during this boot; fetchNetworks and fetchRemainingData read
     * them, and they are only stored through storeCurrentNetwork and storeCurrentOrganisation once
     * the boot data arrives.
     */
    private var currentOrganisationId: String? = null
    private var currentNetworkId: String? = null

    /**
     * Set by navigateOutsideOfApp so the next resumed() reruns the whole boot once; resumed resets
     * it before calling initialize.
     */
    private var refreshOnResume = false

    override fun attachView(view: SplashScreenMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        // Disposing the pending requests stops their callbacks, so no later step of the chain
        // starts.
        disposeBag.clear()
    }

    override fun resumed() {
        if (refreshOnResume) {
            refreshOnResume = false
            initialize()
        }
    }

    override fun navigateOutsideOfApp() {
        refreshOnResume = true
    }

    override fun initialize() {
        view?.startLoading()

        // Without mobile or Wi-Fi connectivity no request is made and the dialog replaces the
        // loading state.
        if (!NetworkHelper.isMobileOrWifiConnectivityAvailable(connectivityManager)) {
            view?.stopLoading()
            view?.showNoInternetDialog()
            return
        }

        // zipWith waits for both requests and fails if either fails; the combiner drops the emoji
        // reaction list and builds a new Info from the three info fields, so here the reactions
        // request only decides success or failure.
        val infoSingle = model.networkClient.getInfo("https://assets.example/info.json")
                .zipWith(model.userDataManager.fetchAndStoreAvailableEmojiReactions(),
                        BiFunction { info: Info, _: List<EmojiReaction> ->
                            Info(info.maintenance, info.minimumAppBuild, info.links)
                        })
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)

        val disposable = infoSingle.subscribe({ infoResponse ->
            when {
                // Maintenance is checked before the build requirement, so a response with both
                // shows only the maintenance dialog.
                infoResponse.maintenance -> {
                    view?.stopLoading()
                    view?.showMaintenanceDialog()
                    return@subscribe
                }

                // The boot stops when the server's minimum Android build is greater than 1117; a
                // value of exactly 1117 continues.
                infoResponse.minimumAppBuild.android > 1117 -> {
                    view?.stopLoading()
                    view?.showRequiresAppUpdateDialog()
                    return@subscribe
                }

                else -> {
                    // Info is saved only when neither blocking case applies.
                    model.userDataManager.saveInfo(infoResponse)

                    if (!model.userDataManager.isLoggedIn) {
                        view?.navigateToIntroPage()
                        return@subscribe
                    }

                    // With a valid model and a push organisation equal to the stored current
                    // organisation, nothing more is fetched and the stored user, organisation and
                    // network are used as they are.
                    if (model.isValid && pushOrganisationId == model.userDataManager.currentOrganisation.id) {
                        // Navigate to app
                        setupFixturesAndNavigateFurther()
                        return@subscribe
                    }

                    // A valid model whose organisation differs from the push organisation is
                    // cleared before refetching; an invalid model reaches fetchOrganisations
                    // without clearing.
                    if (model.isValid && pushOrganisationId != model.userDataManager.currentOrganisation.id) {
                        model.clearCache()
                    }

                    fetchOrganisations()
                }
            }
        }, { throwable ->
            view?.stopLoading()
            view?.showUnknownErrorAlert()
            // Also reached when only the emoji reaction request fails, because of the zip.
            FACrashLogger.logException(throwable)
        })

        disposeBag.add(disposable)
    }

    private fun fetchOrganisations() {
        // The emitted list is only checked for null or empty; onOrganisationsFetchSuccess reads
        // model.userDataManager.currentOrganisations rather than this list.
        val disposable = model.userDataManager.fetchOrganisations().subscribeOn(subscribeOn).observeOn(observeOn).subscribe({ organisations ->
            if (organisations.isNullOrEmpty()) {
                view?.stopLoading()
                view?.showNoOrganisationsDialog()
                return@subscribe
            }

            onOrganisationsFetchSuccess()
        }, { throwable ->
            FACrashLogger.logException(throwable)
            view?.stopLoading()

            // A 403 carrying an error body goes to handleWhiteLabelError, which shows the
            // wrong-app alert without logging out; every other failure shows the generic alert and
            // logs the user out.
            if (throwable is HttpException && throwable.code() == 403 && throwable.response()?.errorBody() != null) {
                throwable.response()?.errorBody()?.let { errorBody ->
                    handleWhiteLabelError(errorBody.charStream())
                } ?: run {
                    model.logOut()
                }
                return@subscribe
            }

            view?.showUnknownErrorAlert()
            model.logOut()
        })

        disposeBag.add(disposable)
    }

    /**
     * Chooses the organisation in this order: push organisation, stored organisation, then the
     * first valid one; a chosen organisation that is expired or missing from currentOrganisations
     * ends the boot with a dialog.
     */
    private fun onOrganisationsFetchSuccess() {
        if (!pushOrganisationId.isNullOrEmpty()) {
            val organisation = model.userDataManager.currentOrganisations.firstOrNull { it.id == pushOrganisationId }
            if (organisation != null) {
                if (model.userDataManager.isExpiredOrganisation(organisation.id)) {
                    view?.stopLoading()
                    // The second argument is true only when more than one organisation is known,
                    // e.g. 2 organisations give true and 1 gives false.
                    view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
                    return
                }
                currentOrganisationId = organisation.id
            } else {
                view?.stopLoading()
                // The flag is true when at least one organisation is known.
                view?.showOrganisationNotAvailableDialog(model.userDataManager.currentOrganisations.size > 0)
                model.commonStore.clearNetwork()
                return
            }
        } else if (!model.commonStore.currentOrganisationId.isNullOrEmpty()) {
            val organisation = model.userDataManager.currentOrganisations.firstOrNull { it.id == model.commonStore.currentOrganisationId }
            if (organisation != null) {
                if (model.userDataManager.isExpiredOrganisation(organisation.id)) {
                    view?.stopLoading()
                    view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
                    model.commonStore.clearNetwork()
                    return
                }
                currentOrganisationId = organisation.id
            } else {
                view?.stopLoading()
                view?.showOrganisationNotAvailableDialog(model.userDataManager.currentOrganisations.size > 0)
                model.commonStore.clearNetwork()
                return
            }
        } else if (!model.userDataManager.hasNonExpiredOrganisations()) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, false)
            model.commonStore.clearNetwork()
            return
        } else {
            currentOrganisationId = model.userDataManager.firstValidOrganisationId
        }

        // firstValidOrganisationId can be null, which ends in the generic alert instead of a
        // network fetch.
        currentOrganisationId?.let {
            fetchNetworks()
        }
                ?: run {
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                }
    }

    /**
     * Clears the push values first, so onNetworksFetchSuccess and the final navigation stop
     * following the push data once an organisation is picked here.
     */
    override fun onOrganisationChanged(organisationId: String) {
        clearPushVariables()
        view?.startLoading()

        if (model.userDataManager.isExpiredOrganisation(organisationId)) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
            return
        }

        currentOrganisationId = organisationId
        fetchNetworks()
    }

    private fun fetchNetworks() {
        // Fetches networks for currentOrganisationId, which onOrganisationsFetchSuccess or
        // onOrganisationChanged must have set first.
        val disposable = model.userDataManager.fetchNetworks(currentOrganisationId).subscribeOn(subscribeOn).observeOn(observeOn).subscribe({ networks ->
            if (networks.isNullOrEmpty()) {
                view?.stopLoading()
                // The flag is true when more than one organisation is known.
                view?.showNoNetworksAvailableDialog(model.userDataManager.currentOrganisations.size > 1)
                return@subscribe
            }

            onNetworksFetchSuccess()
        }, { throwable ->
            FACrashLogger.logException(throwable)
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        })

        disposeBag.add(disposable)
    }

    private fun onNetworksFetchSuccess() {
        // When a push organisation is set and differs from the stored one, the stored network is
        // skipped and the first valid network is taken.
        if (pushOrganisationId != null && pushOrganisationId != model.commonStore.currentOrganisationId) {
            currentNetworkId = model.userDataManager.firstValidNetworkId
        } else if (!model.commonStore.currentNetworkId.isNullOrEmpty()) {
            // A stored network missing from currentNetworks ends the boot; the dialog flag is true
            // when any network is known.
            val network = model.userDataManager.currentNetworks.firstOrNull { it.id == model.commonStore.currentNetworkId }
            if (network != null) {
                currentNetworkId = network.id
            } else {
                view?.stopLoading()
                view?.showNetworkNotAvailableDialog(model.userDataManager.currentNetworks.size > 0)
                return
            }
        } else {
            currentNetworkId = model.userDataManager.firstValidNetworkId
        }

        // A null or empty network id ends the boot with the generic alert.
        if (!currentNetworkId.isNullOrEmpty()) {
            fetchRemainingData()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    private fun fetchRemainingData() {
        // Local holder for the five zipped results, used only inside this method.
        class BootResponse(
                val networkDetails: Network,
                val currentUser: User,
                val functions: List<Function>,
                val teams: List<Teams>,
                val channels: List<Channel>
        )

        val networkObservable = model.userDataManager.fetchNetworkDetails(currentNetworkId)
        val currentUserObservable = model.userDataManager.fetchCurrentUser(currentOrganisationId)
        val functionsObservable = model.userDataManager.fetchFunctions(currentOrganisationId)
        val teamsObservable = model.userDataManager.fetchTeams(currentOrganisationId, currentNetworkId)
        val channelsObservable = model.userDataManager.fetchChannels(currentOrganisationId)

        // Single.zip emits only when all five requests succeed; the first failure goes to the
        // error handler and nothing is stored.
        val disposable = Single.zip(networkObservable, currentUserObservable, functionsObservable, teamsObservable, channelsObservable, Function5<Network, User, List<Function>, List<Teams>, List<Channel>, BootResponse>
        { networkDetails, currentUser, functions, teams, channels ->
            BootResponse(networkDetails, currentUser, functions, teams, channels)
        }).subscribeOn(subscribeOn).observeOn(observeOn).subscribe({ bootResponse ->
            view?.stopLoading()
            model.userDataManager.storeCurrentNetwork(bootResponse.networkDetails)
            // getOrganisationById can return null, in which case only the network is stored.
            val organisation = model.userDataManager.getOrganisationById(currentOrganisationId)
            if (organisation != null) model.userDataManager.storeCurrentOrganisation(organisation)

            // Privacy is shown when the user has not accepted it and the walkthrough when
            // lastLogin is null; setupFixturesAndNavigateFurther reads both flags.
            model.commonStore.setShowPrivacy(!bootResponse.currentUser.isAccepted_privacy)
            model.commonStore.setShowWalkthrough(bootResponse.currentUser.lastLogin == null)

            checkUserNotificationsEnabled()
        }, { throwable ->
            view?.stopLoading()
            // For HTTP errors the body text and status code replace the message in the custom log;
            // other errors keep the message with an empty code.
            var responseString: String? = throwable.message
            var responseCode = ""
            if (throwable is HttpException) {
                responseString = throwable.response()?.errorBody()?.string()
                responseCode = throwable.code().toString()
            }

            FACrashLogger.logCustomException(null, "Boot", "fetchRemainingData", responseString, responseCode, throwable)
            view?.showUnknownErrorAlert()
        })

        disposeBag.add(disposable)
    }

    override fun requestChangeOrganisation() {
        // Preselects the push organisation when set, otherwise the stored one.
        view?.showOrganisationSelectorDialog(
                pushOrganisationId
                        ?: model.commonStore.currentOrganisationId, model.userDataManager.currentOrganisations)
    }

    override fun requestChangeNetwork() {
        // Takes the first valid network rather than the stored one and continues with the boot
        // data, without refetching networks.
        currentNetworkId = model.userDataManager.firstValidNetworkId
        if (!currentNetworkId.isNullOrEmpty()) {
            fetchRemainingData()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    override fun updateTimeZone() {
        view?.startLoading()

        // Sends the device's default time zone id.
        val disposable = model.userDataManager.updateUserTimeZone(TimeZone.getDefault().id)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .doFinally {
                    view?.stopLoading()
                    setupFixturesAndNavigateFurther()
                }
                .subscribe({ _ ->
                }, { error ->
                    FACrashLogger.logException(error)
                })

        disposeBag.add(disposable)
    }

    private fun checkUserNotificationsEnabled() {
        // With no view attached the system status counts as false; equal values skip the update,
        // e.g. stored true and system false sends false before the time zone check.
        val deviceManagerNotificationsStatus = model.userDataManager.currentUser.deviceNotificationsEnabled
        val systemNotificationsStatus = view?.areSystemNotificationsEnabled() ?: false

        if (systemNotificationsStatus == deviceManagerNotificationsStatus) {
            checkUserTimezone()
            return
        }

        view?.startLoading()

        val disposable = model.userDataManager.updateUserSystemNotificationsStatus(systemNotificationsStatus)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .doFinally {
                    view?.stopLoading()
                    checkUserTimezone()
                }
                .subscribe({ _ ->
                }, { error ->
                    FACrashLogger.logException(error)
                })

        disposeBag.add(disposable)
    }

    private fun checkUserTimezone() {
        val currentTimezone = TimeZone.getDefault().id
        val userTimezone = model.userDataManager.currentUser.timeZone

        // A missing stored zone is updated without asking; a different zone shows the dialog, and
        // only with no view attached is the update sent directly, e.g. stored Europe/Berlin on a
        // device in America/New_York shows the dialog.
        if (userTimezone == null) {
            updateTimeZone()
        } else if (userTimezone != currentTimezone) {
            view?.showTimeZoneDialog() ?: updateTimeZone()
        } else { // Everything is up to date.
            setupFixturesAndNavigateFurther()
        }
    }

    /**
     * Final step, also reached straight from initialize's shortcut; it reads currentUser,
     * currentOrganisation and currentNetwork from userDataManager, so these must already be
     * stored.
     */
    private fun setupFixturesAndNavigateFurther() {
        val currentUser = model.userDataManager.currentUser

        // UPDATE APP LANGUAGE TO MATCH USER LANGUAGE
        setupAppLanguage(currentUser.id, currentUser.language.locale)

        // Gives OneSignal consent, links the user id and re-enables push before analytics is set
        // up.
        OneSignal.provideUserConsent(true)
        OneSignal.setExternalUserId(currentUser.id)
        OneSignal.disablePush(false)

        FACrashLogger.setUserIdentifier(currentUser.id)

        model.analytics.setupDefaultData(currentUser.id, model.userDataManager.currentOrganisation.id, model.userDataManager.currentNetwork.id)

        // Any one pending flag routes to onboarding, where the push data is not passed and the
        // push open is not logged.
        if (model.commonStore.shouldShowPrivacy() || model.commonStore.didForgotPassword() || model.commonStore.shouldShowWalkthrough()) {
            view?.navigateToAppOnboarding()
            return
        }

        view?.navigateToTimeline(pushType, pushMessageId, pushNetworkId)
        // The push open is logged only after timeline navigation and only when a track name was
        // given.
        pushTrackName?.let {
            model.analytics.logOpenPushNotification(it)
        }
    }

    private fun setupAppLanguage(userId: String, locale: String) {
        // The same locale drives the Lokalise texts and the Intercom language override for the
        // identified user.
        Lokalise.setLocale(locale)

        Intercom.client().registerIdentifiedUser(Registration.create().withUserId(userId))
        val userAttributes = UserAttributes.Builder()
                .withLanguageOverride(locale)
                .build()
        Intercom.client().updateUser(userAttributes)
    }

    private fun handleWhiteLabelError(json: Reader) {
        val errorMessage: Int
        val gson = Gson()

        try {
            // A parse exception ends in the generic alert.
            val errorResponse = gson.fromJson(json, ProfileError::class.java)

            // With error_info present, the message depends on whether an app name is given, and
            // the Android URL and app name go to the alert; without it a generic wrong-app message
            // is shown with no link or name.
            if (errorResponse.error_info != null) {
                errorMessage = if (errorResponse.error_info.app_name != null) {
                    R.string.boot_screen_whitelabel_error_description_whitelabel
                } else {
                    R.string.boot_screen_whitelabel_error_description_whitelabel_unknown
                }

                view?.showWrongAppAlert(errorMessage, errorResponse.error_info.urls.android, errorResponse.error_info.app_name)
            } else {
                errorMessage = R.string.boot_screen_whitelabel_error_description
                view?.showWrongAppAlert(errorMessage, null, null)
            }
        } catch (e: Exception) {
            Logger.e("LoginPresenter", "Error: ${e.message}")
            view?.showUnknownErrorAlert()
        } finally {
            // Runs on every path, including a parse failure.
            view?.stopLoading()
        }
    }

    override fun logOut() {
        // Clears the model's session before sending the user back to the intro page.
        model.logOut()
        view?.navigateToIntroPage()
    }

    private fun clearPushVariables() {
        pushType = null
        pushMessageId = null
        pushNetworkId = null
        pushOrganisationId = null
        pushTrackName = null
    }
}
