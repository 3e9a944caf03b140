package com.dranotra.mobile.app.module.app_intro.login

import androidx.annotation.StringRes
import com.dranotra.mobile.app.data.model.user.Organisation

/**
 * Contract of the login screen: signing in with e-mail and password, then the same boot steps as
 * the splash screen (organisations, networks, user data, notification and time-zone sync) before
 * going on to onboarding or the timeline.
 */
class LoginMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()

        // Sign-in errors, shown under the fields
        fun showWrongCredentialsLabel()
        /**
         * This overload also tells how many tries remain.
         */
        fun showWrongCredentialsLabel(attemptsRemaining: Int)
        fun showTooManyAttemptsLabel(minAccountLocked: Int)
        fun hideAuthorizationErrorLabel()

        // Dialogs
        fun showNoInternetDialog()
        fun showUnknownErrorDialog()
        fun showNoOrganisationsDialog()
        /**
         * With showSwitchOrgButton the dialog also offers picking another organisation.
         */
        fun showNoNetworksAvailableDialog(showSwitchOrgButton: Boolean)

        /**
         * The account belongs to another (white-label) app: [message] explains it, with
         * [organisationName] as its argument when known, and [downloadLink] leads to that app.
         */
        fun showWrongAppDialog(@StringRes message: Int, downloadLink: String?, organisationName: String?)
        /**
         * selectedOrgId marks the current choice and may be null.
         */
        fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>)

        /**
         * Every organisation's trial has ended, or the chosen one's; offers to book a meeting at
         * [appointmentURL], to log out and, with [withSwitchOrgBtn], to switch organisation.
         */
        fun showTrialExpiredDialog(appointmentURL: String, withSwitchOrgBtn: Boolean = false)
        /**
         * Pairs with Presenter.updateTimeZone, which sends the device's time zone.
         */
        fun showTimeZoneDialog()

        // Navigation
        fun navigateToAppOnboarding()
        fun navigateToTimeline()
        fun navigateToHelpPage()
        fun navigateForgotPasswordPage()
        fun navigateToIntroPage()

        /**
         * Lets the presenter read the system notification setting for the notification sync step.
         */
        fun areSystemNotificationsEnabled(): Boolean
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun signInClicked(email: String, password: String)
        fun fetchOrganisations()
        fun fetchNetworks()

        /**
         * Sends the device's time zone, then goes on as after a successful login.
         */
        fun updateTimeZone()
        fun logOut()
        /**
         * requestChangeOrganisation asks for the selector, and onOrganisationChanged carries the
         * organisation picked in it.
         */
        fun requestChangeOrganisation()
        fun onOrganisationChanged(organisationId: String)
    }
}
