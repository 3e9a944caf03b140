package com.dranotra.mobile.app.module.app_intro.app_onboarding.password

/**
 * Contract of the password page, in onboarding (after a forgotten or temporary password) and in
 * the profile settings.
 */
class PasswordMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showUnknownErrorAlert()
        fun showPasswordsMatchingErrorLabel()

        /**
         * The password is shorter than 8 characters or lacks an upper case letter, a lower case
         * letter or a digit.
         */
        fun showPasswordNotSafeErrorLabel()
        fun passwordChanged()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        /**
         * A retyped password that differs, or a weak one, is reported through the view's error
         * labels, and success through passwordChanged.
         */
        fun changePassword(password: String, retypedPassword: String)
    }
}
