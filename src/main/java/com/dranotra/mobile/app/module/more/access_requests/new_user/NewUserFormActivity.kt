/*
 * Hosts the invite form's list and turns the user's actions into presenter calls, and the
 * presenter's calls back into row swaps, choosers and dialogs. The presenter is built and attached
 * in onCreate, told the page exists in onPostCreate and detached in onDestroy. Each chooser's
 * answer comes back by its own path: the community and phone pages through activity result
 * contracts, the functions through a dialog callback, and the date through the picker's callback.
 * The presenter then pushes a new row back through an update method, which swaps it in by field
 * type. The save action's enabled state is read from the presenter whenever refreshMenu
 * invalidates the menu.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.NewUserFormActivityBinding
import com.dranotra.mobile.app.module.calendar.add_shift.select_network.SelectNetworkActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.more.access_requests.cells.ShowAllFieldsCell
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell
import com.dranotra.mobile.app.module.more.access_requests.new_user.phone_number.NewUserChangePhoneNumberActivity
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import java.util.Calendar
import java.util.Date

/**
 * The form with which an admin invites a new employee. The presenter builds the rows and decides
 * when the save action is enabled; this activity shows them, swaps rows by their field type and
 * opens the choosers: the community page, a list of the organisation's functions, the phone number
 * page, the language page and date pickers.
 */
class NewUserFormActivity : BaseActivity(), NewUserFormMVPInterfaces.View {

    private lateinit var binding: NewUserFormActivityBinding
    /**
     * Nullable so every call site uses ?.; a call made before onCreate does nothing.
     */
    private var presenter: NewUserFormMVPInterfaces.Presenter? = null
    /**
     * The rows live only in this adapter; replaceCell, removeItem and removeShowAllFieldsCell find
     * them by searching its items.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Built on the first startLoadingDialog and reused after that.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Registered in a field initializer because an AndroidX activity result has to be registered
     * before the activity starts; a cancelled pick or a missing id leaves the form as it is.
     */
    private val selectNetworkContract =
        registerForActivityResult(SelectNetworkActivity.Contract()) { result ->
            if (result.success && result.networkId != null) {
                presenter?.networkSelected(result.networkId)
            }
        }

    /**
     * Forwards only when both parts came back; a cancel, or a result with either part missing,
     * changes nothing.
     */
    private val phoneNumberContract =
        registerForActivityResult(NewUserChangePhoneNumberActivity.Contract()) { result ->
            if (result.success && result.dialCode != null && result.phoneNumber != null) {
                presenter?.phoneNumberSelected(result.dialCode, result.phoneNumber)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewUserFormActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.account_menu_invite_user, true, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Attached for the activity's whole life, so the language choice posted on the bus while
        // the language page is on top still reaches the presenter.
        presenter = NewUserFormPresenter(model.userDataManager, model.eventBus).apply {
            attach(this@NewUserFormActivity)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate and onStart, when the list and its adapter are ready for the
        // presenter's first rows.
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        // Dismissed here so the dialog's window does not outlive the activity.
        progressDialog?.dismiss()
    }

    override fun onBackPressed() {
        hideKeyboard()
        // Leaves at once, with no prompt, and drops whatever was typed; closePage uses the same
        // exit.
        finishWithModalAnimation()
    }

    // region Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_save)?.let {
            // False while the presenter is null, so the action starts disabled; an alpha of 100
            // out of 255 dims the icon to about two fifths.
            val enabled = presenter?.canInviteEmployee() == true
            it.isVisible = true
            it.isEnabled = enabled
            it.icon?.alpha = if (enabled) 255 else 100
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            hideKeyboard()
            // Validation, sending and closing are left to the presenter; returning true keeps the
            // item from being handled again further up.
            presenter?.saveRequested()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun refreshMenu() {
        // Makes the system call onPrepareOptionsMenu again, which asks canInviteEmployee anew.
        invalidateOptionsMenu()
    }
    // endregion

    // region List
    override fun updateList(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun appendItems(items: List<ViewItem>) {
        // Adds the rows after the existing ones and leaves those untouched.
        adapter.addAll(items)
    }

    override fun removeItem(type: TypedNonEditableCell.Type) {
        // Removes only the first row of that type; nothing happens when none is shown.
        adapter.items.firstOrNull { it is TypedNonEditableCell && it.type == type }?.let { adapter.remove(it) }
    }

    override fun removeShowAllFieldsCell() {
        adapter.items.firstOrNull { it is ShowAllFieldsCell }?.let { adapter.remove(it) }
    }

    /**
     * Each update method fixes its field type, so the presenter only hands over the new cell.
     */
    override fun updateNetworkCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.Network, cell)

    override fun updateFunctionsCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.Functions, cell)

    override fun updateDateOutOfServiceCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.Dos, cell)

