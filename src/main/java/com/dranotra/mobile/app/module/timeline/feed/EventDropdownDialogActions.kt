package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.timeline.CardObjectType
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The going / not going sheet of the timeline's event card. The event is the one the feed's
 * extra cards currently suggest; the answer is sent, then EventAttendanceStatusChangeEvent is
 * posted, which makes the presenter refetch the extra cards and redraw (or drop) the event card.
 */
class EventDropdownDialogActions(
    private val presenter: TimelinePresenter
) : ActionSheetDialog.DialogActions {

    override fun onActionSelected(key: Int) {
        // Only going and not going change anything; any other key returns before any request.
        val isGoing = when (key) {
            R.string.event_going_action -> true
            R.string.event_not_going_action -> false
            else -> return
        }
        val model = presenter.model
        // The extra cards are refetched instead of using the event on screen, so the answer goes
        // to the event currently suggested. If no EVENT card comes back, first throws and the
        // error branch shows the dialog.
        model.timelineDataManager.fetchExtraCards(model.userDataManager.currentNetwork.id)
            .map { cards -> cards.first { it.cardType == CardObjectType.EVENT }.source as Event }
            .flatMap { event ->
                model.eventDataManager.changeEventAttendance(event.id, isGoing).map { event }
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val eventViewModel = EventViewModel(event).apply { this.isGoing = isGoing }
                // isGoing comes from the user's answer, not from the server's reply.
                model.eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))
                presenter.checkUpdateEventCard()
            }, { error ->
                FACrashLogger.logException(error)
                presenter.view.showErrorDialog(R.string.unknown_error_dialog_body)
            })
    }
}
