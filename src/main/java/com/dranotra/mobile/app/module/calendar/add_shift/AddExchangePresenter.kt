/*
 * Drives the add-exchange screen. It builds the list of cells for the view, collects the times,
 * network, functions or users and notes that the view reports back, and posts the exchange. After
 * attachView, one of created, createdFromShift or createdFromPMTShift fills the list; the last one
 * fetches available users first. Each selection callback writes to private state and re-runs the
 * validity check that enables the add button. sendNewExchange reads the same state, calls
 * postExchange, publishes the result on the event bus and closes the page, while detachView
 * disposes pending work and unregisters from the bus.
 */
package com.dranotra.mobile.app.module.calendar.add_shift

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addMinutes
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import com.dranotra.mobile.app.module.calendar.cells.AddIntegratedUsersCell
import com.dranotra.mobile.app.module.calendar.cells.AddNetworkCell
import com.dranotra.mobile.app.module.calendar.cells.AddNotesCell
import com.dranotra.mobile.app.module.calendar.cells.DateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.InfoTextCell
import com.dranotra.mobile.app.module.calendar.cells.SwitchCell

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * Work runs on subscribeOn and results arrive on observeOn. The defaults are a new thread and the
 * Android main thread, so each view update in a subscribe callback happens on the main thread
 * unless other schedulers are injected.
 */