    override fun updatePhoneNumberCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.Phone, cell)

    override fun updateDateOfBirthCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.Birthdate, cell)

    override fun updateLanguageCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.Language, cell)

    override fun updateOnboardingExpirationCell(cell: ViewItem) = replaceCell(TypedNonEditableCell.Type.OnboardingExp, cell)

    /**
     * Replaces the row of this field type; a row that is not shown is left out.
     */
    private fun replaceCell(type: TypedNonEditableCell.Type, cell: ViewItem) {
        // The search matches the type of the row on screen, not of the new cell. If the new cell
        // is not a TypedNonEditableCell of the same type, the next call for that type no longer
        // finds the row.
        val index = adapter.items.indexOfFirst { it is TypedNonEditableCell && it.type == type }
        if (index == -1) return
        // Writing into the list directly needs the notifyItemChanged that follows, or the row
        // keeps drawing the old cell.
        adapter.items[index] = cell
        adapter.notifyItemChanged(index)
    }
    // endregion

    // region Choosers
    override fun openNetworkChooser() {
        hideKeyboard()
        // The config is built with its defaults; the answer arrives in selectNetworkContract.
        selectNetworkContract.launch(SelectNetworkActivity.SelectNetworkConfig())
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * A multiple choice of the current organisation's functions, sorted by name.
     */
    override fun openFunctionsChooser(selectedFunctionIds: List<String>) {
        hideKeyboard()
        val userDataManager = model.userDataManager
        val organisationId = userDataManager.currentOrganisation.id
        // Only the current organisation's functions are offered, sorted without regard to case. A
        // selected id from another organisation is not shown and is dropped from the answer.
        val functions = userDataManager.currentFunctions
            .filter { it.organizationId == organisationId }
            .sortedBy { it.name.lowercase() }
        // checked is indexed like functions and is kept up to date by the dialog's listener, so OK
        // reads the ticks as they stand and Cancel throws them away. For example, with functions
        // A, B and C and only B selected, checked starts as false, true, false; ticking C and
        // pressing OK sends the ids of B and C.
        val checked = BooleanArray(functions.size) { selectedFunctionIds.contains(functions[it].id) }

        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.functions_hint)
            .setMultiChoiceItems(functions.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                presenter?.functionsSelected(functions.filterIndexed { index, _ -> checked[index] }.map { it.id })
            }
            .show()
    }

    override fun openPhoneChooser(dialCode: String?, phoneNumber: String?) {
        hideKeyboard()
        // Passes the current values so the phone page opens prefilled; either one may be null.
        phoneNumberContract.launch(NewUserChangePhoneNumberActivity.PhoneNumberConfig(dialCode, phoneNumber))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * The language page posts its choice on the bus (it is not opened from settings) and closes.
     */
    override fun openLanguageChooser(locale: String?) {
        hideKeyboard()
        startActivity(
            FragmentViewerActivity.newIntent(
                this,
                LanguageFragment::class.java.name,
                LanguageFragment.newBundle(isLocal = true, isFromSettings = false, externalLangLocale = locale),
            ),
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openDateTimePicker(selectedDate: Date, minDate: Date?, maxDate: Date?, callback: (Date) -> Unit) {
        hideKeyboard()
        val calendar = Calendar.getInstance().apply { time = selectedDate }
        // The picker's month is 0-based like Calendar's, so it goes into set unchanged. Hour,
        // minute and second become zero, and the time of day of selectedDate is not kept.
        val dialog = DatePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, year, month, dayOfMonth ->
                callback(Calendar.getInstance().apply { set(year, month, dayOfMonth, 0, 0, 0) }.time)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        )
        dialog.datePicker.firstDayOfWeek = Calendar.MONDAY
        // Each bound is set only when given; without it the picker does not limit that side.
        minDate?.let { dialog.datePicker.minDate = it.time }
        maxDate?.let { dialog.datePicker.maxDate = it.time }
        dialog.show()
    }
    // endregion

    // region Feedback
    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply { setMessage(R.string.msg_text_loading) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showErrorDialog(title: Int, body: Int) {
        // title and body are string resource ids; OK only closes the dialog.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun showSuccessToast() {
        Toast.makeText(this, R.string.new_user_invite_sent, Toast.LENGTH_SHORT).show()
    }

    override fun closePage() {
        // No result is set for the caller; the page just closes, as on back.
        hideKeyboard()
        finishWithModalAnimation()
    }
    // endregion
}
