package com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy

/**
 * Contract of the onboarding's privacy page: reading the privacy policy and accepting it.
 */
class PrivacyMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()

        /**
         * Opens the privacy policy at [url].
         */
        fun showPrivacyPolicy(url: String)
        fun showUnknownErrorAlert()

        /**
         * The acceptance was stored; onboarding goes on.
         */
        fun privacyPolicyAccepted()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun viewPrivacyClicked()
        /**
         * Stores the acceptance. The view then gets privacyPolicyAccepted, or
         * showUnknownErrorAlert when it fails.
         */
        fun acceptClicked()
    }
}
