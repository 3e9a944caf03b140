/*
 * Builds the rows of a timeline settings screen in either notification or visibility mode and
 * batches the switch changes the user makes there. setupSettings reads the current organisation,
 * network, teams and channels from the user data manager and gives each changeable row a switch
 * action that routes through an on...Change method into one of two pending lists. Each change
 * calls startQueue, which schedules one handleQueue run after QUEUE_DELAY milliseconds; that run
 * drains a list and sends it through the matching interactor. attachView must come before
 * setupSettings for the rows to reach a view.
 */
package com.dranotra.mobile.app.module.settings.timeline

import android.os.Handler

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.ChangedChannelVissibilitySettingsEvent
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsInteractor
import com.dranotra.mobile.app.module.settings.timeline.TimelineSettingsFragment.SettingsType
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsGroupCell
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsHeaderCell
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsInfoCell
import com.dranotra.mobile.app.module.settings.timeline.visibility.VisibilitySettingsInteractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * TimelineSettingsPresenter
 *
 * Control notification settings / queue for making changes
 */
class TimelineSettingsPresenter(val model: Model,
                                val eventBus: FaBus,
                                val analytics: OTAnalytics,
                                val settingsType: TimelineSettingsFragment.SettingsType)
    : TimelineSettingsMVPInterfaces.Presenter {

    /**
     * Nullable because every use goes through a safe call, so setupSettings after detachView
     * builds rows but shows nothing.
     */
    private var view: TimelineSettingsMVPInterfaces.View? = null

    /**
     * Pending changes not yet sent, holding at most one entry per type and id pair because a
     * repeat toggle removes the entry instead of adding another.
     */
    private val groupNotificationBody: MutableList<TypedUserNotificationGroupSettings>
    private val groupVisibilityBody: MutableList<TypedUserVisibilityGroupSettings>
    /**
     * True from startQueue until handleQueue runs, so a burst of changes posts only one delayed
     * run.
     */
    private var running: Boolean = false
    private val notificationsInteractor: NotificationSettingsInteractor
    private val visibilityInteractor: VisibilitySettingsInteractor
    private val userDataManager: UserDataManager

    /**
     * Tags each pending entry so handleQueue can split the list into the three lists the
     * notification interactor takes.
     */
    private enum class NotificationGroupType {
        NETWORK, CHANNEL, TEAM
    }

    /**
     * Only CHANNEL entries are read back by handleQueue; the other values are never filtered on.
     */
    private enum class VisibilityGroupType {
        NETWORK, CHANNEL, TEAM
    }

    /**
     * Registering on the bus here must be matched by detachView, which is the only place this
     * presenter unregisters.
     */
    override fun attachView(view: TimelineSettingsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
    }

    /**
     * setupSettings logs the same event in notification mode, so a screen that calls both logs it
     * twice.
     */
    override fun resumed() {
        if (settingsType == TimelineSettingsFragment.SettingsType.NOTIFICATION_SETTINGS) {
            analytics.logViewGroupNotificationSettings()
        }
    }

    override fun setupSettings() {
        if (settingsType == TimelineSettingsFragment.SettingsType.NOTIFICATION_SETTINGS) {
            analytics.logViewGroupNotificationSettings()
            view?.setToolbarTitle(R.string.push_group_settings_title)
        } else if (settingsType == TimelineSettingsFragment.SettingsType.VISIBILITY_SETTINGS) {
            view?.setToolbarTitle(R.string.timeline_settings_title)
        }
        val currentOrganisation = userDataManager.currentOrganisation
        val currentNetwork = userDataManager.currentNetwork
        val currentTeams = userDataManager.currentTeams
        val channels = userDataManager.channels

        val viewItems = mutableListOf<ViewItem>()

        if (settingsType == SettingsType.NOTIFICATION_SETTINGS) {
            viewItems.add(TimelineSettingsInfoCell(R.string.header_group_notificationsettings))
        } else if (settingsType == SettingsType.VISIBILITY_SETTINGS) {
            viewItems.add(TimelineSettingsInfoCell(R.string.timeline_settings_header))
        }

        viewItems.add(TimelineSettingsHeaderCell(R.string.settings_options_community_title))

        viewItems.add(TimelineSettingsGroupCell(
                title = currentNetwork.name,
                iconRes = R.drawable.ic_community_icon,
                isChecked = when (settingsType) {
                    // The network row reflects the network's own notification flag; in visibility
                    // mode it is fixed on.
                    SettingsType.NOTIFICATION_SETTINGS -> currentNetwork.hasEnabledNotifications()
                    SettingsType.VISIBILITY_SETTINGS -> true // networks always visible
                },
                showSwitch = true,
                onSwitchToggledAction = when (settingsType) {
                    // A non-member gets a switch with a null action, so toggling it queues
                    // nothing.
                    SettingsType.NOTIFICATION_SETTINGS -> {if (currentNetwork.userIsMember()) ({ enabled: Boolean -> onNetworkNotificationChange(currentNetwork.id, enabled) }) else null}
                    SettingsType.VISIBILITY_SETTINGS -> null
                }
        ))

        // Teams are sorted by name, and the last row is found by equality with the final element
        // of that sorted list.
        val sortedTeams = currentTeams.sortedBy { it.name }
        for (team in sortedTeams) {
            viewItems.add(TimelineSettingsGroupCell(
                    title = team.name,
                    isLastItem = team == sortedTeams[sortedTeams.size - 1],
                    isChecked = when (settingsType) {
                        // A team with no membership shows as off even if notifications would
                        // otherwise apply.
                        SettingsType.NOTIFICATION_SETTINGS -> team.membership != null && team.membership!!.isEnabledNotifications
                        SettingsType.VISIBILITY_SETTINGS -> true // teams always visible
                    },
                    isSubgroup = true,
                    showSwitch = true,
                    onSwitchToggledAction = when (settingsType) {
                        SettingsType.NOTIFICATION_SETTINGS -> {if (team.userIsMember()) ({ enabled: Boolean -> onTeamNotificationChange(team.id, enabled) }) else null}
                        SettingsType.VISIBILITY_SETTINGS -> null
                    }
            ))
        }

        viewItems.add(TimelineSettingsHeaderCell(R.string.settings_channels))

        // The organisation row is always checked and has no action; it closes the section only
        // when there are no channels to follow it.
        viewItems.add(TimelineSettingsGroupCell(
                title = currentOrganisation.name,
                iconURL = currentOrganisation.brandIcon,
                isLastItem = channels.size == 0,
                isChecked = true,
                showSwitch = true
        ))

        // Channels keep the order the user data manager returns; unlike teams they are not sorted.
        if (channels.size > 0) {
            for (channel in channels) {

                viewItems.add(TimelineSettingsGroupCell(
                        title = channel.name,
                        iconURL = channel.theme.logoURL,
                        isLastItem = channel == channels[channels.size-1],
                        isChecked = when(settingsType) {
                            SettingsType.NOTIFICATION_SETTINGS -> channel.settings.enabledNotifications
                            // The switch shows visibility, so it is the negation of the
                            // hidden-from-feed flag.
                            SettingsType.VISIBILITY_SETTINGS -> !channel.settings.hiddenFromFeedForUser
                        },
                        showSwitch = true,
                        onSwitchToggledAction = when (settingsType) {
                            SettingsType.NOTIFICATION_SETTINGS -> ({ enabled: Boolean -> onChannelNotificationChange(channel.id, enabled) })
                            SettingsType.VISIBILITY_SETTINGS -> ({ visible: Boolean -> onChannelVisibilityChange(channel.id, visible) })
                        }
                ))
            }
        }
        view?.setViewItems(viewItems)
    }

    /**
     * The bus event is posted at toggle time, up to QUEUE_DELAY before the queued change is sent.
     */
    internal fun onChannelVisibilityChange(channelId: String, isVisible: Boolean) {
        eventBus.post(ChangedChannelVissibilitySettingsEvent())
        addOrRemoveVisibilityGroup(TypedUserVisibilityGroupSettings(VisibilityGroupType.CHANNEL, channelId, isVisible))
    }

    internal fun onChannelNotificationChange(channelId: String, notificationEnabled: Boolean) {
        addOrRemoveNotificationGroup(TypedUserNotificationGroupSettings(NotificationGroupType.CHANNEL, channelId, notificationEnabled))
    }

    internal fun onTeamNotificationChange(teamId: String, notificationEnabled: Boolean) {
        addOrRemoveNotificationGroup(TypedUserNotificationGroupSettings(NotificationGroupType.TEAM, teamId, notificationEnabled))
    }

    internal fun onNetworkNotificationChange(networkId: String, notificationEnabled: Boolean) {
        addOrRemoveNotificationGroup(TypedUserNotificationGroupSettings(NotificationGroupType.NETWORK, networkId, notificationEnabled))
    }

    /**
     * A second toggle of the same item cancels the pending one, since it returns the switch to its
     * stored state. Example: team t1 turned off then on within 1500 ms adds then removes the
     * entry, and nothing for t1 is sent.
     */
    private fun addOrRemoveNotificationGroup(setting: TypedUserNotificationGroupSettings) {
        val addedSetting = groupNotificationBody.firstOrNull { it.type == setting.type && it.id == setting.id }
        if (addedSetting != null) {
            groupNotificationBody.remove(addedSetting)
        } else {
            groupNotificationBody.add(setting)
        }
        startQueue()
    }

    private fun addOrRemoveVisibilityGroup(setting: TypedUserVisibilityGroupSettings) {
        val addedSetting = groupVisibilityBody.firstOrNull { it.type == setting.type && it.id == setting.id }
        if (addedSetting != null) {
            groupVisibilityBody.remove(addedSetting)
        } else {
            groupVisibilityBody.add(setting)
        }
        startQueue()
    }

    private fun runQueue() {
        // Handler() binds to the calling thread's Looper, so handleQueue runs on the thread that
        // made the change; the delay is in milliseconds.
        Handler().postDelayed({ handleQueue() }, QUEUE_DELAY.toLong())
    }

    /**
     * Changes arriving while a run is pending only join the lists; the run already scheduled picks
     * them up.
     */
    private fun startQueue() {
        if (running) {
            return
        }
        running = true
        runQueue()
    }

    private fun handleQueue() {
        // Reset first so that any change made after this run starts schedules a fresh run.
        running = false

        if (groupNotificationBody.isEmpty() && groupVisibilityBody.isEmpty()) {
            return
        }

        // The notification list takes priority; the visibility list is sent only in a run where no
        // notification changes are pending. The switch actions built in setupSettings only fill
        // the list matching settingsType.
        if (groupNotificationBody.isNotEmpty()) {
            // Example: pending NETWORK n1, TEAM t1 and CHANNEL c1, c2 become one request with
            // lists of sizes 1, 1 and 2.
            val networks = groupNotificationBody.filter { it.type == NotificationGroupType.NETWORK }.map { it.userNotificationGroupSettings }
            val teams = groupNotificationBody.filter { it.type == NotificationGroupType.TEAM }.map { it.userNotificationGroupSettings }
            val channels = groupNotificationBody.filter { it.type == NotificationGroupType.CHANNEL }.map { it.userNotificationGroupSettings }

            // The lists are cleared before subscribing, so a failed request is not retried and its
            // changes are lost. A failed request is ignored by the error handler.
            groupNotificationBody.clear()
            notificationsInteractor.changeGroupSettings(networks, teams, channels).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { })
        } else if (groupVisibilityBody.isNotEmpty()) {
            val channels = groupVisibilityBody.filter { it.type == VisibilityGroupType.CHANNEL }.map { it.userVisibilityGroupSettings }

            // Cleared before subscribing, so changes made while the request is in flight start a
            // new batch.
            groupVisibilityBody.clear()
            visibilityInteractor.changeGroupSettings(channels).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { })
        }
    }

    /**
     * A data class, so equality also compares enableNotifications; the queue lookup therefore
     * matches on type and id alone.
     */
    private data class TypedUserNotificationGroupSettings(val type: NotificationGroupType, val id: String, var enableNotifications: Boolean) {

        /**
         * Built fresh on each read from the current id and flag.
         */
        val userNotificationGroupSettings: NotificationSettingsInteractor.UserNotificationGroupSettings
            get() = NotificationSettingsInteractor.UserNotificationGroupSettings(id, enableNotifications)
    }

    private data class TypedUserVisibilityGroupSettings(val type: VisibilityGroupType, val id: String, var enableVisibility: Boolean) {

        val userVisibilityGroupSettings: VisibilitySettingsInteractor.UserVisibilityGroupSettings
            get() = VisibilitySettingsInteractor.UserVisibilityGroupSettings(id, !enableVisibility)
    }

    /**
     * The interactors are created per presenter from the given model and share its user data
     * manager source.
     */
    init {
        this.userDataManager = model.userDataManager
        this.groupNotificationBody = ArrayList()
        this.groupVisibilityBody = ArrayList()
        this.notificationsInteractor = NotificationSettingsInteractor(model)
        this.visibilityInteractor = VisibilitySettingsInteractor(model)
    }

    companion object {

        /**
         * In milliseconds, as postDelayed expects; changes made within this window of the first
         * one go out in one request.
         */
        private const val QUEUE_DELAY = 1500L
    }
}
