/*
 * Runs the screen for composing a shift exchange: a recycler list of cells built and updated by a
 * presenter, with a send button, pickers and sub-pages whose results go back to that presenter.
 * onCreate builds the presenter and attaches this view. onPostCreate wires the list and button,
 * then starts the presenter from the launch extras, either prefilled from a shift or blank. The
 * network, functions and notes pages return through registered result contracts that call
 * presenter methods. The nested Contract lets callers open the screen with or without shift data
 * and reports success only from the result code.
 */
package com.dranotra.mobile.app.module.calendar.add_shift

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.AddExchangeActivityBinding
import com.dranotra.mobile.app.module.calendar.add_shift.notes.ExchangeNotesActivity
import com.dranotra.mobile.app.module.calendar.add_shift.pmt_colleagues.PMTColleaguesActivity
import com.dranotra.mobile.app.module.calendar.add_shift.select_functions.SelectFunctionsActivity
import com.dranotra.mobile.app.module.calendar.add_shift.select_network.SelectNetworkActivity
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import java.util.Calendar
import java.util.Date

class AddExchangeActivity :
    BaseActivity(),
    AddExchangeMVPInterfaces.View {
    /**
     * Assigned in onCreate; every view method reads through it, so none may run before onCreate.
     */
    private lateinit var binding: AddExchangeActivityBinding
    /**
     * Nullable and accessed with safe calls, so result callbacks or clicks that arrive while it is
     * null are silently dropped.
     */
    private var presenter: AddExchangeMVPInterfaces.Presenter? = null
    /**
     * Built on the first startLoadingDialog call and reused afterwards; stopLoadingDialog only
     * dismisses it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Single adapter for the whole form: setupList swaps its items, and the update helpers below
     * edit cells inside it.
     */
    private var adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires; the presenter hears about a network
     * only when the page succeeded and returned an id.
     */
    private val selectNetworkContract =
        registerForActivityResult(SelectNetworkActivity.Contract()) { result ->
            if (result.success && result.networkId != null) {
                presenter?.networkSelected(result.networkId)
            }
        }

    /**
     * Forwards only when both the all-networks flag and the id list are present; the ids are
     * copied into a mutable list for the presenter.
     */
    private val selectFunctionsContract =
        registerForActivityResult(SelectFunctionsActivity.Contract()) { result ->
            if (result.success && result.allNetworkSelected != null && result.functionIdsSelected != null) {
                presenter?.functionsSelected(result.allNetworkSelected, result.functionIdsSelected.toMutableList())
            }
        }

    /**
     * On success the notes are passed even when null, so the presenter can clear them.
     */
    private val exchangeNotesContract =
        registerForActivityResult(ExchangeNotesActivity.Contract()) { result ->
            if (result.success) {
                presenter?.notesUpdated(result.notes)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AddExchangeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbar, R.string.add_exchange_title, true, true)

        // model comes from BaseActivity; the presenter gets its managers and event bus from it.
        val calendarDataManager: CalendarDataManager = model.calendarDataManager
        val userDataManager: UserDataManager = model.userDataManager
        val eventBus: FaBus = model.eventBus

        // Attached here so the view exists before onPostCreate calls any presenter start method.
        presenter = AddExchangePresenter(calendarDataManager, userDataManager, eventBus).apply {
            attachView(this@AddExchangeActivity)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.addExchangeButton.setOnClickListener {
            presenter?.sendNewExchange()
        }

        // presenter initialization
        val extras = intent.extras
        // Extras exist only when Contract was given withData true; otherwise the presenter starts
        // an empty form.
        if (extras != null) {
            val shiftId = extras.getString(SHIFT_ID_EXTRAS)
            val startDate = extras.getSerializable(START_DATE_EXTRAS) as Date
            // The end date may be absent, so it is read as nullable while the start date is not.
            val endDate = extras.getSerializable(END_DATE_EXTRAS) as Date?
            val networkId = extras.getString(NETWORK_ID_EXTRAS)
            val functionId = extras.getString(FUNCTION_ID_EXTRAS)
            val notes = extras.getString(NOTES_EXTRAS)
            // A missing flag reads as false, which selects the plain shift path.
            val fromPMTShift = extras.getBoolean(FROM_PMT_EXTRAS)
            // The PMT path does not pass the function id; only createdFromShift receives it.
            if (fromPMTShift) {
                presenter?.createdFromPMTShift(shiftId, startDate, endDate, networkId, notes)
            } else {
                presenter?.createdFromShift(shiftId, startDate, endDate, networkId, functionId, notes)
            }
        } else {
            presenter?.created()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling into a destroyed view.
        presenter?.detachView()
    }

    override fun onBackPressed() {
        // Back closes with the same modal animation as closePage, so both exits look alike.
        finishWithModalAnimation()
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    /**
     * The title is optional; pressing OK closes the page only when withClosePageAction is true,
     * otherwise it just dismisses the dialog.
     */
    override fun showErrorDialog(errorTitleRes: Int?, errorBodyRes: Int, withClosePageAction: Boolean) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(errorBodyRes)
            .setPositiveButton(R.string.ok) { _, _ ->
                if (withClosePageAction) {
                    this.closePage()
                }
            }
        if (errorTitleRes != null) {
            builder.setTitle(errorTitleRes)
        }
        builder.show()
    }

    override fun openNetworkSelectionPage() {
        selectNetworkContract.launch(SelectNetworkActivity.SelectNetworkConfig())
        // Applied right after launch so the new page slides in from the right while this one stays
        // put.
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openFunctionSelectionPage(allNetworksSelected: Boolean, selectedFunctionIds: List<String>, selectedNetworkId: String) {
        selectFunctionsContract.launch(
            SelectFunctionsActivity.SelectFunctionsConfig(allNetworksSelected, selectedFunctionIds, selectedNetworkId),
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openNotesPage(notes: String?) {
        exchangeNotesContract.launch(ExchangeNotesActivity.ExchangeNotesConfig(notes))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openColleaguesPage(users: List<User>) {
        // Started without a result contract, so nothing returns to the presenter from the
        // colleagues page.
        startActivity(PMTColleaguesActivity.newInstance(this, users))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(this).apply {
                    setMessage(R.string.msg_text_loading)
                }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Showing sets VISIBLE at the start, then slides from 80 px down to 0 and fades in over 150
     * ms. Hiding uses a duration of 0, jumping to 80 px down and fully transparent, then sets GONE
     * at the end so the container stops taking layout space.
     */
    override fun showAddExchangeButton(visible: Boolean) {
        binding.addExchangeButtonContainer.animate()
            .translationY(if (visible) 0f else 80f)
            .alpha(if (visible) 1f else 0f)
            .setDuration(if (visible) 150L else 0L)
            .withStartAction {
                if (visible) binding.addExchangeButtonContainer.visibility = View.VISIBLE
            }
            .withEndAction {
                if (!visible) binding.addExchangeButtonContainer.visibility = View.GONE
            }
            .start()
    }

    override fun enableAddExchangeButton(enabled: Boolean) {
        // When disabled the tint is removed, leaving the button's default background instead of
        // the button color.
        binding.addExchangeButton.backgroundTintList = if (enabled) ColorStateList.valueOf(ColorUtil.getButtonColor()) else null
        binding.addExchangeButton.isEnabled = enabled
    }

    override fun setupList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    /**
     * Chains two dialogs: choosing a day opens a 24-hour time picker preset to currentDate's hour
     * and minute, and only completing the time step calls callback. Cancelling either step never
     * calls it.
     */
    override fun openDateTimePicker(
        minDate: Date,
        currentDate: Date,
        callback: (Date) -> Unit,
    ) {
        val calendar = Calendar.getInstance().apply { setTime(currentDate) }
        val cMinDate = Calendar.getInstance().apply { setTime(minDate) }
        val dialog = DatePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, year, month, dayOfMonth ->
                val timePicker = BoundTimePickerDialog(
                    this,
                    R.style.DateTimePickerDialogTheme,
                    { _: TimePicker?, hourOfDay: Int, minute: Int ->
                        val newDate = Calendar.getInstance().apply {
                            set(year, month, dayOfMonth, hourOfDay, minute, 0)
                        }.time
                        callback(newDate)
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true,
                )

                Calendar.getInstance().apply { set(year, month, dayOfMonth) }
                // On the same day as minDate the earliest time is one minute past it, e.g. a min
                // of 14:30 allows 14:31 onward. Other days have no time limit.
                if (dayOfMonth == cMinDate.get(Calendar.DAY_OF_MONTH) && month == cMinDate.get(Calendar.MONTH) && year == cMinDate.get(Calendar.YEAR)) {
                    timePicker.setMin(cMinDate.get(Calendar.HOUR_OF_DAY), cMinDate.get(Calendar.MINUTE) + 1)
                }
                // Outside touches are ignored so the date choice is not lost by accident.
                timePicker.setCanceledOnTouchOutside(false)
                timePicker.show()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        )
        dialog.setCanceledOnTouchOutside(false)
        dialog.datePicker.firstDayOfWeek = Calendar.MONDAY // set Monday as first day of week
        // Days before minDate's day cannot be picked; the time limit above handles the rest of
        // that day.
        dialog.datePicker.minDate = cMinDate.getTimeInMillis()

        dialog.show()
    }

    override fun updateStartTime(newDateString: String) {
        // The boolean picks the cell: false is start, true is end.
        updateDateTimeCell(adapter, false, newDateString)
    }

    override fun updateEndTime(newDateString: String) {
        updateDateTimeCell(adapter, true, newDateString)
    }

    override fun updateEndTime(newDateRes: Int) {
        // Resolves a string resource for end-time labels that are fixed text rather than a
        // formatted date.
        val newDateString = getString(newDateRes)
        updateDateTimeCell(adapter, true, newDateString)
    }

    override fun updateNetworkCell(networkName: String) {
        updateNetworkCell(adapter, networkName)
    }

    override fun updateFunctionsCell(allNetworksSelected: Boolean, functionNames: String) {
        // When all networks are selected, a fixed label replaces the list of function names.
        val newFunctionNames = if (allNetworksSelected) getString(R.string.add_exchange_all_community_title) else functionNames
        updateFunctionsCell(adapter, newFunctionNames)
    }

    override fun updateFunctionsCell(addFunctionCell: AddFunctionCell) {
        updateFunctionsCell(adapter, addFunctionCell)
    }

    override fun updateNotesCell(newNotes: String?) {
        updateNotesCell(adapter, newNotes)
    }

    override fun clearEndTime() {
        clearDateTimeCell(adapter, true)
    }

    override fun uncheckSwitchCell() {
        uncheckSwitchCell(adapter)
    }

    class Contract : ActivityResultContract<AddExchangeConfig, AddExchangeResult>() {
        override fun createIntent(
            context: Context,
            input: AddExchangeConfig,
        ): Intent {
            // withData false gives an intent with no extras, which makes onPostCreate call
            // presenter.created().
            if (input.withData) {
                return Intent(context, AddExchangeActivity::class.java)
                    .putExtra(SHIFT_ID_EXTRAS, input.shiftId)
                    .putExtra(START_DATE_EXTRAS, input.startDate)
                    .putExtra(END_DATE_EXTRAS, input.endDate)
                    .putExtra(NETWORK_ID_EXTRAS, input.networkId)
                    .putExtra(FUNCTION_ID_EXTRAS, input.functionId)
                    .putExtra(NOTES_EXTRAS, input.notes)
                    .putExtra(FROM_PMT_EXTRAS, input.fromPMTShift)
            } else {
                return Intent(context, AddExchangeActivity::class.java)
            }
        }

        override fun parseResult(
            resultCode: Int,
            intent: Intent?,
        ): AddExchangeResult = AddExchangeResult(success = resultCode == Activity.RESULT_OK)
    }

    /**
     * Carries the optional shift fields into the launch intent; withData defaults to true, so
     * every field is written as an extra.
     */
    class AddExchangeConfig(
        val shiftId: String?,
        val startDate: Date?,
        val endDate: Date?,
        val networkId: String?,
        val functionId: String?,
        val notes: String?,
        val fromPMTShift: Boolean? = false,
        val withData: Boolean = true,
    ) {
        /**
         * The no-argument form sets withData false and so opens a blank exchange form.
         */
        constructor() : this(null, null, null, null, null, null, null, false)
    }

    class AddExchangeResult(
        val success: Boolean,
    )

    companion object {
        /**
         * These keys are shared by Contract.createIntent, which writes them, and onPostCreate,
         * which reads them; both sides must use the same constants.
         */
        private const val SHIFT_ID_EXTRAS = "shift_id_extras"
        private const val START_DATE_EXTRAS = "start_date_extras"
        private const val END_DATE_EXTRAS = "end_date_extras"
        private const val NETWORK_ID_EXTRAS = "network_id_extras"
        private const val FUNCTION_ID_EXTRAS = "function_id_extras"
        private const val NOTES_EXTRAS = "notes_extras"
        private const val FROM_PMT_EXTRAS = "from_pmt_extras"

        private const val FUNCTIONS_REQUEST_CODE = 102
        private const val NOTES_REQUEST_CODE = 103
    }
}
