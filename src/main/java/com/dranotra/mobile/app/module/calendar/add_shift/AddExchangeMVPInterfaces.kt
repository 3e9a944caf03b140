package com.dranotra.mobile.app.module.calendar.add_shift

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import java.util.Date

/**
 * Contract of the add-exchange form: start and end, community, functions (or the colleagues of a
 * PMT shift) and notes, then posting the exchange.
 */
class AddExchangeMVPInterfaces {

    interface View {
        fun closePage()

        /**
         * An alert with an optional title; with withClosePageAction its button also closes the
         * form.
         */
        fun showErrorDialog(
            @StringRes errorTitleRes: Int? = null,
            @StringRes resContent: Int,
            withClosePageAction: Boolean = false
        )

        /**
         * A new community may drop the functions chosen before, which comes back through
         * updateFunctionsCell with a new cell.
         */
        fun openNetworkSelectionPage()

        fun openFunctionSelectionPage(
            allNetworksSelected: Boolean,
            selectedFunctionIds: List<String>,
            selectedNetworkId: String
        )

        fun openNotesPage(notes: String?)

        /**
         * The colleagues available for a PMT shift.
         */
        fun openColleaguesPage(users: List<User>)

        fun startLoading()

        fun stopLoading()

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun showAddExchangeButton(visible: Boolean)

        fun enableAddExchangeButton(enabled: Boolean)

        /**
         * Builds all rows once. The update methods below then change single rows in place and
         * leave a row alone when it is missing.
         */
        fun setupList(viewItems: List<ViewItem>)

        /**
         * Lets the user pick a date and then a time after minDate, starting at currentDate;
         * callback gets the picked moment.
         */
        fun openDateTimePicker(minDate: Date, currentDate: Date, callback: (Date) -> Unit)

        /**
         * Goes to the first date-time row. updateEndTime and clearEndTime use the second.
         */
        fun updateStartTime(newDateString: String)

        fun updateEndTime(newDateString: String)

        /**
         * For an end shown as a text resource rather than a formatted date.
         */
        fun updateEndTime(@StringRes newDateRes: Int)

        fun updateNetworkCell(networkName: String)

        /**
         * An empty functionNames brings back the row's placeholder.
         */
        fun updateFunctionsCell(allNetworksSelected: Boolean, functionNames: String)

        fun updateFunctionsCell(addFunctionCell: AddFunctionCell)

        fun updateNotesCell(newNotes: String?)

        fun clearEndTime()

        fun uncheckSwitchCell()
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        /** An empty form. */
        fun created()

        /** A form filled in from one of the user's shifts. */
        fun createdFromShift(
            shiftId: String?,
            startDate: Date,
            endDate: Date?,
            networkId: String?,
            functionId: String?,
            notes: String?
        )

        /** A form for a PMT shift, offered to the colleagues available for it. */
        fun createdFromPMTShift(
            shiftId: String?,
            startDate: Date,
            endDate: Date?,
            networkId: String?,
            notes: String?
        )

        fun resumed()

        fun networkSelected(networkId: String)

        fun functionsSelected(allNetworksSelected: Boolean, selectedFunctionIds: MutableList<String>)

        fun notesUpdated(newNotes: String?)

        fun sendNewExchange()
    }
}
