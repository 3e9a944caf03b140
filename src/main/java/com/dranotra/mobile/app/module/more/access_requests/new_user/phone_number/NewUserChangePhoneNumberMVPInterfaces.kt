package com.dranotra.mobile.app.module.more.access_requests.new_user.phone_number

/**
 * Contract of the page where the phone number of a new employee is entered: a dial code picked
 * from the list of countries and the number itself.
 */
class NewUserChangePhoneNumberMVPInterfaces {

    interface View {

        fun startLoading()

        fun stopLoading()

        /**
         * Shows the country flag (an image URL, null for none) and the dial code, e.g. "+31".
         */
        fun updateCountryCodeView(icon: String?, dialCode: String)

        /**
         * Fills the number field and makes it ready for typing.
         */
        fun setupEditText(phoneNumber: String)

        fun showUnknownError()

        /**
         * Redraws the toolbar menu, whose save action is enabled by Presenter.canSave.
         */
        fun refreshMenu()

        /**
         * Closes the page and hands the dial code and number back to the form.
         */
        fun closePage(dialCode: String, phoneNumber: String)
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        /**
         * text is the number already trimmed of surrounding spaces.
         */
        fun textChanged(text: String)

        /**
         * This is read each time the menu is redrawn after refreshMenu.
         */
        fun canSave(): Boolean

        /**
         * On success the result goes back through View.closePage.
         */
        fun saveClicked()
    }
}
