/*
 * Drives a screen that lists time-interval presets in one of two modes, chosen by pageType:
 * picking when a status clears, or pausing notifications. attach and detach bind the view and the
 * event bus, and created, resumed and refresh all rebuild the list through setupViews. In status
 * mode the list is fixed and a chosen date is posted as a ClearAfterDateChangedEvent. In
 * do-not-disturb mode the notification status is fetched first, a resume cell may be added above
 * the presets, and a chosen date is sent to userDataManager.pauseNotifications. Every request runs
 * on subscribeOn, reports on observeOn and is held in disposeBag until detach.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.dranotra.mobile.app.event.ClearAfterDateChangedEvent
import com.dranotra.mobile.app.event.NotificationsPausedDateChangedEvent
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusSettingViewModel
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment.TimeIntervalPresetsType
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsMVPInterfaces.Presenter
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsMVPInterfaces.View
import com.dranotra.mobile.app.module.more.time_interval_presets.cells.NotificationStatusCell
import com.dranotra.mobile.app.module.more.time_interval_presets.cells.TimeIntervalPresetCell

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * The two scheduler parameters default to a new thread for the work and the Android main thread
 * for results, and either can be replaced by the caller.
 */
class TimeIntervalPresetsPresenter(
    val pageType: TimeIntervalPresetsFragment.TimeIntervalPresetsType,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread(),
) : Presenter {

    /**
     * The view is null before attach and after detach; every call goes through ?., so calls made
     * then do nothing.
     */
    var view: View? = null
    /**
     * Holds each in-flight request so that detach can cancel them all at once.
     */
    private val disposeBag = CompositeDisposable()
    
    /* Setup */

    override fun attach(view: View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)
        // clear disposes the pending requests but leaves the bag usable, so the same presenter can
        // be attached again.
        disposeBag.clear()
    }

    override fun created() {
        setupViews()
    }

    override fun resumed() {
        // Only do-not-disturb mode does work on resume: it checks system notifications again, then
        // rebuilds the list or shows the disabled error.
        if (pageType == TimeIntervalPresetsType.DO_NOT_DISTURB) {
            if (view?.areSystemNotificationsEnabled() == true) {
                setupViews()
            } else {
                view?.showSystemNotificationsDisabledError()
            }
        }
    }

    /* Observers */

    override fun refresh() {
        setupViews()
    }

    /**
     * Routes a chosen date by mode. A null date is passed on unchanged, both in the status event
     * and to pauseNotifications.
     */
    override fun onDateSelected(date: Date?) {
        when (pageType) {
            TimeIntervalPresetsType.STATUS -> {
                eventBus.post(ClearAfterDateChangedEvent(date))
                view?.closePage()
            }
            TimeIntervalPresetsType.DO_NOT_DISTURB -> {
                pauseNotifications(date)
            }
            else -> {
                // Nothing
            }
        }
    }

    /* Actions */

    private fun setupViews() {
        when (pageType) {
            TimeIntervalPresetsType.STATUS -> {
                // Clear after presets
                view?.setupToolbar(R.string.clear_after_title)

                // The list order is the display order. Durations are in seconds, so 30 * 60 =
                // 1800, 1 * 60 * 60 = 3600 and 4 * 60 * 60 = 14400.
                val clearAfterPresets = listOf(
                    StatusSettingViewModel(
                        expirationDurationSeconds = -1
                    ),
                    StatusSettingViewModel(
                        expirationDurationSeconds = 30 * 60
                    ),
                    StatusSettingViewModel(
                        expirationDurationSeconds = 1 * 60 * 60
                    ),
                    StatusSettingViewModel(
                        expirationDurationSeconds = 4 * 60 * 60
                    ),
                    StatusSettingViewModel(
                        isDateWithoutExpiration = true
                    ),
                    StatusSettingViewModel(
                        isCustom = true
                    ),
                    StatusSettingViewModel(
                        expirationDurationSeconds = 0
                    )
                )

                view?.updateList(clearAfterPresets.mapToPresetCells())
            }
            TimeIntervalPresetsType.DO_NOT_DISTURB -> {
                // Pause notifications presets
                view?.setupToolbar(R.string.pause_notifications_title)

                fetchNotificationStatus()
            }
            else -> {
                // Nothing
            }
        }
    }

    private fun fetchNotificationStatus() {
        // != true also treats a null view as disabled, so a detached presenter stops here without
        // starting a request.
        if (view?.areSystemNotificationsEnabled() != true) {
            view?.showSystemNotificationsDisabledError()
            return
        }

        view?.startLoading()

        val single = userDataManager.fetchNotificationStatus()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        // Both outcomes stop the spinner before handling the result, so loading always ends,
        // whether the request succeeds or fails.
        val disposable = single.subscribe({
            view?.stopLoading()

            handleNotificationStatusResponse(it)
        }, {
            view?.stopLoading()

            view?.showUnknownError()
        })

        // Added to the bag so that detach disposes the request if it has not finished.
        disposeBag.add(disposable)
    }

    private fun handleNotificationStatusResponse(notificationStatus: NotificationStatus) {
        val cells = arrayListOf<ViewItem>()

        // If notifications are off, not snoozed, not schedule-paused and have no next start time,
        // an error is shown and no list is built.
        if (
            !notificationStatus.notificationsEnabled
            && !notificationStatus.snoozeEnabled
            && !notificationStatus.schedulePaused
            && notificationStatus.nextNotificationStartTime == null
        ) {
            view?.showPauseNotificationsError()
            return
        }

        // Snooze takes precedence over the schedule case. If snoozeUntil is null, no resume cell
        // is added, even though snooze is on.
        if (notificationStatus.snoozeEnabled) {
            notificationStatus.snoozeUntil?.let { snoozeUntil ->
                val notificationStatusCell = NotificationStatusCell(
                    R.string.resume_notifications_title_label,
                    R.string.resume_notifications_subtitle_label,
                    snoozeUntil
                ) {
                    // Pauses with the default null date and then closes the page on success.
                    pauseNotifications()
                }

                cells.add(notificationStatusCell)
            }
        } else if (!notificationStatus.notificationsEnabled && !notificationStatus.schedulePaused) {
            // Reached only when notifications are off and the schedule is not paused. The resume
            // cell shows the next start time, and tapping it calls pauseNotificationSchedule.
            notificationStatus.nextNotificationStartTime?.let { nextNotificationStartTime ->
                val notificationStatusCell = NotificationStatusCell(
                    R.string.resume_notifications_title_label,
                    R.string.resume_notifications_subtitle_label,
                    nextNotificationStartTime
                ) {
                    pauseNotificationSchedule()
                }

                cells.add(notificationStatusCell)
            }
        }

        // Unlike the status list, this one has no -1 entry, and both the date-without-expiration
        // entry and the custom entry are flagged as currently selected.
        val pauseNotificationsPresets = listOf(
            StatusSettingViewModel(
                expirationDurationSeconds = 30 * 60
            ),
            StatusSettingViewModel(
                expirationDurationSeconds = 1 * 60 * 60
            ),
            StatusSettingViewModel(
                expirationDurationSeconds = 4 * 60 * 60
            ),
            StatusSettingViewModel(
                isDateWithoutExpiration = true,
                isCurrentlySelected = true
            ),
            StatusSettingViewModel(
                isCustom = true,
                isCurrentlySelected = true
            ),
            StatusSettingViewModel(
                expirationDurationSeconds = 0
            )
        )

        // Any resume cell stays first in the list, above the presets.
        cells.addAll(pauseNotificationsPresets.mapToPresetCells())

        view?.updateList(cells)
    }

    /**
     * date defaults to null for the resume cell. On success the same date is posted in a
     * NotificationsPausedDateChangedEvent before the page closes; on failure only an error dialog
     * is shown.
     */
    private fun pauseNotifications(date: Date? = null) {
        view?.startLoadingDialog()

        val single = userDataManager.pauseNotifications(date)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        val disposable = single.subscribe({
            view?.stopLoadingDialog()

            /* Notify listeners that the notifications pause date has changed. */
            eventBus.post(NotificationsPausedDateChangedEvent(date))
            view?.closePage()
        }, {
            view?.stopLoadingDialog()

            view?.showUnknownErrorDialog()
        })

        disposeBag.add(disposable)
    }

    /**
     * Uses a blocking loading dialog like pauseNotifications, but it posts no event on success; it
     * only closes the page.
     */
    private fun pauseNotificationSchedule() {
        view?.startLoadingDialog()

        val single = userDataManager.pauseNotificationSchedule()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        val disposable = single.subscribe({
            view?.stopLoadingDialog()

            view?.closePage()
        }, {
            view?.stopLoadingDialog()

            view?.showUnknownErrorDialog()
        })

        disposeBag.add(disposable)
    }

    /**
     * Declared inside the presenter so that each cell's tap handler can reach view and
     * onDateSelected. Custom presets open the date-time picker, and every other preset passes its
     * expirationDate to onDateSelected, which then acts according to pageType.
     */
    private fun List<StatusSettingViewModel>.mapToPresetCells(): List<TimeIntervalPresetCell> = map { model ->
        TimeIntervalPresetCell(model) { _ ->
            if (model.isCustom) {
                view?.openDateTimePicker()
            } else {
                onDateSelected(model.expirationDate)
            }
        }
    }

}
