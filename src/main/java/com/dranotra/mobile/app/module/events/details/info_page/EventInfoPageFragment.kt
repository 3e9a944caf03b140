/*
 * Shows one page of an event's details as a recycler list and carries out the UI actions its
 * presenter asks for. The presenter is built from the event model passed in the arguments, and it
 * pushes list items, dialogs and navigation back through the View interface. Adding to the
 * calendar is a chain of steps. The request stores the insert model and asks for calendar
 * permissions. Once they are granted, the code lists owner-access calendars and confirms the only
 * one or offers a picker. The chosen calendar id then drives the insert, which clears the stored
 * model.
 */
package com.dranotra.mobile.app.module.events.details.info_page

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.OTCalendar
import com.dranotra.mobile.app.data.util.OTCalendarInsertModel
import com.dranotra.mobile.app.databinding.EventInfoPageFragmentBinding
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem
import com.dranotra.mobile.app.module.events.guestlist.GuestListFragment
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class EventInfoPageFragment : FAPagerFragment(), EventInfoPageMVPInterfaces.View {

    /**
     * Set in onCreateView and nulled in onDestroyView. Every use is a safe call, so a call that
     * arrives after the view is gone does nothing.
     */
    private var binding: EventInfoPageFragmentBinding? = null
    /**
     * Created only when arguments exist, attached in onViewCreated and detached in onDestroyView.
     * A new view therefore gets a new presenter.
     */
    private var presenter: EventInfoPageMVPInterfaces.Presenter? = null

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Holds the pending insert across the permission request, because the result callback receives
     * only the permission map. It is cleared after a successful insert. If the permission is
     * denied, it stays set until the next request overwrites it.
     */
    private var calendarInsertModel: OTCalendarInsertModel? = null

    /**
     * A field initializer registers the launcher while the fragment is constructed, which the
     * Activity Result API requires before the fragment is started.
     */
    private val requestAddToCalender =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val granted = permissions.all { it.value }
            if (granted) {
                addEventToCalendar(calendarInsertModel)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and no parent. The container parameter
        // is not used.
        binding = EventInfoPageFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding first means any view update the presenter triggers while detaching
        // is dropped.
        binding = null
        presenter?.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter
        // Without arguments no presenter is created and the list stays empty. The !! throws if the
        // bundle lacks the event model.
        arguments?.let {
            presenter = EventInfoPagePresenter(
                it.getParcelable(EVENT_VIEW_MODEL)!!,
                model.eventBus,
                model.analytics
            )
            presenter?.attach(this)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.pageResumed()
    }

    /**
     * Reports that the host was resumed, which is separate from this page's own onResume
     * (pageResumed).
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun onPageReselected() {
        binding?.recyclerView?.scrollToTop(true)
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun showActionSheet(sheet: ActionSheetDialog) {
        sheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun requestAddEventToCalendar(calendarModel: OTCalendarInsertModel) {
        calendarInsertModel = calendarModel
        // Asks for every permission in CALENDAR_ALL at once. The callback adds the event only when
        // all of them are granted.
        requestAddToCalender.launch(PermissionsHelper.CALENDAR_ALL)
    }

    override fun copyAddressToClipboard(address: String) {
        val clipboard = (requireContext().getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
        // The label comes from a string resource, and only the address text is copied.
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label), address)
        clipboard.setPrimaryClip(clip)
        model.analytics.logCopyEventAddress()
        Toast.makeText(requireContext(), getString(R.string.address_copied_to_clipboard), Toast.LENGTH_LONG).show()
    }

    override fun openMaps(location: EventLocation) {
        // Builds a geo URI from what the location has. For example, lat 1.5, lng 2.5 and address
        // "Main St" give "geo:1.5,2.5?q=Main%20St". Coordinates alone give "geo:0,0?q=1.5,2.5",
        // and a name or address alone gives "geo:0,0?q=" plus the encoded text.
        val latLongFormatted = location.geometry?.let { "${it.lat},${it.lng}" }
        val queryFormatted = latLongFormatted?.let { "geo:$it" }
        // The address is preferred over the name, and it is URI-encoded so spaces and commas
        // survive as one query value.
        val locationEncoded = (location.address ?: location.name)?.let { Uri.encode(it) }
        val uri = if (latLongFormatted != null && locationEncoded != null) {
            Uri.parse("$queryFormatted?q=$locationEncoded")
        } else if (latLongFormatted != null) {
            Uri.parse("geo:0,0?q=$latLongFormatted")
        } else {
            Uri.parse("geo:0,0?q=$locationEncoded")
        }
        val mapIntent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
        // Launches only if some app can handle the intent, and analytics is logged only in that
        // case. Otherwise the user sees an alert.
        if (mapIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(mapIntent)
            model.analytics.logOpenEventLocation()
        } else {
            showAlert(bodyRes = R.string.maps_app_not_found_error, positiveBtnRes = R.string.dialog_ok)
        }
    }

    override fun openBrowserForUrl(url: String) {
        context?.let {
            // Does nothing when the fragment has no context or when validateURL returns null. A
            // valid URL opens in a Custom Tab styled with the main color and slide animations.
            TextHelper.validateURL(url)?.let { validUrl ->
                CustomTabsIntent.Builder().apply {
                    setToolbarColor(ColorUtil.getMainColor())
                    setStartAnimations(it, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                    setExitAnimations(it, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                }.build().launchUrl(it, Uri.parse(validUrl))
            }
        }
    }

    override fun openAttendingUserPage(eventId: String) {
        // Opens the guest list with both the Going and NotGoing lists for this event.
        fragmentNavigation.pushFragment(
            GuestListFragment.newInstance(
                eventId,
                mutableListOf(GuestListFragment.GuestListType.Going, GuestListFragment.GuestListType.NotGoing)
            )
        )
    }

    override fun removeAttendingColleaguesCell() {
        // Passes this fragment's adapter to the adapter-taking overload.
        removeAttendingColleaguesCell(adapter)
    }

    override fun updateAttendingColleaguesCell(viewItem: UsersAttendingViewItem) {
        updateAttendingColleaguesCell(adapter, viewItem)
    }

    override fun showAlert(
        @StringRes titleRes: Int?,
        @StringRes bodyRes: Int,
        @StringRes negativeBtnRes: Int?,
        @StringRes positiveBtnRes: Int,
        positiveBtnAction: (() -> Unit)?
    ) {
        // A positive action means a destructive confirmation, so the delete theme is used.
        // Otherwise the normal alert theme applies.
        AlertDialog.Builder(
            requireContext(),
            if (positiveBtnAction != null) R.style.AlertDialogDeleteTheme else R.style.AlertDialogTheme
        )
            .setMessage(getText(bodyRes)).apply {
                titleRes?.let { setTitle(getText(it)) }
                negativeBtnRes?.let {
                    // The empty listener leaves the button to just dismiss the dialog.
                    setNegativeButton(getText(it)) { _, _ -> }
                }
                setPositiveButton(getText(positiveBtnRes)) { _, _ ->
                    positiveBtnAction?.invoke()
                }
            }.show()
    }

    /**
     * Works from the parameter, which is the stored model at the time permission was granted.
     */
    private fun addEventToCalendar(calendarInsertModel: OTCalendarInsertModel?) {
        calendarInsertModel?.let {
            val context: Context = requireContext()
            val EVENT_PROJECTION: Array<String> = arrayOf(
                CalendarContract.Calendars._ID,                     // 0
                CalendarContract.Calendars.ACCOUNT_NAME,            // 1
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,   // 2
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,   // 3
            )
            // Queries every calendar on the device with no selection, reading only the four
            // projected columns by index.
            var calendarCursor: Cursor? = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                EVENT_PROJECTION,
                null,
                null,
                null
            )

            var calendarList: MutableList<OTCalendar> = mutableListOf()
            if (calendarCursor != null) {
                calendarCursor.moveToFirst()
                // The array is used only for its size, so the loop reads exactly count rows,
                // advancing the cursor once per row.
                val names = arrayOfNulls<String>(calendarCursor.count)
                for (i in names.indices) {
                    calendarList.add(
                        OTCalendar(
                            id = calendarCursor.getInt(0),
                            accountName = calendarCursor.getString(1),
                            displayName = calendarCursor.getString(2),
                            accessLevel = calendarCursor.getInt(3)
                        )
                    )
                    calendarCursor.moveToNext()
                }
            }
            calendarCursor?.close()
            // Keeps only calendars with owner access.
            calendarList = calendarList.filter { it.accessLevel == CalendarContract.Events.CAL_ACCESS_OWNER }.toMutableList()
            // If no owner-access calendar exists, nothing is shown and the model stays pending.
            if (calendarList.isNotEmpty()) {
                when {
                    calendarList.size == 1 -> {
                        val cal = calendarList[0]
                        showInsertEventAlertDialog(cal.id, cal.displayName) // Add event to the only writeable calendar we have
                    }
                    calendarList.size > 1 -> {
                        // If user has more than one valid calendars, show picker with each calendar and account name
                        showCalendarChooserActionSheet(calendarList)
                    }
                }
            }
        }
    }

    private fun showCalendarChooserActionSheet(calendars: List<OTCalendar>) {
        val dialog = ActionSheetDialog()
        // Each option is a triple of id, display name and account name, so calendars with the same
        // name can be told apart by account. The selected key is passed on as the calendar id.
        dialog.setUpDialog(
            titleRes = R.string.calendar_chooser_dialog_title,
            optionsStringWithoutLogo = ArrayList(calendars.map { Triple(it.id, it.displayName, it.accountName) }),
            listener = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    insertEventToCalendar(key)
                }
            })
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    private fun showInsertEventAlertDialog(calendarId: Int, calendarName: String) {
        // The message includes the calendar's display name. Only the positive button goes on to
        // the insert.
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.add_event_to_calendar_dialog_title))
            .setMessage(getString(R.string.add_event_to_calendar_message_title, calendarName))
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> }
            .setPositiveButton(getString(R.string.add_event_to_calendar_positive_btn)) { _, _ ->
                insertEventToCalendar(calendarId)
            }
            .show()
    }

    private fun insertEventToCalendar(calendarId: Int) {
        // Reads the field, not a parameter, so it inserts whatever model is pending. If that model
        // is null, nothing happens.
        calendarInsertModel?.let { calInsert ->
            // Insert event to the given calendar
            val context = requireContext()
            val cr = context.contentResolver
            val values = ContentValues()

            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            values.put(CalendarContract.Events.TITLE, calInsert.title)

            // An all-day event ends one day after its end date, or after its start date when there
            // is no end. A single day starting at midnight on the 5th ends at midnight on the 6th.
            if (calInsert.fullDayEvent) {
                val startMillis: Long = calInsert.startDate.time
                val endMillis: Long = (calInsert.endDate?.time ?: startMillis) + TimeUnit.DAYS.toMillis(1)
                values.put(CalendarContract.Events.ALL_DAY, 1)
                values.put(CalendarContract.Events.DTSTART, startMillis)
                values.put(CalendarContract.Events.DTEND, endMillis)
            } else {
                val startMillis: Long = calInsert.startDate.time
                // A timed event with no end date defaults to one hour, so a 10:00 start gets an
                // 11:00 end.
                val endMillis: Long = calInsert.endDate?.time ?: (startMillis + TimeUnit.HOURS.toMillis(1))
                values.put(CalendarContract.Events.DTSTART, startMillis)
                values.put(CalendarContract.Events.DTEND, endMillis)
            }

            // The time zone is derived from the start date.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, DateHelper.getTimeZoneId(calInsert.startDate))

            // Description and location are written only when present.
            calInsert.description?.let {
                values.put(CalendarContract.Events.DESCRIPTION, it)
            }

            calInsert.address?.let {
                values.put(CalendarContract.Events.EVENT_LOCATION, it)
            }

            // The inserted URI is not checked, and the toast, the analytics event and the clearing
            // of the model follow the insert call in every case.
            cr.insert(CalendarContract.Events.CONTENT_URI, values)

            Toast.makeText(requireContext(), getString(R.string.event_inserted_toast), Toast.LENGTH_SHORT).show()
            model.analytics.logSaveEventToCalendar()

            // Clear the pending insert model
            calendarInsertModel = null
        }
    }

    companion object {

        /**
         * Bundle key used by newInstance to store the event model and by onViewCreated to read it
         * back.
         */
        private const val EVENT_VIEW_MODEL = "event_view_model"

        /**
         * Use this to create the page so the event model is present in the arguments that
         * onViewCreated reads.
         */
        fun newInstance(eventViewModel: EventViewModel): EventInfoPageFragment {
            return EventInfoPageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EVENT_VIEW_MODEL, eventViewModel)
                }
            }
        }
    }
}