class AddExchangePresenter(
        private val calendarDataManager: CalendarDataManager,
        private val userDataManager: UserDataManager,
        private val eventBus: FaBus,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AddExchangeMVPInterfaces.Presenter {

    // region Properties

    private var view: AddExchangeMVPInterfaces.View? = null
    /**
     * Holds the user fetch and the post subscriptions so detachView can dispose them and their
     * callbacks no longer reach the view.
     */
    private val disposeBag: CompositeDisposable = CompositeDisposable()

    /**
     * Both times are required, except that endTime may stay null while isEndTimeDisabled is true.
     */
    private var startTime: Date? = null
    private var endTime: Date? = null

    /**
     * Format used for every date shown in the time cells: full weekday, two-digit day, full month
     * name, then 24-hour time.
     */
    val dateTimeFormat = "EEEE, dd MMMM - HH:mm"
    /**
     * Set by the switch or by a shift with no end date, and lets isValidData accept a null
     * endTime.
     */
    private var isEndTimeDisabled: Boolean = false

    private var selectedNetworkId: String? = null
    /**
     * Together with allNetworkSelected and usersSelected, these flags decide the FunctionsType
     * sent. sendNewExchange checks them in the order all networks, then functions, then users.
     */
    private var functionsSelected: Boolean = false
    private var allNetworkSelected: Boolean = false
    private var selectedFunctionIds: MutableList<String> = mutableListOf()
    private var usersSelected: Boolean = false
    private var selectedUserIds: MutableList<String> = mutableListOf()
    private var notes: String? = null

    /**
     * Set only by the two shift-based entry points; a fresh exchange posts null.
     */
    private var shiftId: String? = null

    // endregion

    // region Base Lifecycle

    override fun attachView(view: AddExchangeMVPInterfaces.View) {
        this.view = view
        // Paired with unregister in detachView, so each attach needs a matching detach.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        // clear disposes every pending subscription but keeps the bag usable if the view is
        // attached again.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * Builds an empty form. The start picker enforces a minimum of now plus 5 minutes and the end
     * picker now plus 10, and neither minimum is compared with the other chosen time.
     */
    override fun created() {
        val cells = mutableListOf<ViewItem>()

        cells.addAll(
                listOf(
                        DateTimeCell(R.drawable.ic_start_date, R.string.add_exchange_start_date_placeholder,
                                actionClick = {
                                    openDateTimePicker(startTime, Date().addMinutes(5)) { date ->
                                        startTime = date
                                        view?.updateStartTime(DateHelper.getFormattedDate(date, dateTimeFormat))
                                        enableAddButtonIfDataIsValid()
                                    }
                                }),
                        DateTimeCell(R.drawable.ic_end_date, R.string.add_exchange_end_date_placeholder,
                                actionClick = {
                                    openDateTimePicker(endTime, Date().addMinutes(10)) { date ->
                                        endTime = date
                                        view?.updateEndTime(DateHelper.getFormattedDate(date, dateTimeFormat))
                                        enableAddButtonIfDataIsValid()
                                    }
                                }),
                        SwitchCell(R.string.add_exchange_disable_end_time, switched = {
                            endTime = null
                            if (it) {
                                // endTime is cleared on both toggles, so switching the option back
                                // off forces a new end time to be picked before the form is valid.
                                view?.updateEndTime(R.string.add_exchange_no_end_time)
                                isEndTimeDisabled = true
                            } else {
                                view?.clearEndTime()
                                isEndTimeDisabled = false
                            }
                            enableAddButtonIfDataIsValid()
                        })
                ))

        val networks = userDataManager.currentNetworks
        // A single network is auto-selected and its cell has no click action. Several networks
        // show a clickable placeholder. With zero networks no network cell is added and nothing
        // here sets selectedNetworkId, so validation cannot pass.
        if (networks.size == 1) {
            selectedNetworkId = networks[0].id
            cells.add(AddNetworkCell(
                    R.drawable.ic_community_filled,
                    level = networks[0].name))
        } else if (networks.size > 1) {
            cells.add(AddNetworkCell(R.drawable.ic_community_filled, R.string.add_exchange_community_placeholder,
                    actionClick = { view?.openNetworkSelectionPage() }))
        }
        cells.add(createDefaultFunctionSelectionCell())

        cells.add(AddNotesCell(R.drawable.ic_chat_bubble_fill, R.string.add_exchange_notes_placeholder, null, true,
                actionClick = { view?.openNotesPage(notes) }))

        view?.setupList(cells)
        // Nothing is chosen yet, so the button starts disabled without running the check.
        view?.enableAddExchangeButton(false)
    }

    /**
     * Prefills the form from an existing shift. Neither time cell gets a click action, so the
     * times cannot be changed here.
     */
    override fun createdFromShift(
            shiftId: String?,
            startDate: Date,
            endDate: Date?,
            networkId: String?,
            functionId: String?,
            notes: String?) {

        this.startTime = startDate
        this.shiftId = shiftId
        this.notes = notes

        val cells = mutableListOf<ViewItem>()
        cells.addAll(
                listOf(
                        DateTimeCell(R.drawable.ic_start_date, null,
                                DateHelper.getFormattedDate(startDate, dateTimeFormat), null,
                                actionClick = null),
                        if (endDate != null) {
                            // endTime is assigned as a side effect while the cell list is built;
                            // in the other branch the end time is marked disabled instead.
                            this.endTime = endDate
                            DateTimeCell(R.drawable.ic_end_date, null,
                                    DateHelper.getFormattedDate(endDate, dateTimeFormat), null,
                                    actionClick = null)
                        } else {
                            isEndTimeDisabled = true
                            DateTimeCell(R.drawable.ic_end_date, null, null,
                                    R.string.add_exchange_no_end_time, actionClick = null)
                        }))

        val networks = userDataManager.currentNetworks
        // Only functions of the current organisation count, both for matching functionId and later
        // for showing names in functionsSelected.
        val functions = userDataManager.currentFunctions
                .filter { it.organizationId == userDataManager.currentOrganisation.id }

        // The given networkId is used only if it matches a current network. Otherwise this falls
        // back to the single network, or to a clickable placeholder, which unlike created is also
        // added when there are no networks.
        if (networkId != null && networks.firstOrNull { it.id == networkId } != null) {
            val network = networks.first { it.id == networkId }
            selectedNetworkId = network.id
            cells.add(AddNetworkCell(
                    R.drawable.ic_community_filled,
                    level = network.name))
        } else if (networks.size == 1) {
            selectedNetworkId = networks[0].id
            cells.add(AddNetworkCell(
                    R.drawable.ic_community_filled,
                    level = networks[0].name))
        } else {
            cells.add(AddNetworkCell(R.drawable.ic_community_filled, R.string.add_exchange_community_placeholder, actionClick = { view?.openNetworkSelectionPage() }))
        }

        // A matching functionId is preselected with its type set to FUNCTION, so a shift with
        // network, start and end (or no end) can make the button enabled at once.
        if (functionId != null && functions.firstOrNull { it.id == functionId } != null) {
            val function = functions.first { it.id == functionId }
            selectedFunctionIds = mutableListOf(function.id)
            functionsSelected = true
            cells.add(AddFunctionCell(
                    R.drawable.ic_functions_filled,
                    name = function.name))
        } else {
            cells.add(createDefaultFunctionSelectionCell())
        }

        // The lambda reads this.notes rather than the parameter, so the notes page opens with
        // whatever notesUpdated stored last.
        cells.add(AddNotesCell(R.drawable.ic_chat_bubble_fill, R.string.add_exchange_notes_placeholder, notes, true,
                actionClick = { view?.openNotesPage(this.notes) }))

        view?.setupList(cells)
        // Prefilled values may already be complete, so the button state is computed rather than
        // forced off.
        enableAddButtonIfDataIsValid()
    }

    /**
     * Does nothing unless both shiftId and networkId are non-null. On success, every returned user
     * becomes a recipient and the audience type becomes USER.
     */
    override fun createdFromPMTShift(
            shiftId: String?,
            startDate: Date,
            endDate: Date?,
            networkId: String?,
            notes: String?) {
        if (shiftId != null && networkId != null) {

            this.shiftId = shiftId
            this.selectedNetworkId = networkId
            this.notes = notes

            // On failure, only the error dialog is shown; the list is not set up and the add
            // button, hidden on subscribe, stays hidden.
            val disposable = calendarDataManager.fetchShiftAvailableUsers(networkId, shiftId)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .doOnSubscribe {
                        // The button is hidden for the duration of the fetch and shown again only
                        // on success.
                        view?.showAddExchangeButton(false)
                        view?.startLoading() }
                    .doAfterTerminate { view?.stopLoading() }
                    .subscribe(
                            { users ->
                                this.startTime = startDate
                                usersSelected = true
                                // All fetched users are selected, and the list offers no network
                                // or function cell to change that.
                                selectedUserIds = users.map { it.id }.toMutableList()

                                val cells = mutableListOf<ViewItem>()
                                cells.addAll(
                                        listOf(
                                                DateTimeCell(R.drawable.ic_start_date, null,
                                                        DateHelper.getFormattedDate(startDate, dateTimeFormat), null,
                                                        actionClick = null),
                                                if (endDate != null) {
                                                    this.endTime = endDate
                                                    DateTimeCell(R.drawable.ic_end_date, null,
                                                            DateHelper.getFormattedDate(endDate, dateTimeFormat), null,
                                                            actionClick = null)
                                                } else {
                                                    isEndTimeDisabled = true
                                                    DateTimeCell(R.drawable.ic_end_date, null, null,
                                                            R.string.add_exchange_no_end_time, actionClick = null)
                                                },
                                                AddIntegratedUsersCell(R.drawable.ic_functions_filled, users.size, false,
                                                        actionClick = { view?.openColleaguesPage(users) }),
                                                AddNotesCell(R.drawable.ic_chat_bubble_fill, R.string.add_exchange_notes_placeholder,
                                                        notes, true, actionClick = { view?.openNotesPage(this.notes) }),
                                                InfoTextCell(R.string.add_exchange_pmt_info_label)))
                                view?.setupList(cells)
                                view?.showAddExchangeButton(true)
                                enableAddButtonIfDataIsValid()
                            },
                            { _ -> view?.showErrorDialog(R.string.add_exchange_pmt_error_title,  R.string.add_exchange_pmt_error_body, true) }
                    )
            disposeBag.addAll(disposable)
        }
    }

    // endregion

    // region MVP Callbacks

    override fun resumed() {
    }

    // endregion

    // region Time

    private fun createDefaultFunctionSelectionCell(): AddFunctionCell =
            AddFunctionCell(
                    R.drawable.ic_functions_filled,
                    R.string.add_exchange_functions_placeholder,
                    actionClick = {
                        if (selectedNetworkId != null && view != null) {
                            // Opens function selection scoped to the chosen network, passing the
                            // current choices so they appear preselected. Without a network, an
                            // error asks for a community first.
                            selectedNetworkId?.let { view?.openFunctionSelectionPage(
                                    allNetworkSelected, selectedFunctionIds, it) }
                        } else {
                            view?.showErrorDialog(resContent = R.string.add_exchange_select_community_first_body)
                        }
                    })

    private fun openDateTimePicker(selectedDate: Date?, minDate: Date, callback: (Date) -> Unit) {
        // The picker opens at the earlier choice if there is one, otherwise at the minimum; for
        // example, an unset start opens at now plus 5 minutes.
        val timeDate = selectedDate ?: minDate
        view?.openDateTimePicker(minDate, timeDate, callback)
    }

    // endregion

    // region Callbacks

    override fun networkSelected(networkId: String) {
        // Ids not found among the current networks are ignored and change no state.
        val network = userDataManager.currentNetworks.firstOrNull { it.id == networkId }
        if (network != null) {
            selectedNetworkId = network.id
            view?.updateNetworkCell(network.name)
            // Function choices made under the previous network are dropped and the function cell
            // returns to its placeholder, so the user must choose again before posting.
            // usersSelected is left untouched.
            functionsSelected = false
            selectedFunctionIds = mutableListOf()

            allNetworkSelected = false

            view?.updateFunctionsCell(createDefaultFunctionSelectionCell())
            enableAddButtonIfDataIsValid()
        }
    }

    override fun functionsSelected(allNetworksSelected: Boolean, selectedFunctionIds: MutableList<String>) {
        allNetworkSelected = allNetworksSelected
        this.selectedFunctionIds = selectedFunctionIds
        // Choosing all networks sets type ALL rather than FUNCTION. For example, true with ids a
        // and b posts type ALL with null ids, although the list is kept. Any user selection from
        // the PMT flow is dropped.
        functionsSelected = !allNetworksSelected
        usersSelected = false
        // Names of the selected functions in the current organisation, joined with the default ",
        // " separator.
        val functionNames = userDataManager.currentFunctions
                .filter { it.organizationId == userDataManager.currentOrganisation.id && selectedFunctionIds.contains(it.id) }
                .joinToString { it.name }
        view?.updateFunctionsCell(allNetworksSelected, functionNames)
        enableAddButtonIfDataIsValid()
    }

    /**
     * Notes are optional and not part of validity, so the button state is not rechecked.
     */
    override fun notesUpdated(newNotes: String?) {
        this.notes = newNotes
        view?.updateNotesCell(newNotes)
    }

    override fun sendNewExchange() {
        // Returns silently when invalid. Passing this check guarantees that startTime and
        // selectedNetworkId are non-null for the !! in the post call.
        if (!isValidData()) return

        // Set the functions type
        val functionsType = when {
            // Priority matters when several flags are set: all networks wins over functions, and
            // functions wins over users.
            allNetworkSelected -> FunctionsType.ALL
            functionsSelected -> FunctionsType.FUNCTION
            usersSelected -> FunctionsType.USER
            else -> return
        }

        // Set the ids
        val ids = when {
            // Type ALL sends no ids, and the other types send the matching id list.
            allNetworkSelected -> null
            functionsSelected -> selectedFunctionIds
            usersSelected -> selectedUserIds
            else -> return
        }

        // Show loading dialog
        this.view?.startLoadingDialog()

        // Post exchange
        val disposable = calendarDataManager.postExchange(this.selectedNetworkId!!, this.startTime!!, this.endTime, functionsType, ids, notes, shiftId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    this.view?.stopLoadingDialog()
                    // The value emitted by postExchange is wrapped in ExchangeAddedEvent for bus
                    // listeners before the page closes.
                    this.eventBus.post(ExchangeAddedEvent(it))
                    this.view?.closePage()
                }, {
                    this.view?.stopLoadingDialog()
                    // On failure the page stays open with the entered data, so the user can retry.
                    this.view?.showErrorDialog(R.string.error_title_text, R.string.add_exchange_post_error_body)
                })
        disposeBag.add(disposable)
    }

    /**
     * Audience type sent with the exchange, derived from the selection flags.
     */
    enum class FunctionsType { ALL, FUNCTION, USER }

    // endregion

    // region Events

    private fun isValidData(): Boolean {
        // Valid needs a start time, an end time or disabled end, a network, and any one audience
        // flag.
        return startTime != null
                && (endTime != null || isEndTimeDisabled)
                && selectedNetworkId != null
                && (functionsSelected || allNetworkSelected || usersSelected)
    }

    /**
     * Called after every change that affects validity, so the button always mirrors isValidData.
     */
    private fun enableAddButtonIfDataIsValid() {
        if (isValidData()) {
            view?.enableAddExchangeButton(true)
        } else {
            view?.enableAddExchangeButton(false)
        }
    }

    // endregion
}
