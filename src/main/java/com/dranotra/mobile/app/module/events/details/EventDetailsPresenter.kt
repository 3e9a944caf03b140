/*
 * Drives an event details screen from one EventViewModel. It paints the header (image, date,
 * title, extra info, attendance button) and lets the user change attendance through an action
 * sheet. Each change goes to EventDataManager on the subscribe scheduler, and the result comes
 * back on the observe scheduler. A success or a recognised 403 error body updates the shared view
 * model in place, repaints the header and posts an EventAttendanceStatusChangeEvent on the bus.
 * attach must come before created for anything to be drawn, and detach clears pending requests and
 * unregisters from the bus.
 */
package com.dranotra.mobile.app.module.events.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.events.AttendanceErrorBody
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.google.gson.Gson
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Schedulers are constructor parameters so callers can swap them. By default work runs on a new
 * thread and results are delivered on the Android main thread.
 */
class EventDetailsPresenter(
        val eventViewModel: EventViewModel,
        val openedFromCalendar: Boolean,
        val model: Model,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): EventDetailsMVPInterfaces.Presenter {

    /**
     * Stays null outside attach and detach. Every view call uses ?., so results that arrive after
     * detach change the view model but draw nothing.
     */
    private var view: EventDetailsMVPInterfaces.View? = null
    /**
     * detach calls clear() rather than dispose(), which cancels pending requests but leaves the
     * bag usable for a later attach.
     */
    private var disposeBag = CompositeDisposable()

    private var eventBus: FaBus = model.eventBus

    private var userDataManager: UserDataManager = model.userDataManager
    private var eventDataManager: EventDataManager = model.eventDataManager
    private var analytics: OTAnalytics = model.analytics

    // Public

    override fun attach(view: EventDetailsMVPInterfaces.View) {
        this.view = view
        // Registration here is paired with unregister in detach, so the presenter only takes bus
        // events while a view is attached.
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * Draws every header part once from the current view model. The calendar view is also logged
     * in resumed, so both paths log when the presenter is opened from the calendar.
     */
    override fun created() {
        updateHeaderImage()
        updateHeaderDate()
        updateHeaderTitle()
        updateHeaderExtraInfo()
        updateHeaderButton()

        if (openedFromCalendar) {
            analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Event)
        }
    }

    override fun resumed() {
        if (openedFromCalendar) {
            analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Event)
        }
    }

    override fun eventButtonClicked() {
        // A new action sheet is built on each click, so its listener always sees the current
        // eventViewModel state.
        view?.showActionSheet(createGoingActionSheet())
    }

    override fun changeAttendanceStatus(isGoing: Boolean) {
        // Choosing the current answer again does nothing. isGoing can be null (no answer yet),
        // which differs from both true and false, so either choice goes ahead from that state.
        if (eventViewModel.isGoing == isGoing) return
        // Only an earlier "going" held a spot and a place among the attendees.
        val wasGoing = eventViewModel.isGoing == true

        // The button shows loading until one of the two callbacks below turns it off.
        view?.updateHeaderButtonLoading(true)

        val disposable = eventDataManager.changeEventAttendance(eventViewModel.id, isGoing)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.updateHeaderButtonLoading(false)

                    // Return if response is not successful
                    if (!it.success) {
                        view?.showAlert(R.string.error_title_text, R.string.unknown_error_dialog_body, posBtnId = R.string.dialog_ok)
                        return@subscribe
                    }

                    // The view model changes only after the server reports success, so a failed
                    // request leaves the old state shown.
                    eventViewModel.isGoing = isGoing

                    updateHeaderButton()

                    // The attendee list is changed only when it is visible. A move from null to
                    // false removes nobody, because the user was never added.
                    if (!eventViewModel.shouldHideGuestList) {
                        if (isGoing) {
                            eventViewModel.addAttendingUser(userDataManager.currentUser)
                        } else if (wasGoing) {
                            eventViewModel.removeAttendingUser(userDataManager.currentUser)
                        }
                    }

                    // Only limited events carry a count. With 5 spots left, answering going gives
                    // 4, and going then not going gives 5 again. A move from null to false leaves
                    // the count at 5.
                    eventViewModel.remainingSpotsCount?.let {
                        if (isGoing) {
                            eventViewModel.remainingSpotsCount = it - 1
                        } else if (wasGoing) {
                            eventViewModel.remainingSpotsCount = it + 1
                        }
                    }

                    updateHeaderExtraInfo()

                    // Posting the mutated view model lets other screens listening on the bus match
                    // this attendance change.
                    eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))
                }, {
                    view?.updateHeaderButtonLoading(false)

                    // Only a 403 body is parsed for a reason. Any other failure, including network
                    // errors, shows the generic alert.
                    if (it is HttpException && it.code() == 403) {
                        it.response()?.errorBody()?.string()?.let {
                            // A parse exception and a null result both fall through to the generic
                            // alert, and return@let leaves the block before the when.
                            val error = try {
                                Gson().fromJson(it, AttendanceErrorBody::class.java)
                            } catch (e: Exception) {
                                null
                            } ?: run {
                                view?.showAlert(R.string.error_title_text, R.string.unknown_error_dialog_body, posBtnId = R.string.dialog_ok)
                                return@let
                            }

                            when {
                                error.isEventCanceled -> {
                                    eventViewModel.isCanceled = true

                                    eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))

                                    view?.showAlert(
                                            bodyId = R.string.alert_event_canceled_body,
                                            posBtnId = R.string.dialog_ok)

                                    updateHeaderExtraInfo()
                                    updateHeaderButton()
                                }
                                error.isEventDeadlineExceeded -> {
                                    // Both flags are set so that updateHeaderExtraInfo takes its
                                    // limits-or-deadline branch and shows the deadline.
                                    eventViewModel.hasRegistrationDeadline = true
                                    eventViewModel.registrationDeadlineExceeded = true

                                    eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))

                                    view?.showAlert(
                                            bodyId = R.string.alert_event_deadline_exceeded_body,
                                            posBtnId = R.string.dialog_ok)

                                    updateHeaderExtraInfo()
                                    updateHeaderButton()
                                }
                                error.isEventGuestListLimitReached -> {
                                    eventViewModel.hasMaxAvailableSpots = true
                                    // Forcing zero spots and canAttend false makes
                                    // updateHeaderButton disable the button unless the user is
                                    // already going.
                                    eventViewModel.remainingSpotsCount = 0
                                    eventViewModel.canAttend = false

                                    eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))

                                    view?.showAlert(
                                            bodyId = R.string.alert_event_guest_list_limit_reached_body,
                                            posBtnId = R.string.dialog_ok)

                                    updateHeaderExtraInfo()
                                    updateHeaderButton()
                                }
                                else -> view?.showAlert(R.string.error_title_text, R.string.unknown_error_dialog_body, posBtnId = R.string.dialog_ok)
                            }
                        }
                    } else {
                        view?.showAlert(R.string.error_title_text, R.string.unknown_error_dialog_body, posBtnId = R.string.dialog_ok)
                    }
                })

        disposeBag.add(disposable)
    }

    // Private

    private fun updateHeaderImage() {
        view?.updateHeaderImage(eventViewModel.imageUrl)
    }

    private fun updateHeaderDate() {
        view?.updateHeaderDate(eventViewModel.startDate, eventViewModel.endDate, eventViewModel.isFullDayEvent)
    }

    private fun updateHeaderTitle() {
        view?.updateHeaderTitle(eventViewModel.name, if (eventViewModel.isPastEvent) R.color.gray else R.color.dark_gray_6)
    }

    private fun updateHeaderExtraInfo() {
        // Priority order: past events never show extra info, then cancellation, then spot or
        // deadline info, and otherwise the info is hidden.
        when {
            eventViewModel.isPastEvent -> view?.showHeaderExtraInfo(false)
            eventViewModel.isCanceled -> {
                view?.showHeaderExtraInfo(true)
                view?.updateHeaderEventCanceledExtraInfo()
            }
            eventViewModel.hasMaxAvailableSpots || eventViewModel.hasRegistrationDeadline -> {
                view?.showHeaderExtraInfo(true)
                view?.updateHeaderSpotsLeftInfo(eventViewModel.remainingSpotsCount, eventViewModel.registrationDeadline)
            }
            else -> view?.showHeaderExtraInfo(false)
        }
    }

    private fun updateHeaderButton() {
        // Past events and events without a guest list hide the button. A user who was going still
        // sees the attended chip.
        if (eventViewModel.isPastEvent || !eventViewModel.withGuestList) {
            view?.showHeaderButton(false)

            if (eventViewModel.isGoing == true) {
                view?.showAttendedChip()
            }
        } else {
            // A cancelled event hides the button, but its going state is still applied below so
            // the button is correct if it is shown again.
            view?.showHeaderButton(!eventViewModel.isCanceled)

            when (eventViewModel.isGoing) {
                null -> view?.updateHeaderButtonNeutral()
                true -> view?.updateHeaderButtonGoing()
                false -> view?.updateHeaderButtonNotGoing()
            }

            // The button stays enabled for a user who is already going, even when canAttend is
            // false, so that user can still switch to not going.
            view?.enableHeaderButton(eventViewModel.canAttend || eventViewModel.isGoing == true)
        }
    }

    /**
     * Action ids are the string resource ids of the options. linkedMapOf keeps going listed before
     * not going.
     */
    private fun createGoingActionSheet(): ActionSheetDialog {
        val actionSheetDialog = ActionSheetDialog()
        actionSheetDialog.setUpDialog(
                titleRes = R.string.event_action_sheet_title,
                listener = object : ActionSheetDialog.DialogActions {
                    override fun onActionSelected(actionId: Int) {
                        when (actionId) {
                            R.string.event_going_action -> changeAttendanceStatus(true)
                            R.string.event_not_going_action -> {
                                // Leaving after the registration deadline needs confirmation,
                                // because the user may not be able to register again. The positive
                                // callback then sends false.
                                if (eventViewModel.registrationDeadlineExceeded && eventViewModel.isGoing == true) {
                                    view?.showAlert(
                                            title = R.string.alert_not_going_title,
                                            bodyId = R.string.alert_not_going_body,
                                            negBtnId = R.string.alert_not_going_negative_btn,
                                            posBtnId = R.string.alert_not_going_positive_btn,
                                            interfaceCallback = { changeAttendanceStatus(false) })
                                } else {
                                    changeAttendanceStatus(false)
                                }
                            }
                        }
                    }
                },
                optionsWithLogo = linkedMapOf(
                        R.string.event_going_action to R.drawable.ic_checkmark_round_filled,
                        R.string.event_not_going_action to R.drawable.ic_cross_round_filled))

        return actionSheetDialog
    }
}
