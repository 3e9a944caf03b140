package com.dranotra.mobile.app.module.app_intro.forgot_password

/**
 * Contract of the forgot-password screen: asking for a reset e-mail, then confirming it was sent.
 */
class ForgotPasswordMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun hideForgotPasswordContainer()

        /**
         * Tells the user that a reset link was sent to [email].
         */
        fun showPasswordResetContainer(email: String)
        fun goBackToLogin()
        fun navigateToHelpPage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        /**
         * On success the view shows the confirmation for the same e-mail through
         * showPasswordResetContainer.
         */
        fun sendClicked(email: String)
    }
}
