/*
 * Drives the notification settings screen. It shows whether the system lets the app post
 * notifications, which preference rows apply, and their stored states from the current user's
 * membership. Toggle handlers write the new value straight into that membership object. A debounce
 * then sends all three flags in one request through NotificationSettingsInteractor. While
 * attached, it also listens on the event bus for pause-status changes of the current user and
 * refreshes the pause cell.
 */
package com.dranotra.mobile.app.module.settings.notifications

import android.os.Handler
import androidx.core.app.NotificationManagerCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter to disable/enable notifications
 * and subscribed notifications
 */
class NotificationSettingsPresenter(model: Model) : FAPresenter<NotificationSettingsPresenter.ViewInterface>(model) {

    private val notificationsInteractor = NotificationSettingsInteractor(model)

    override fun onAttachView() {
        super.onAttachView()
        // This must pair with the unregister in onDetachView, so onEvent only reaches an attached
        // presenter.
        model.eventBus.register(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        model.eventBus.unregister(this)
    }

    fun updateView() {
        val notificationsEnabled = NotificationManagerCompat.from(model.context).areNotificationsEnabled()
        view?.notificationsAreDisabledView(!notificationsEnabled)
        // When the system blocks notifications, only the disabled view is updated and the rows are
        // left untouched.
        if (!notificationsEnabled) {
            return
        }
        val notificationSettings = model.userDataManager.currentUser.membership?.notifications

        view?.showFlexchangeNotificationSetting(model.userDataManager.currentNetwork.enabledComponents.contains(EnabledComponents.FLEXCHANGE))
        view?.showAccessRequestsNotificationSetting(model.userDataManager.hasAccessRequest())

        // A null stored value leaves the toggle in whatever state the view already has.
        notificationSettings?.enabledFlexchangeNotifications?.let {
            view?.setStateNotificationSettingFlexchange(it)
        }
        notificationSettings?.enabledWeeklyUpdate?.let {
            view?.setStateNotificationSettingWeeklymail(it)
        }
        notificationSettings?.enabledAccessRequestEmails?.let {
            view?.setStateNotificationSettingAccessRequests(it)
        }
    }

    fun onFlexchangeChecked(checked: Boolean) {
        val notificationSettings = model.userDataManager.currentUser.membership?.notifications
        // The edit lands in the shared membership object that changeNotificationSettings later
        // reads, which is how the value reaches the request.
        notificationSettings?.enabledFlexchangeNotifications = checked
        startQueue()
    }

    fun onWeeklymailChecked(checked: Boolean) {
        val notificationSettings = model.userDataManager.currentUser.membership?.notifications
        notificationSettings?.enabledWeeklyUpdate = checked
        startQueue()
    }

    fun onAccessRequestChecked(checked: Boolean) {
        val notificationSettings = model.userDataManager.currentUser.membership?.notifications
        notificationSettings?.enabledAccessRequestEmails = checked
        startQueue()
    }

    /**
     * True from scheduling a send until that send starts, so extra toggles in that window do not
     * schedule a second one.
     */
    private var running = false

    private fun handleQueue() {
        // Cleared before the request starts, so a toggle made while it is in flight schedules a
        // fresh send.
        running = false
        this.notificationsInteractor.changeNotificationSettings()
                ?.subscribeOn(Schedulers.newThread())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ }, { })
    }

    private fun startQueue() {
        if (running) {
            return
        }
        running = true
        // Toggles at 0 s and 1 s lead to one request at 3 s that holds both changes. Handler()
        // binds to the calling thread's Looper, so startQueue must run on a thread that has one.
        Handler().postDelayed({ handleQueue() }, 3000L)
    }

    @Subscribe
    fun onEvent(event: UserNotificationStatusChangedEvent) {
        if (event.userId == model.userDataManager.currentUser.id) {
            model.userDataManager.currentUser.membership?.let { membership ->
                membership.notificationStatus = event.notificationStatus
            }
            // on_label is shown only when notificationsEnabled is exactly false. True, or a
            // missing membership or status, gives off_label.
            view?.updatePauseNotificationCell(
                    if (model.userDataManager.currentUser.membership?.notificationStatus?.notificationsEnabled == false)
                        R.string.on_label
                    else
                        R.string.off_label
            )
        }
    }

    interface ViewInterface : FAPresenter.ViewInterface {

        fun setStateNotificationSettingFlexchange(check: Boolean)
        fun setStateNotificationSettingWeeklymail(check: Boolean)
        fun setStateNotificationSettingAccessRequests(check: Boolean)

        fun showFlexchangeNotificationSetting(shouldShow: Boolean)
        fun showAccessRequestsNotificationSetting(shouldShow: Boolean)

        fun notificationsAreDisabledView(notificationsAreDisabled: Boolean)

        fun updatePauseNotificationCell(textRes: Int)
    }
}
