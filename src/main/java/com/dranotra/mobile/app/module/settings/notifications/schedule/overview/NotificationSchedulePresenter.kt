/*
 * Loads the user's notification schedule, turns it into list rows and saves changes back to the
 * server. Fetch and save run on subscribeOn and deliver on observeOn, and are tracked in
 * disposeBag so detach cancels them. Each successful response replaces
 * notificationScheduleViewModel and rebuilds the whole list. The switch row and
 * NotificationScheduleDayChangeEvent both edit that model and then save it. attach must come
 * before created, or loading state and results have no view to reach.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.overview

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.NotificationSchedule
import com.dranotra.mobile.app.event.NotificationScheduleDayChangeEvent
import com.dranotra.mobile.app.module.more.EmptyHeaderCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationDescriptionCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationScheduleDayCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationSwitchCell
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class NotificationSchedulePresenter(
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : NotificationScheduleMVPInterfaces.Presenter {

    /**
     * clear in detach disposes the work but keeps the bag usable, so a later attach can add to it
     * again.
     */
    private val disposeBag = CompositeDisposable()
    private var view: NotificationScheduleMVPInterfaces.View? = null
    /**
     * Last schedule from the server; while null, no rows are built, no save is sent and day events
     * are ignored.
     */
    private var notificationScheduleViewModel: NotificationScheduleViewModel? = null

    override fun attach(view: NotificationScheduleMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        // Cancels any fetch or save in flight, so none of its callbacks run after detach.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        requestUserSchedule()
    }

    /**
     * Intentionally empty; loading starts only from created and refresh.
     */
    override fun resumed() {
    }

    override fun refresh() {
        requestUserSchedule()
    }

    /**
     * Both outcomes stop loading first; a failed fetch shows the inline error with retry.
     */
    fun requestUserSchedule() {
        view?.startLoading()
        disposeBag.add(
            userDataManager.fetchNotificationSchedule()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    { notificationResponse ->
                        view?.stopLoading()
                        handleScheduleResponse(notificationResponse)
                    },
                    {
                        view?.stopLoading()
                        view?.showUnknownError()
                    })
        )
    }

    fun updateUserSchedule() {
        // Sends the whole model, not only the changed field; with nothing loaded yet the call does
        // nothing.
        notificationScheduleViewModel?.let { viewModel ->
            view?.startLoading()
            disposeBag.add(
                userDataManager.updateNotificationSchedule(viewModel.toNotificationScheduleDTO())
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe(
                        { notificationResponse ->
                            view?.stopLoading()
                            // On failure the local model keeps the edit but the list is not
                            // rebuilt.
                            handleScheduleUpdateResponse(notificationResponse)
                        },
                        {
                            view?.stopLoading()
                            view?.showUnknownErrorDialog()
                        })
            )
        }
    }

    private fun handleScheduleResponse(notificationSchedule: NotificationSchedule) {
        notificationScheduleViewModel = NotificationScheduleViewModel(notificationSchedule)
        view?.updateList(createViews())
    }

    private fun handleScheduleUpdateResponse(notificationSchedule: NotificationSchedule) {
        // The server's returned schedule replaces the local model, so the list shows what was
        // stored.
        notificationScheduleViewModel = NotificationScheduleViewModel(notificationSchedule)
        view?.updateList(createViews())
    }

    /**
     * Rows are description, spacer and switch, then, only when enabled, a spacer and one row per
     * day; two days give 6 rows, and disabled gives 3.
     */
    private fun createViews(): List<ViewItem> {
        return notificationScheduleViewModel?.let {
            val viewItems = mutableListOf<ViewItem>()
            viewItems.addAll(listOf(
                NotificationDescriptionCell(R.string.notificaiton_schedule_description),
                EmptyHeaderCell(),
                NotificationSwitchCell(
                    R.string.notification_schedule_switch_label,
                    it.enabled
                ) { isEnabled ->
                    it.enabled = isEnabled
                    // The toggle is written into the model first because the save sends that
                    // model.
                    updateUserSchedule()
                }
            ))
            if(it.enabled) {
                viewItems.add(EmptyHeaderCell())
                viewItems.addAll(createDayCells())
            }
            viewItems
        } ?: listOf()
    }

    private fun createDayCells(): List<ViewItem> {
        return notificationScheduleViewModel?.let {schedule ->
            schedule.schedules.map {dayModel ->
                NotificationScheduleDayCell(dayModel) {
                    // Passes a copy of the day model, and the stored entry is replaced only when
                    // the change event comes back.
                    view?.openDay(dayModel.copy())
                }
            }
        } ?: listOf()
    }

    /**
     * Otto delivers this while the presenter is registered, from attach until detach, which
     * includes the time a day screen is on top.
     */
    @Subscribe
    fun onEvent(event: NotificationScheduleDayChangeEvent) {
        notificationScheduleViewModel?.let {model ->
            val currentIndex = model.schedules.indexOfFirst { modelDay -> modelDay.day == event.dayViewModel.day }
            model.schedules[currentIndex] = event.dayViewModel
            updateUserSchedule()
        }
    }
}
