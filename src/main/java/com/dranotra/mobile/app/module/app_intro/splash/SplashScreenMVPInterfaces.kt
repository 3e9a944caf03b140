/*
 * Groups the splash screen's two MVP contracts. The View side shows loading state, moves to one of
 * several destinations, shows dialogs for organisation, network, update, maintenance, trial and
 * connectivity states, and answers one query. The Presenter gets its View through attachView and
 * lets go of it through detachView. Its other methods are the inputs it takes while a View is
 * attached.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import com.dranotra.mobile.app.data.model.user.Organisation

class SplashScreenMVPInterfaces {

    interface View {

        fun startLoading()

        fun stopLoading()

        fun navigateToAppOnboarding()

        fun navigateToLogin()

        /**
         * All three values are nullable, so an implementation has to handle a timeline opened with
         * no push, message or network context.
         */
        fun navigateToTimeline(pushType: String?,
                               messageId: String?,
                               networkId: String?)

        fun navigateToIntroPage()

        fun showTimeZoneDialog()

        fun showNoOrganisationsDialog()

        fun showOrganisationSelectorDialog(
                selectedOrgId: String?,
                organisations: List<Organisation>
        )

        /**
         * Each Boolean flag in these dialog methods says whether the dialog should also offer a
         * switch button.
         */
        fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean)

        fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean)

        fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean)

        fun showRequiresAppUpdateDialog()

        fun showMaintenanceDialog()

        fun showTrialExpiredDialog(
                appointmentURL: String?,
                withSwitchOrgBtn: Boolean)

        fun showWrongAppAlert(
                message: Int,
                downloadLink: String?,
                organisationName: String?)

        fun showUnknownErrorAlert()

        fun showNoInternetDialog()

        /**
         * This is the only View method that returns a value, so the presenter can ask the view
         * about notification state.
         */
        fun areSystemNotificationsEnabled(): Boolean
    }

    interface Presenter {
        fun attachView(view: View)

        fun initialize()

        fun detachView()

        fun onOrganisationChanged(organisationId: String)

        fun navigateOutsideOfApp()

        fun logOut()

        fun updateTimeZone()

        fun requestChangeOrganisation()

        fun requestChangeNetwork()

        fun resumed()
    }
}
