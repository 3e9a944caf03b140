package com.dranotra.mobile.app.module.calendar.shift

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.event.ExchangeDeletedEvent
import com.dranotra.mobile.app.module.calendar.cells.BasicDateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.BasicInfoCell
import com.squareup.otto.Subscribe
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Shows a shift's date and time, community, function and notes. A shift that is already offered
 * gets a button to its exchange; a future shift of a user with flexchange gets a button to offer
 * it (through the PMT flow when the organisation plans with PMT).
 */
class ShiftDetailsPresenter(
    private val shift: Shift,
    private val userDataManager: UserDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus
) : ShiftDetailsMVPInterfaces.Presenter {

    private var view: ShiftDetailsMVPInterfaces.View? = null
    /**
     * Holds subscriptions for disposal when the view is detached.
     */
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: ShiftDetailsMVPInterfaces.View) {
        this.view = view
        // Registered only while attached, so exchanges made or deleted while detached leave
        // shift.exchangeId as it was.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        disposeBag.clear()
        // Unregistering here stops a detached presenter from receiving bus events.
        eventBus.unregister(this)
    }

    override fun created() {
        view?.setupList(createViewItems())
        setupButton()
        analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Shift)
    }

    override fun resumed() {
        analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Shift)
    }

    private fun createViewItems(): List<ViewItem> {
        // Rows come in the order community, function, notes, and a missing or empty value gets no
        // row. The external names are used only when there is no linked network or function; an
        // empty linked name is dropped, not replaced.
        val details = mutableListOf<Pair<Int, String>>()
        (shift.network?.name ?: shift.externalNetworkName)?.takeIf { it.isNotEmpty() }?.let {
            details.add(Pair(R.drawable.ic_community_filled, it))
        }
        (shift.function?.name ?: shift.externalFunctionName)?.takeIf { it.isNotEmpty() }?.let {
            details.add(Pair(R.drawable.ic_functions_filled, it))
        }
        shift.notes?.takeIf { it.isNotEmpty() }?.let {
            details.add(Pair(R.drawable.ic_chat_bubble_fill, it))
        }

        val items = mutableListOf<ViewItem>()
        // With no detail rows, the date cell is the last row and is flagged as such.
        items.add(BasicDateTimeCell(shift.startTime, shift.endTime, details.isEmpty()))
        // Only the last detail row is flagged; with community and notes, that is index 1 of 0 and
        // 1.
        details.forEachIndexed { index, (iconRes, text) ->
            items.add(BasicInfoCell(iconRes, text, index == details.size - 1))
        }
        return items
    }

    private fun setupButton() {
        // Read into locals so the button's action keeps the ids of this call; the bus events call
        // setupButton again when they change.
        val exchangeId = shift.exchangeId
        val networkId = shift.network?.id
        when {
            // Already offered: the button opens the exchange, which is looked up in its community.
            exchangeId != null && networkId != null -> view?.setupButton(
                R.string.shift_details_view_exchange,
                { view?.navigateToExchange(exchangeId, networkId) },
                true
            )
            // An exchange without a network also ends in the hidden button, as do past shifts and
            // users without flexchange. The start time is checked only when the button is set up.
            exchangeId == null && userDataManager.hasFlexchange() && shift.startTime.after(Date()) ->
                view?.setupButton(
                    R.string.add_exchange_title,
                    {
                        // The shift's fields are read at tap time, so they reflect any changes
                        // made by events.
                        view?.navigateToNewExchange(
                            shift.id,
                            shift.startTime,
                            shift.endTime,
                            shift.network?.id,
                            shift.function?.id,
                            shift.notes,
                            userDataManager.hasPMTIntegration()
                        )
                    },
                    true
                )
            else -> view?.setupButton(null, null, false)
        }
    }

    /**
     * An exchange made from this shift turns the offer button into a button to the exchange.
     */
    @Subscribe
    fun onEvent(event: ExchangeAddedEvent) {
        // An event that carries no exchange is ignored.
        val exchange = event.exchange ?: return
        // A shift without an id never matches, so a null id is not paired with an exchange's null
        // shiftId.
        if (shift.id == null || exchange.shiftId != shift.id) return

        shift.exchangeId = exchange.id
        // The exchange's network is used only when the shift has none, so a shift without a
        // community can still get the view button.
        if (shift.network == null) shift.network = exchange.network
        setupButton()
    }

    /**
     * Deleting this shift's exchange turns the button back into the offer button.
     */
    @Subscribe
    fun onEvent(event: ExchangeDeletedEvent) {
        // Same matching rule as for an added exchange: a shift without an id never matches.
        if (shift.id == null || event.exchange.shiftId != shift.id) return

        // The network is kept; the offer button comes back only for a future shift of a user with
        // flexchange.
        shift.exchangeId = null
        setupButton()
    }
}
