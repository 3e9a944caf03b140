/*
 * Shows a list of time-interval presets for either the status page or the do-not-disturb page,
 * acting as the passive view for a presenter chosen by the page type. newInstance stores the type
 * in the arguments, onCreate reads it back and builds and attaches the presenter, and
 * onViewCreated wires the list before calling created(). From then on the presenter pushes rows
 * through updateList and drives the loading, error and retry states. A custom date is picked in
 * two dialogs, first the date and then the time, and is handed back through onDateSelected.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.TimeIntervalPresetsFragmentBinding
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import java.util.Calendar
import java.util.Date

class TimeIntervalPresetsFragment : FAFragment(), TimeIntervalPresetsMVPInterfaces.View {
    companion object {
        private const val PAGE_TYPE = "page_type"

        /**
         * The type goes into the arguments bundle rather than a field, so it survives recreation
         * of the fragment and is read again in onCreate.
         */
        fun newInstance(type: TimeIntervalPresetsType): TimeIntervalPresetsFragment {
            val fragment = TimeIntervalPresetsFragment()

            val bundle = Bundle()
            bundle.putSerializable(PAGE_TYPE, type)
            fragment.arguments = bundle

            return fragment
        }
    }

    enum class TimeIntervalPresetsType {
        STATUS,
        DO_NOT_DISTURB,
    }

    /**
     * Stays null when the arguments hold no type, in which case every presenter call below is
     * skipped and the screen stays empty.
     */
    private var presenter: TimeIntervalPresetsMVPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var progressDialog: ProgressDialog? = null
    private var binding: TimeIntervalPresetsFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TimeIntervalPresetsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here, before binding is cleared, stops the presenter from driving a view whose
        // binding is gone; view methods that still run then hit binding?. and do nothing.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing or null type leaves the let block early, with no presenter created.
            val type = it.getSerializable(PAGE_TYPE) as TimeIntervalPresetsType? ?: return@let

            presenter = TimeIntervalPresetsPresenter(
                type,
                model.userDataManager,
                model.eventBus,
                model.analytics,
            )
            // Attaching happens before any view exists, so presenter calls that arrive before
            // onCreateView only reach binding?. and are silently dropped.
            presenter!!.attach(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter

            // created() runs only after the adapter is set, so the first updateList lands in an
            // adapter the RecyclerView already shows.
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        // The dialog is built lazily on first use and reused on later calls, so repeated starts
        // don't stack new dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(R.string.msg_text_loading)
            }
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun openDateTimePicker(maxDate: Date?) {
        val currentCalender: Calendar = Calendar.getInstance()
        // A single snapshot of now serves as the earliest selectable date, the default date and
        // time, and the same-day time floor, so all three agree.
        currentCalender.time = Date()

        val datePickerDialog = DatePickerDialog(
            requireContext(),
            R.style.DateTimePickerDialogTheme,
            { _, year, month, day ->
                val timePicker = BoundTimePickerDialog(
                    requireContext(),
                    R.style.DateTimePickerDialogTheme,
                    { _, hourOfDay, minute ->
                        val selectedCalendar = Calendar.getInstance()
                        // Seconds are zeroed, but Calendar.set leaves the millisecond field
                        // untouched, so it keeps the milliseconds of the moment getInstance was
                        // called.
                        selectedCalendar.set(year, month, day, hourOfDay, minute, 0)

                        presenter?.onDateSelected(selectedCalendar.time)
                    },
                    currentCalender.get(Calendar.HOUR_OF_DAY),
                    currentCalender.get(Calendar.MINUTE),
                    true
                )

                val selectedCalendar: Calendar = Calendar.getInstance()
                selectedCalendar.set(year, month, day)
                // On the current day, only times after the current minute can be picked
                if (day == currentCalender.get(Calendar.DAY_OF_MONTH) &&
                    month == currentCalender.get(Calendar.MONTH) &&
                    year == currentCalender.get(Calendar.YEAR)
                ) {
                    // The floor is one minute after now. At 14:37 on today's date, the earliest
                    // time that can be chosen is 14:38.
                    timePicker.setMin(
                        currentCalender.get(Calendar.HOUR_OF_DAY),
                        currentCalender.get(Calendar.MINUTE) + 1
                    )
                }

                timePicker.setCanceledOnTouchOutside(false)
                timePicker.show()
                timePicker.apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            },
            currentCalender.get(Calendar.YEAR),
            currentCalender.get(Calendar.MONTH),
            currentCalender.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.apply {
            setCanceledOnTouchOutside(false)
            // The earliest allowed date is the moment the picker opened, which makes today the
            // first day that can be selected.
            datePicker.minDate = currentCalender.timeInMillis
            // Without a maxDate from the presenter, the date picker has no upper bound.
            maxDate?.let {
                datePicker.maxDate = it.time
            }
            datePicker.firstDayOfWeek = Calendar.MONDAY
            show()
        }
    }

    override fun setupToolbar(titleRes: Int) {
        binding?.toolbar?.setTitle(titleRes)
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    override fun showUnknownError() {
        binding?.loadingErrorView?.apply {
            showError(
                getString(R.string.error_title_text),
                errorMessage = getString(R.string.unknown_error_dialog_body)
            )
            // The retry button asks the presenter to reload rather than repeating the last action.
            onRetry(
                R.string.try_again,
                R.drawable.ic_refresh
            ) { presenter?.refresh() }
        }
    }

    override fun showUnknownErrorDialog() {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(
                getString(R.string.ok)
            ) { _, _ -> }
            .show()
    }

    override fun showPauseNotificationsError() {
        binding?.loadingErrorView?.apply {
            showError(
                errorMessage = getString(R.string.pause_notifications_error_body)
            )
            // This error's button goes to the notification schedule screen instead of retrying.
            onRetry(
                R.string.go_to_notification_schedule,
                0
            ) { fragmentNavigation.warpToNotificationSettings() }
        }
    }

    override fun showSystemNotificationsDisabledError() {
        binding?.loadingErrorView?.apply {
            showError(
                errorMessage = getString(R.string.system_notifications_disabled_error_body)
            )
            onRetry(
                R.string.go_to_notification_settings,
                0
            ) { openNotificationSettings() }
        }
    }

    override fun areSystemNotificationsEnabled(): Boolean {
        // Reads the app-wide notification switch through model.context, so it does not need the
        // fragment to be attached.
        return NotificationManagerCompat.from(model.context).areNotificationsEnabled()
    }

    /**
     * The intent depends on the API level. From O it uses the documented package extra. Above
     * LOLLIPOP and below O it passes app_package and app_uid. LOLLIPOP itself and older fall
     * through to the app details page, addressed by a package: URI.
     */
    private fun openNotificationSettings() {
        activity?.apply {
            val intent = Intent()
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                }
                Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                else -> {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:$packageName")
                }
            }
            startActivity(intent)
        }
    }
}
