package com.dranotra.mobile.app.module.events.details.info_page

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.util.OTCalendarInsertModel
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.cells.EventDateViewItem
import com.dranotra.mobile.app.module.events.cells.EventDescriptionViewItem
import com.dranotra.mobile.app.module.events.cells.EventLocationViewItem
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.disposables.CompositeDisposable

/**
 * Builds the info page of an event: the date (tap to add it to a calendar of the device), the
 * place (tap to open it in a maps app or copy its address), the colleagues who go (tap for the
 * guest list; left out when the event hides its guest list or nobody goes yet) and the description
 * with its links. The attendees row follows the user's answers through the bus.
 */
class EventInfoPagePresenter(
    private val eventViewModel: EventViewModel,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics
) : EventInfoPageMVPInterfaces.Presenter {

    private var view: EventInfoPageMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: EventInfoPageMVPInterfaces.View) {
        this.view = view
        // Registering here and unregistering in detach must stay paired, or bus events reach a
        // detached presenter.
        eventBus.register(this)
        // The rows are built once from the view model given at construction; only the attendees
        // row changes afterwards, through the bus.
        view.updateListItems(createViewItems())
    }

    override fun detach() {
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * Nothing to reload: the page shows the view model it was created with.
     */
    override fun pageResumed() {
    }

    override fun hostResumed() {
        // Both hostResumed and pageSelected log the view, so one visit can log it more than once.
        analytics.logViewEventDetails()
    }

    override fun pageSelected() {
        analytics.logViewEventDetails()
    }

    private fun createViewItems(): List<ViewItem> {
        val items = mutableListOf<ViewItem>()

        items.add(
            EventDateViewItem(
                eventViewModel.startDate,
                eventViewModel.endDate,
                eventViewModel.isFullDayEvent,
                eventViewModel.isMultipleDayEvent
            ) {
                // The calendar entry takes the address as its location, and the name when there is
                // no address.
                view?.requestAddEventToCalendar(
                    OTCalendarInsertModel(
                        eventViewModel.name,
                        eventViewModel.startDate,
                        eventViewModel.endDate,
                        eventViewModel.isFullDayEvent,
                        eventViewModel.description,
                        eventViewModel.location?.address ?: eventViewModel.location?.name
                    )
                )
            }
        )

        // The place row needs a name or an address that is not null; blank values still pass this
        // check.
        eventViewModel.location
            ?.takeIf { it.name != null || it.address != null }
            ?.let { location -> items.add(EventLocationViewItem(location) { showLocationActions(location) }) }

        // The attendees row sits between the place and the description, where
        // updateAttendingColleaguesCell also puts it.
        createAttendingItem()?.let { items.add(it) }

        eventViewModel.description?.takeIf { it.isNotBlank() }?.let { description ->
            items.add(EventDescriptionViewItem(description) { link -> view?.openBrowserForUrl(link) })
        }

        return items
    }

    /**
     * The parameter defaults to the page's own model; onEvent passes the model carried by the bus.
     * The tap still opens eventViewModel.id, which onEvent has already checked is the same event.
     */
    private fun createAttendingItem(event: EventViewModel = eventViewModel): UsersAttendingViewItem? {
        if (event.shouldHideGuestList || !event.withGuestList) return null
        // The count falls back to the preview size, then to 0: a null count with 3 previewed users
        // gives 3.
        val count = event.noOfGoingUsers ?: event.usersPreview?.size ?: 0
        if (count <= 0) return null

        return UsersAttendingViewItem(
            count,
            event.usersPreview.orEmpty(),
            event.isPastEvent
        ) {
            view?.openAttendingUserPage(eventViewModel.id)
        }
    }

    /**
     * Open in a maps app, and copy the address when there is one.
     */
    private fun showLocationActions(location: EventLocation) {
        // A linked map keeps the insertion order, so "open in maps" is always the first option.
        val actions = linkedMapOf(R.string.event_location_open_maps to R.drawable.ic_marker_outline)
        val address = location.address
        if (address != null) {
            actions[R.string.event_location_copy_address] = R.drawable.ic_copy_outline
        }

        val sheet = ActionSheetDialog()
        sheet.setUpDialog(
            title = location.name ?: location.address,
            optionsWithLogo = actions,
            listener = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.event_location_open_maps -> view?.openMaps(location)
                        // The copy option exists only when there is an address, so this only
                        // guards against a null address.
                        R.string.event_location_copy_address -> address?.let { view?.copyAddressToClipboard(it) }
                    }
                }
            }
        )
        view?.showActionSheet(sheet)
    }

    /**
     * The user answered this event on the details page; the attendees row shows the new count,
     * or goes when nobody goes any more.
     */
    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent) {
        // Answers to other events are ignored.
        if (event.eventViewModel.id != eventViewModel.id) return

        val item = createAttendingItem(event.eventViewModel)
        if (item == null) {
            view?.removeAttendingColleaguesCell()
        } else {
            view?.updateAttendingColleaguesCell(item)
        }
    }
}
