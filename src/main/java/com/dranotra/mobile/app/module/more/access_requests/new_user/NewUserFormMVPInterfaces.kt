package com.dranotra.mobile.app.module.more.access_requests.new_user

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell
import java.util.Date

/**
 * Contract of the form with which an admin invites a new employee: e-mail, name, community and
 * functions, and on request the optional fields (end of employment, phone, birthday, language,
 * onboarding).
 */
class NewUserFormMVPInterfaces {

    interface View {

        fun updateList(items: List<ViewItem>)

        /**
         * Adds rows after the current ones without rebuilding the list.
         */
        fun appendItems(items: List<ViewItem>)

        /**
         * Removes the row of this field, if it is shown.
         */
        fun removeItem(type: TypedNonEditableCell.Type)

        fun removeShowAllFieldsCell()

        /**
         * Each update call replaces the row of its field only while that row is shown. An update
         * for a hidden field is dropped.
         */
        fun updateNetworkCell(cell: ViewItem)

        fun updateFunctionsCell(cell: ViewItem)

        fun updateDateOutOfServiceCell(cell: ViewItem)

        fun updatePhoneNumberCell(cell: ViewItem)

        fun updateDateOfBirthCell(cell: ViewItem)

        fun updateLanguageCell(cell: ViewItem)

        fun updateOnboardingExpirationCell(cell: ViewItem)

        fun showKeyboard()

        fun hideKeyboard()

        /**
         * Redraws the toolbar menu, whose save action is enabled by Presenter.canInviteEmployee.
         */
        fun refreshMenu()

        /**
         * The choice comes back through networkSelected, and only when a community was actually
         * picked.
         */
        fun openNetworkChooser()

        /**
         * These ids start checked. The answer comes back through functionsSelected, possibly as an
         * empty list.
         */
        fun openFunctionsChooser(selectedFunctionIds: List<String>)

        /**
         * The answer comes back through phoneNumberSelected, and only when both a dial code and a
         * number are returned.
         */
        fun openPhoneChooser(dialCode: String?, phoneNumber: String?)

        /**
         * locale of the language chosen so far, or null; the choice comes back as a
         * LanguageSelectEvent.
         */
        fun openLanguageChooser(locale: String?)

        /**
         * Opens a date picker on selectedDate, limited to minDate and maxDate when given.
         */
        fun openDateTimePicker(selectedDate: Date, minDate: Date?, maxDate: Date?, callback: (Date) -> Unit)

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun showErrorDialog(@StringRes title: Int, @StringRes body: Int)

        fun showSuccessToast()

        fun closePage()
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        fun networkSelected(networkId: String)

        fun functionsSelected(functionIds: List<String>)

        fun phoneNumberSelected(dialCode: String, phone: String)

        /**
         * True when e-mail (valid), first name, last name and community are filled in.
         */
        fun canInviteEmployee(): Boolean

        fun saveRequested()
    }
}
