/*
 * Builds the rows of a timeline filter chooser and queues the user's mute and hide toggles for
 * sending to the server in batches. Calling getChannels stores the active filter and rebuilds the
 * list, which goes to the view through setTeams. Tapping a row dismisses the view with a
 * TimelineFilter for that row. The overflow button opens an ActionSheetDialog whose choices add to
 * or remove from two pending lists. A Handler flushes those lists after QUEUE_DELAY through the
 * notification and visibility interactors, and attach and detach register and unregister the
 * presenter on the event bus.
 */
package com.dranotra.mobile.app.module.timeline.feed.filter

import android.content.Context
import android.os.Handler
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChangedChannelVissibilitySettingsEvent
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsInteractor
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsGroupCell
import com.dranotra.mobile.app.module.settings.timeline.visibility.VisibilitySettingsInteractor
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupChooserPresenter(internal var view: ViewInterface, internal var model: Model, context: Context) {
    private val userDataManager: UserDataManager = model.userDataManager
    /**
     * Read once when the presenter is built, so a later change of the current user does not reach
     * the default row's profile image.
     */
    private var user: User = model.userDataManager.currentUser
    private var currentFilter: TimelineFilter? = null
    /**
     * The context is used only here, to resolve the title of the default row when the presenter is
     * built.
     */
    private val defaultFilterTitle = context.getString(R.string.timeline_title_my_timeline)

    /**
     * True while a flush is scheduled but has not run yet, so startQueue posts at most one delayed
     * flush at a time.
     */
    private var running = false
    /**
     * Pending toggles that have not been sent yet, matched by type plus id; handleQueue empties
     * both lists when it sends them.
     */
    private val groupNotificationBody: ArrayList<TypedUserNotificationGroupSettings> = arrayListOf()
    private val groupVisibilityBody: ArrayList<TypedUserVisibilityGroupSettings> = arrayListOf()
    private val notificationsInteractor = NotificationSettingsInteractor(model)
    private val visibilityInteractor = VisibilitySettingsInteractor(model)

    companion object {
        // Delay in milliseconds passed to Handler.postDelayed before the pending toggles are sent.
        private const val QUEUE_DELAY: Long = 500
    }

    /**
     * Call detach for every attach so the event bus stops holding this presenter.
     */
    fun attach() {
        model.eventBus.register(this)
    }

    fun detach() {
        model.eventBus.unregister(this)
    }

    /**
     * The filter must be stored before setupViews runs, because every selected flag and the null
     * check for drawer mode read this field.
     */
    fun getChannels(currentFilter: TimelineFilter?) {
        this.currentFilter = currentFilter
        setupViews()
    }

    internal fun setupViews() {
        val viewItemList = mutableListOf<ViewItem>()
        val network = userDataManager.currentNetwork
        val organisation = userDataManager.currentOrganisation
        val teams = userDataManager.currentTeams
        var channels = userDataManager.channels
        // A null filter switches to drawer mode: the default and organisation rows are left out,
        // only channels with canPost == true are listed, and the organisation header is shown only
        // if any channels exist.
        val justOpenedChannelDrawer = currentFilter == null

        if (!justOpenedChannelDrawer) {
            viewItemList.add(
                TimelineSettingsGroupCell(
                    defaultFilterTitle,
                    user.profileImageUrl,
                    isSelected = currentFilter?.type == TimelineFilter.Type.DEFAULT,
                    isLastItem = true,
                    onRowClickAction = { view.dismiss(TimelineFilter(TimelineFilter.Type.DEFAULT, network.id, null)) }
                )
            )
        }

        // The header gets the team count as text, for example 3 teams give "3", and no teams give
        // an empty string.
        val pluralAbbr = if (teams.size > 0) teams.size.toString() else ""
        viewItemList.add(HeaderCell(networkName = network.name, pluralAbbrName = pluralAbbr))
        viewItemList.add(
            TimelineSettingsGroupCell(
                network.name,
                null,
                R.drawable.ic_community_icon,
                isMuted = !network.hasEnabledNotifications(),
                showOverflowMenu = network.userIsMember(),
                isSelected = currentFilter?.type == TimelineFilter.Type.NETWORK,
                onRowClickAction = { view.dismiss(TimelineFilter(TimelineFilter.Type.NETWORK, network.id, null)) },
                onOverflowClickAction = {
                    openActionSheet(
                        isMuted = !network.hasEnabledNotifications(),
                        notificationAction = { isMuted -> onNetworkNotificationChange(network.id, !isMuted) }
                    )
                }
            )
        )
        // A team row is highlighted only when the filter type is NETWORK_GROUP and its groupId
        // equals the team id.
        val shouldHighlightTeams = currentFilter?.type == TimelineFilter.Type.NETWORK_GROUP
        val sortedTeams = teams.sortedBy { it.name }
        // Teams are sorted by name, and the last row of the sorted list is marked as the last item
        // of the group.
        sortedTeams.forEach { team ->
            val isActiveTeam = shouldHighlightTeams && team.id == (currentFilter?.groupId ?: "")
            // A team with no membership counts as muted.
            val isDisabledNotifications = team.membership?.isEnabledNotifications()?.not() ?: true
            viewItemList.add(
                TimelineSettingsGroupCell(
                    title = team.name,
                    isMuted = isDisabledNotifications,
                    isSubgroup = true,
                    showOverflowMenu = team.userIsMember(),
                    isLastItem = team == sortedTeams[sortedTeams.lastIndex],
                    isSelected = isActiveTeam,
                    onRowClickAction = { view.dismiss(TimelineFilter(TimelineFilter.Type.NETWORK_GROUP, network.id, team.id)) },
                    onOverflowClickAction = {
                        openActionSheet(
                            team.membership?.isEnabledNotifications() != true,
                            notificationAction = { isMuted -> onTeamNotificationChange(team.id, !isMuted) }
                        )
                    }
                )
            )
        }

        // The organisation section appears when a filter is set or channels exist. The
        // organisation row itself is left out in drawer mode.
        if (!justOpenedChannelDrawer || channels.isNotEmpty()) {
            viewItemList.add(HeaderCell(networkName = organisation.name, pluralAbbrName = ""))
            if (!justOpenedChannelDrawer) viewItemList.add(
                TimelineSettingsGroupCell(
                    organisation.name,
                    organisation.brandIcon,
                    isSelected = currentFilter?.type == TimelineFilter.Type.ORGANISATION,
                    isLastItem = channels.isEmpty(),
                    onRowClickAction = { view.dismiss(TimelineFilter(TimelineFilter.Type.ORGANISATION, organisation.id, null)) }
                )
            )
            // A channel row is selected only when the filter type is CHANNEL and the filter id
            // matches the channel id.
            val channelId = currentFilter?.id

            if (channels.isNotEmpty()) {
                if (justOpenedChannelDrawer) {
                    // Filtering happens before the loop, so the last-item check compares against
                    // the filtered list. A null canPost excludes the channel.
                    channels = channels.filter { it.settings.canPost == true }
                }
                channels.forEach { channel ->
                    val channelIsTheCurrentlyActiveOne = channel.id == channelId && currentFilter?.type == TimelineFilter.Type.CHANNEL
                    // Tapping a channel row builds a filter with the channel id as the id and the
                    // network id in the second id slot.
                    viewItemList.add(
                        TimelineSettingsGroupCell(
                            title = channel.name,
                            iconURL = channel.theme.logoURL,
                            isLastItem = channel == channels[channels.lastIndex],
                            isHidden = channel.settings.hiddenFromFeedForUser,
                            isMuted = !channel.settings.enabledNotifications,
                            showOverflowMenu = true,
                            isSelected = channelIsTheCurrentlyActiveOne,
                            onRowClickAction = { view.dismiss(TimelineFilter(TimelineFilter.Type.CHANNEL, channel.id, network.id)) },
                            onOverflowClickAction = {
                                openActionSheet(
                                    isMuted = !channel.settings.enabledNotifications,
                                    isHiddenFromTimeline = channel.settings.hiddenFromFeedForUser,
                                    notificationAction = { isMuted -> onChannelNotificationChange(channel.id, !isMuted) },
                                    visibilityAction = { isHidden -> onChannelVisibilityChange(channel.id, !isHidden) }
                                )
                            }
                        )
                    )
                }
            }
        }
        view.setTeams(viewItemList)
    }

    /**
     * Only channels pass isHiddenFromTimeline, so only channel sheets get a hide or unhide action.
     * Each sheet shows exactly one of mute or unmute, depending on the current state.
     */
    private fun openActionSheet(isMuted: Boolean, isHiddenFromTimeline: Boolean? = null, notificationAction: (isMuted: Boolean) -> Unit, visibilityAction: ((isHidden: Boolean) -> Unit)? = null) {
        val customBottomSheetDialog = ActionSheetDialog()
        val actionsMap = mutableMapOf<Int, Int>()
        isHiddenFromTimeline?.also {
            if (it)
                actionsMap[R.string.timeline_selector_alert_action_unhide_button] = R.drawable.ic_outline_visibility
            else
                actionsMap[R.string.timeline_selector_alert_action_hide_button] = R.drawable.ic_outline_visibility_off
        }
        if (isMuted)
            actionsMap[R.string.timeline_selector_alert_action_unmute_button] = R.drawable.ic_enable_notifications_outline
        else
            actionsMap[R.string.timeline_selector_alert_action_mute_button] = R.drawable.ic_disable_notifications_outline

        customBottomSheetDialog.setUpDialog(optionsWithLogo = actionsMap, listener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(action: Int) {
                // Each callback receives the state the user asked for. For example, tapping unmute
                // on a muted channel calls notificationAction(false), and the caller turns that
                // into onChannelNotificationChange(id, true).
                when (action) {
                    R.string.timeline_selector_alert_action_hide_button -> visibilityAction?.invoke(true)
                    R.string.timeline_selector_alert_action_unhide_button -> visibilityAction?.invoke(false)
                    R.string.timeline_selector_alert_action_mute_button -> notificationAction(true)
                    R.string.timeline_selector_alert_action_unmute_button -> notificationAction(false)
                }
            }
        })
        view.showDialog(customBottomSheetDialog, "customBottomSheet")

    }

    /**
     * The event is posted right away, while the server call waits for the next flush. The
     * isVisible flag is the inverse of the isHidden choice from the sheet.
     */
    internal fun onChannelVisibilityChange(channelId: String, isVisible: Boolean) {
        model.eventBus.post(ChangedChannelVissibilitySettingsEvent())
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
     * This works as a toggle. If an entry with the same type and id is already pending, it is
     * removed and the new setting is dropped without comparing values. For example, muting and
     * then unmuting one team within 500 ms leaves nothing to send for that team.
     */
    private fun addOrRemoveNotificationGroup(setting: TypedUserNotificationGroupSettings) {
        val existingEntry = groupNotificationBody.firstOrNull { it.type == setting.type && it.id == setting.id }
        existingEntry?.let {
            groupNotificationBody.remove(existingEntry)
        } ?: groupNotificationBody.add(setting)
        startQueue()
    }

    private fun addOrRemoveVisibilityGroup(setting: TypedUserVisibilityGroupSettings) {
        val existingEntry = groupVisibilityBody.firstOrNull { it.type == setting.type && it.id == setting.id }
        existingEntry?.let {
            groupVisibilityBody.remove(existingEntry)
        } ?: groupVisibilityBody.add(setting)
        startQueue()
    }

    /**
     * Handler() binds to the calling thread's Looper, so the flush runs on the thread that queued
     * the toggle. That thread must have a Looper.
     */
    private fun runQueue() {
        Handler().postDelayed({
            handleQueue()
        }, QUEUE_DELAY)
    }

    /**
     * Toggles that arrive while a flush is pending join the same batch instead of scheduling
     * another delayed flush.
     */
    private fun startQueue() {
        if (running) return
        running = true
        runQueue()
    }

    /**
     * Clearing running first lets any toggle made after this point schedule a new flush. Each list
     * is split into per-type lists and cleared before the async call, so new toggles start a fresh
     * batch.
     */
    private fun handleQueue() {
        running = false

        if (groupNotificationBody.isEmpty() && groupVisibilityBody.isEmpty()) return
        if (groupNotificationBody.isNotEmpty()) {
            val networkSettings = groupNotificationBody.filter { it.type == NotificationGroupType.NETWORK }.map { it.userNotificationGroupSettings }
            val teamSettings = groupNotificationBody.filter { it.type == NotificationGroupType.TEAM }.map { it.userNotificationGroupSettings }
            val channelSettings = groupNotificationBody.filter { it.type == NotificationGroupType.CHANNEL }.map { it.userNotificationGroupSettings }
            groupNotificationBody.clear()
            // The request runs on a new thread, and its result is observed on the main thread with
            // empty handlers.
            notificationsInteractor.changeGroupSettings(networkSettings, teamSettings, channelSettings)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
        }
        if (groupVisibilityBody.isNotEmpty()) {
            // Only CHANNEL entries are sent, because onChannelVisibilityChange is the only
            // producer and it always uses CHANNEL.
            val channelSettings = groupVisibilityBody.filter { it.type == VisibilityGroupType.CHANNEL }.map { it.userVisibilityGroupSettings }
            groupVisibilityBody.clear()
            visibilityInteractor.changeGroupSettings(channelSettings)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
        }
    }

    /**
     * Because this is a data class, equality covers type, id and flag. The pending-list lookup
     * matches on type and id only. The getter builds a new interactor object on each access.
     */
    private data class TypedUserNotificationGroupSettings(val type: NotificationGroupType, val id: String, var enableNotifications: Boolean) {
        val userNotificationGroupSettings: NotificationSettingsInteractor.UserNotificationGroupSettings
            get() = NotificationSettingsInteractor.UserNotificationGroupSettings(id, enableNotifications)
    }

    /**
     * The flag is negated when converted, so enableVisibility true is sent to the interactor as
     * false in its second argument.
     */
    private data class TypedUserVisibilityGroupSettings(val type: VisibilityGroupType, val id: String, var enableVisibility: Boolean) {
        val userVisibilityGroupSettings: VisibilitySettingsInteractor.UserVisibilityGroupSettings
            get() = VisibilitySettingsInteractor.UserVisibilityGroupSettings(id, !enableVisibility)
    }

    private enum class NotificationGroupType {
        NETWORK, CHANNEL, TEAM
    }

    private enum class VisibilityGroupType {
        NETWORK, CHANNEL, TEAM
    }

    /**
     * setTeams receives the whole rebuilt list every time. dismiss receives the filter for the
     * tapped row. showDialog gets the action sheet together with a fixed tag.
     */
    interface ViewInterface {
        fun setTeams(items: List<ViewItem>)
        fun dismiss(success: TimelineFilter)
        fun showDialog(dialog: ActionSheetDialog, tag: String)
    }
}
