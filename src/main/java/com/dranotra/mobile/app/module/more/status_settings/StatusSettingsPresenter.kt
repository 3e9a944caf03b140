/*
 * Drives a status editing screen where the user picks an emoji, a text and an end date. created()
 * seeds a shared StatusSettingViewModel from the current user's status and fetches presets to
 * build the list. Cell callbacks and bus events then change that model and push rebuilt cells to
 * the view. Saving either clears or updates the status on the server, then posts
 * UserStatusChangedEvent. attach() must come before created(), and detach() drops the view,
 * pending requests and bus registration.
 */
package com.dranotra.mobile.app.module.more.status_settings

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting
import com.dranotra.mobile.app.event.ClearAfterDateChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.dranotra.mobile.app.module.more.HeaderCell
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.PresetViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusSettingViewModel
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The subscribeOn and observeOn schedulers default to a new thread and the Android main thread,
 * and callers can pass others in their place.
 */
class StatusSettingsPresenter(private val userDataManager: UserDataManager,
                              private val eventBus: FaBus,
                              private val analytics: OTAnalytics,
                              private val subscribeOn: Scheduler = Schedulers.newThread(),
                              private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : StatusSettingsMVPInterfaces.Presenter {

    /**
     * Assigned in created(), so every callback and event handler that reads it needs created() to
     * have run first.
     */
    private lateinit var userStatusViewModel: StatusSettingViewModel

    override fun attach(view: StatusSettingsMVPInterfaces.View) {
        this.view = view

        // Registering is what lets the two @Subscribe handlers below receive events while the view
        // is attached.
        eventBus.register(this)
    }

    override fun detach() {
        view = null

        // clear() disposes any fetch or save still in flight, so their callbacks never reach a
        // detached view, and the bag can still be reused on a later attach.
        disposeBag.clear()

        eventBus.unregister(this)
    }

    override fun created() {
        // The membership can be null, in which case the model starts with a null status.
        userStatusViewModel = StatusSettingViewModel(userDataManager.getCurrentUser().membership?.status)

        view?.startLoading()
        val statusSubscription = userDataManager
                .fetchAvailableStatus()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    handleStatusResponse(it)
                }, {
                    // On a failed fetch only the spinner stops, and no list is built.
                    view?.stopLoading()
                })

        disposeBag.add(statusSubscription)
    }

    override fun resumed() {
    }

    override fun onEmojiSelected(emojiUnicode: String) {
        this.userStatusViewModel.emojiLabel = emojiUnicode

        view?.enableSaveButton()
        // The current textRes is passed along, so a text taken from a preset stays shown after the
        // emoji changes.
        view?.updateStatusInputItem(createStatusInputViewItem(userStatusViewModel.emojiLabel, userStatusViewModel.textString, userStatusViewModel.textRes))
    }

    override fun onSaveClicked() {
        view?.startLoadingDialog()

        // Whether an emoji is set decides the request: with no emoji the status is cleared, even
        // if some text was typed.
        val subscription = if (userStatusViewModel.emojiLabel == null) {
            userDataManager
                    .clearUserStatus()
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ baseResponse ->
                        view?.stopLoadingDialog()
                        if (baseResponse.success) {
                            val id = userDataManager.getCurrentUser().id
                            // The presenter is itself registered on the bus, so its own
                            // UserStatusChangedEvent handler also runs and resets the model and
                            // cached user to an empty status.
                            eventBus.post(UserStatusChangedEvent(id, null))

                            view?.closePage()
                        } else {
                            view?.showUnknownErrorDialog()
                        }
                    }, {
                        FACrashLogger.logException(it)
                        view?.stopLoadingDialog()
                        view?.showUnknownErrorDialog()
                    })
        } else {
            // When textRes is set, the text comes from the view's string lookup; the elvis falls
            // back to textString whenever that lookup yields null or the view is detached.
            userDataManager
                    .updateUserStatus(userStatusViewModel.emojiLabel, view?.getStringFromRes(userStatusViewModel.textRes)
                            ?: userStatusViewModel.textString, userStatusViewModel.endOfStatusDate)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        view?.stopLoadingDialog()
                        // A null result from the update is treated the same as a failed request.
                        if (it != null) {
                            val id = userDataManager.getCurrentUser().id
                            eventBus.post(UserStatusChangedEvent(id, it))

                            view?.closePage()
                        } else {
                            view?.showUnknownErrorDialog()
                        }
                    }, {
                        FACrashLogger.logException(it)
                        view?.stopLoadingDialog()
                        view?.showUnknownErrorDialog()
                    })
        }

        disposeBag.add(subscription)
    }

    /**
     * Builds the list in a fixed order: input cell, clear-after cell, presets header, then one
     * cell per preset. For example, three presets give six items.
     */
    private fun handleStatusResponse(statusList: List<PresetUserStatusSetting>) {
        val viewItems = ArrayList<ViewItem>()
        viewItems.addAll(arrayOf(createStatusInputViewItem(userStatusViewModel.emojiLabel, userStatusViewModel.textString),
                createClearAfterViewItem(userStatusViewModel.endOfStatusDate)))

        viewItems.add(HeaderCell(R.string.status_presets_label))
        viewItems.addAll(statusList.map {
            // Each preset cell's click lambda captures its own preset and forwards the date the
            // cell supplies.
            PresetViewItem(StatusSettingViewModel(it)) { date ->
                onPresetClicked(it.emojiLabel, it.nameRes, date)
            }
        })

        view?.updateList(viewItems)
    }

    /**
     * textRes defaults to null. The lambdas after it are, in order: text change, open emoji
     * picker, clear, show keyboard and hide keyboard.
     */
    private fun createStatusInputViewItem(emoji: String?, text: String?, textRes: Int? = null): StatusInputViewItem {
        return StatusInputViewItem(emoji, text, textRes, this::onStatusTextChanged, {
            view?.showEmojiPicker()
        }, this::onStatusClear, {
            view?.showKeyboard(true)
        }, {
            view?.showKeyboard(false)
        })
    }

    private fun createClearAfterViewItem(endDate: Date? = null): ClearAfterViewItem {
        return ClearAfterViewItem(endDate) {
            view?.openClearAfterPage()
        }
    }

    /**
     * textString is nulled so that on save the preset's text resource is resolved, not stale typed
     * text.
     */
    private fun onPresetClicked(emoji: String?, textRes: Int? = null, expDate: Date? = null) {
        userStatusViewModel.emojiLabel = emoji
        userStatusViewModel.textRes = textRes
        userStatusViewModel.textString = null
        userStatusViewModel.endOfStatusDate = expDate

        view?.updateStatusInputItem(createStatusInputViewItem(emoji, null, textRes))
        view?.updateClearAfterViewItem(createClearAfterViewItem(expDate))
        view?.enableSaveButton()
    }

    /**
     * Nulling every field makes the next save take the clear path.
     */
    private fun onStatusClear() {
        this.userStatusViewModel.emojiLabel = null
        this.userStatusViewModel.textRes = null
        this.userStatusViewModel.endOfStatusDate = null
        this.userStatusViewModel.textString = null

        view?.updateStatusInputItem(createStatusInputViewItem(null, null, null))
        view?.updateClearAfterViewItem(createClearAfterViewItem(null))
        view?.enableSaveButton()
    }

    /**
     * The emoji is replaced by whatever the input cell passes, null if none. An empty string is
     * stored as null, so the ClearAfterDateChangedEvent handler does not treat blank text as
     * content.
     */
    private fun onStatusTextChanged(textString: String, emojiLabel: String? = null) {
        this.userStatusViewModel.emojiLabel = emojiLabel
        this.userStatusViewModel.textRes = null
        this.userStatusViewModel.textString = if (textString.isEmpty()) null else textString

        view?.enableSaveButton()
    }

    @Subscribe
    fun onEvent(event: ClearAfterDateChangedEvent) {
        this.userStatusViewModel.endOfStatusDate = event.date

        view?.let {
            it.updateClearAfterViewItem(createClearAfterViewItem(event.date))

            // A new end date alone only enables saving when some status content or duration text
            // is already set.
            if (this.userStatusViewModel.durationTextRes != null || this.userStatusViewModel.textString != null
                    || this.userStatusViewModel.emojiLabel != null) {
                it.enableSaveButton()
            }
        }
    }

    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        // Events about other users are ignored.
        if (event.userId == userDataManager.getCurrentUser().id) {
            // Writes the new status into the cached current user, so later getCurrentUser() calls
            // see it.
            userDataManager.getCurrentUser().membership?.status = event.userStatus

            if (event.userStatus != null) {
                val status = event.userStatus
                userStatusViewModel.textRes = null
                userStatusViewModel.textString = status.text
                userStatusViewModel.emojiLabel = status.emoji
                userStatusViewModel.endOfStatusDate = status.expiresAt
            } else {
                this.userStatusViewModel.textRes = null
                this.userStatusViewModel.textString = null
                this.userStatusViewModel.emojiLabel = null
                this.userStatusViewModel.endOfStatusDate = null
            }

            view?.let {
                // textRes is left at its null default, so the text shown is the plain string from
                // the event.
                it.updateStatusInputItem(createStatusInputViewItem(userStatusViewModel.emojiLabel, userStatusViewModel.textString))
                it.updateClearAfterViewItem(createClearAfterViewItem(userStatusViewModel.endOfStatusDate))
            }
        }
    }

    // PRIVATE VARIABLES ------------------------------------------------------------------------ //
    private val disposeBag = CompositeDisposable()
    /**
     * Null outside attach/detach; every use goes through ?., so callbacks that arrive while
     * detached do nothing.
     */
    private var view: StatusSettingsMVPInterfaces.View? = null
    // END -- PRIVATE VARIABLES ----------------------------------------------------------------- //

}
