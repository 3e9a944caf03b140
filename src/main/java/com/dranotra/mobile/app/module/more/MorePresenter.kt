/*
 * Builds and keeps up to date the rows of a "More" menu for a view. It combines user, permission
 * and organisation data read from UserDataManager with network shortcuts fetched from the API.
 * Call attachView before created or refresh, because until then every view call is skipped and bus
 * events are not received. createItems joins the user, settings, admin and account sections and a
 * logout row into one list. Shortcuts load separately: the request runs on subscribeOn, results
 * arrive on observeOn, and the section is then added or removed. Bus events rebuild single cells,
 * or the whole list when the network changes.
 */
package com.dranotra.mobile.app.module.more

import android.graphics.Color
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.organisation.NetworkShortCut
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.AccessRequestsRefreshEvent
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The API fetch and the status clear run on subscribeOn, which defaults to a new thread. Their
 * results reach the view on observeOn, which defaults to the Android main thread.
 */
class MorePresenter(
        private val userDataManager: UserDataManager,
        private val networkClient: ApiService,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : MoreMVPInterfaces.Presenter {

    /**
     * This is null before attachView and after detachView. Every access uses ?., so results or
     * events that arrive while detached have no effect.
     */
    private var view: MoreMVPInterfaces.View? = null

    /**
     * This holds the shortcut fetch and status-clear subscriptions. clear() disposes them but
     * leaves the bag usable, so a later attach can add new ones.
     */
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: MoreMVPInterfaces.View) {
        this.view = view
        // Registering here lets the @Subscribe onEvent handlers below receive bus events while a
        // view is attached.
        eventBus.register(this)
    }

    override fun detachView() {
        // Pending requests are disposed before the view is dropped, so their callbacks stop
        // running.
        disposeBag.clear()
        this.view = null
        eventBus.unregister(this)
    }

    /**
     * The static list is built in one pass. Shortcuts are requested afterwards and fill their
     * section when the response arrives.
     */
    override fun created() {
        createItems()
        loadShortcuts()
    }

    override fun refresh() {
        // The old shortcut section is removed first, so it does not stay on screen while the new
        // request runs. The static items are not rebuilt here.
        view?.removeShortcuts()
        loadShortcuts()
    }

    override fun moreTabViewed() {
        analytics.logViewMoreMenu()
    }

    private fun loadShortcuts() {
        view?.stopLoading()
        view?.startShortcutsLoading()

        // The network is read at call time, so a call made after a network change fetches that
        // network's shortcuts.
        val networkId = userDataManager.getCurrentNetwork().id

        val shortcutsObservable = networkClient.fetchNetworkShortcuts(networkId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)

        // On success the spinner stops, then the items are shown or the section is removed. On
        // failure the error is logged, the spinner stops and the section is removed.
        val shortcutsDispose = shortcutsObservable.subscribe({ result: ArrayResponse<NetworkShortCut> ->
            view?.stopShortcutsLoading()
            handleShortcutsResponse(result.items)
        }, { error: Throwable ->
            FACrashLogger.logException(error)
            view?.stopShortcutsLoading()
            view?.removeShortcuts()
        })

        disposeBag.add(shortcutsDispose)
    }

    /**
     * The order of these calls sets the order of sections on screen. replaceItems swaps out the
     * whole list rather than merging into it.
     */
    private fun createItems() {
        val items = mutableListOf<ViewItem>()

        items.addAll(createUserCells())
        items.addAll(createSettingsCells())
        items.addAll(createAdminCells())
        items.addAll(createAccountCells())
        items.add(LogoutCell({ view?.requestLogout() }))

        view?.replaceItems(items)
    }


    /**
     * An empty response removes the section, so no header is shown over an empty grid.
     */
    private fun handleShortcutsResponse(shortcuts: List<NetworkShortCut>) {
        if (shortcuts.isNotEmpty()) {
            view?.updateShortcuts(
                    createHeader(R.string.account_menu_shortcuts_title),
                    createShortcutsGridCell(shortcuts)
            )
        } else {
            view?.removeShortcuts()
        }
    }

    private fun createProfileCell(user: User): ViewItem {
        // This is true only when notificationsEnabled is exactly false. A null membership or
        // notification status gives null == false, which is false, so the user is shown as not
        // paused.
        val pausedNotifications = user.membership?.notificationStatus?.notificationsEnabled == false

        return UserProfileCell(
                profilePictureURL = user.profileImageUrl,
                initials = user.getInitials(),
                userName = user.getFullName(),
                description = R.string.account_menu_view_profile,
                mutedNotifications = pausedNotifications,
                action = { view?.openProfilePage(user.id) }
        )
    }

    private fun createUserCells(): MutableList<ViewItem> {
        val user = userDataManager.getCurrentUser()
        val cells = mutableListOf<ViewItem>()

        // The three user rows always appear in this order: profile, status, pause notifications.
        cells.addAll(arrayOf(
                createProfileCell(user),
                createUserStatusCell(),
                createPauseNotificationsCell()
        ).toList())

        return cells
    }

    private fun createSettingsCells(): MutableList<ViewItem> {
        val cells = mutableListOf<ViewItem>()

        // Colleagues is always first and marked isGroupStart, and Settings is always last and
        // marked isGroupEnd. The optional feature rows between them therefore need no group flags.
        // With no features enabled, only Colleagues and Settings appear.
        cells.add(EmptyHeaderCell())

        cells.add(ItemCell(
                category = R.color.ot_cyan,
                iconRes = R.drawable.ic_colleagues,
                titleId = R.string.account_menu_colleagues,
                isGroupStart = true,
                onClick = { view?.openColleaguesPage() }
        ))

        if (userDataManager.hasDocumentManagement()) {
            cells.add(ItemCell(
                    category = R.color.ot_yellow,
                    iconRes = R.drawable.ic_more_docs,
                    titleId = R.string.account_menu_documents,
                    onClick = { view?.openDocuments() }
            ))
        }

        if (userDataManager.hasEvents()) {
            cells.add(ItemCell(
                    category = R.color.ot_purple,
                    iconRes = R.drawable.ic_more_events,
                    titleId = R.string.account_menu_events,
                    onClick = { view?.openEvents() }
            ))
        }

        if (userDataManager.hasForms()) {
            cells.add(ItemCell(
                    category = R.color.ot_indigo,
                    iconRes = R.drawable.ic_more_forms,
                    titleId = R.string.account_menu_forms,
                    onClick = { view?.openForms() }
            ))
        }

        if (userDataManager.hasSurveys()) {
            cells.add(ItemCell(
                    category = R.color.ot_teal,
                    iconRes = R.drawable.ic_more_surveys,
                    titleId = R.string.account_menu_surveys,
                    onClick = { view?.openSurveys() }
            ))
        }

        cells.add(ItemCell(
                category = R.color.ot_blue,
                iconRes = R.drawable.ic_settings,
                titleId = R.string.account_menu_settings,
                isGroupEnd = true,
                onClick = { view?.openSettingsPage() }
        ))

        return cells
    }

    private fun createAdminCells(): MutableList<ViewItem> {
        val items: MutableList<ViewItem> = arrayListOf()

        // Show accessrequests or user management cell
        if (userDataManager.hasAccessRequest()) {
            items.add(createHeader(R.string.admin_menu_admin_title))
            items.add(createAccessRequestsCell())
        } else if (userDataManager.canInviteUsers()) {
            items.add(createHeader(R.string.admin_menu_admin_title))
            items.add(createInviteEmployeeCell())
        }

        return items
    }

    private fun createAccessRequestsCell(): AccessRequestsCell {
        // The count is read twice. The badge is shown only for counts above zero: a count of 0
        // gives hasBadge false and badgeNumber 0.
        return AccessRequestsCell(
                category = R.color.ot_green,
                iconRes = R.drawable.ic_more_user_management,
                titleId = R.string.account_menu_user_management,
                isGroupStart = true,
                isGroupEnd = true,
                hasBadge = userDataManager.getNewAccessRequestsCount() > 0,
                badgeNumber = userDataManager.getNewAccessRequestsCount(),
                onClick = { view?.openAccessRequests() }
        )
    }

    private fun createInviteEmployeeCell(): ItemCell {
        return ItemCell(
                category = R.color.ot_green,
                iconRes = R.drawable.ic_more_user_management,
                titleId = R.string.account_menu_invite_user,
                isGroupStart = true,
                isGroupEnd = true,
                onClick = { view?.openNewUserForm() }
        )
    }

    private fun createAccountCells(): MutableList<ViewItem> {
        val cells = mutableListOf<ViewItem>()

        cells.add(createHeader(R.string.account_menu_account_title))

        // This row closes the group only when there is exactly one organisation and one network,
        // because then no switch rows follow it. With 2 organisations and 1 network it stays open,
        // and the organisation switch row closes the group instead.
        cells.add(ItemCell(
                category = R.color.ot_blue,
                iconRes = R.drawable.ic_app_support,
                titleId = R.string.menu_app_support,
                showChevron = false,
                isGroupStart = true,
                isGroupEnd = userDataManager.currentOrganisations.size == 1 && userDataManager.currentNetworks.size == 1,
                onClick = { view?.openAppSupportPage() }
        ))

        if (userDataManager.currentOrganisations.size > 1) {

            // Last cell of the group when there is exactly one network
            val showNetworkHeader = userDataManager.currentNetworks.size == 1

            cells.add(ItemCell(
                    iconTintRes = R.color.fa_black,
                    iconRes = R.drawable.ic_flexchange,
                    titleId = R.string.menu_switch,
                    isGroupEnd = showNetworkHeader,
                    onClick = { view?.openChangeOrganisationPage() }
            ))
        }

        // When this row is present it is always last in the account section, so it always closes
        // the group.
        if (userDataManager.currentNetworks.size > 1) {
            cells.add(ItemCell(
                    iconTintRes = R.color.fa_black,
                    iconRes = R.drawable.ic_flexchange,
                    titleId = R.string.menu_switch_network,
                    isGroupEnd = true,
                    onClick = { view?.openChangeNetworkPage() }
            ))
        }

        return cells
    }

    private fun createShortcutsGridCell(shortcuts: List<NetworkShortCut>): ViewItem {
        val cells = mutableListOf<ShortcutItemCell>()

        // Each shortcut becomes one cell, in the order the response gave.
        for (shortcut in shortcuts) {
            // A missing colour stays null instead of being parsed.
            val color: Int? = shortcut.color?.let { Color.parseColor(it) }

            cells.add(ShortcutItemCell(
                    color = color,
                    icon = shortcut.icon,
                    text = shortcut.name,
                    onClick = action@ {
                        // The tap is logged before any branch, so it is counted even when the
                        // error is shown.
                        analytics.logOpenShortcut()

                        // If shortcut has app_info and it is installed on the device directly open
                        // the android app. If it is not installed and also has a web_info version
                        // of the shortcut open the play store in a chooser to let the user
                        // either update the app or go to the web view.
                        if (shortcut.android?.applicationId != null) {
                            // The view is handed a fallback to run if the app cannot be opened.
                            // The fallback repeats the branches below: chooser, then web page,
                            // then error.
                            view?.openShortcutApp(shortcut.android.applicationId, {
                                // Fallback when the app cannot be opened
                                if (shortcut.android.playStoreUrl != null && shortcut.web?.url != null) {
                                    view?.showShortcutChooser(shortcut.android.playStoreUrl, shortcut.web.url)
                                } else if (shortcut.web?.url != null) {
                                    view?.openShortcutWebPage(shortcut.web.url)
                                } else {
                                    view?.showShortcutError()
                                }
                            })
                            // This return stops the web or chooser branches from also running
                            // after the app launch is attempted.
                            return@action
                        }

                        // The chooser needs both the store URL and the web URL. A shortcut with a
                        // store URL but no web URL skips the chooser and ends with the error.
                        if (shortcut.android?.playStoreUrl != null && shortcut.web?.url != null) {
                            view?.showShortcutChooser(shortcut.android.playStoreUrl, shortcut.web.url)
                            return@action
                        }

                        if (shortcut.web?.url != null) {
                            view?.openShortcutWebPage(shortcut.web.url)
                            return@action
                        }

                        view?.showShortcutError()
                    }
            ))
        }

        // All shortcut cells are wrapped in one grid item, which sits under the shortcuts header.
        return ShortcutsGridCell(cells.toList())
    }

    private fun createHeader(stringRes: Int): ViewItem {
        return HeaderCell(stringRes)
    }

    fun createUserStatusCell(): ViewItem {
        // The status may be null when the user has no membership.
        val userStatus = userDataManager.getCurrentUser().membership?.status

        return UserStatusCell(userStatus, {
            // On clear clicked
            view?.startLoadingDialog()
            // Clearing the status shows a blocking dialog while the request runs. The request is
            // added to disposeBag, so detaching cancels it.
            val single = userDataManager.clearUserStatus().subscribeOn(subscribeOn).observeOn(observeOn)
            disposeBag.add(single.subscribe({
                view?.stopLoadingDialog()
                // On success the cell is rebuilt by calling this method again, which reads the
                // current user anew. A response with success false shows the same error dialog as
                // a thrown error.
                if (it.success) {
                    view?.updateUserStatusCell(createUserStatusCell())
                } else {
                    view?.showUnknownErrorDialog()
                }
            }, {
                FACrashLogger.logException(it)
                view?.stopLoadingDialog()
                view?.showUnknownErrorDialog()
            }))
        }, {
            // On open settings
            view?.openStatusSettings()
        })
    }

    private fun createPauseNotificationsCell(): ViewItem {
        // This uses the same rule as the profile cell: only an explicit false counts as paused.
        val pausedNotifications = userDataManager.getCurrentUser().membership?.notificationStatus?.notificationsEnabled == false

        return PauseNotificationsCell(pausedNotifications, onClick = { view?.openDoNotDisturbPage() })
    }

    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        // A network change rebuilds the whole list and refetches shortcuts, so feature and
        // permission rows are read again from UserDataManager.
        createItems()
        loadShortcuts()
    }

    @Subscribe
    fun onEvent(event: UpdateProfileEvent) {
        // Only the profile cell is replaced. The rest of the list stays as it is.
        view?.updateProfileCell(createProfileCell(userDataManager.getCurrentUser()))
    }

    @Subscribe
    fun onEvent(event: AccessRequestsRefreshEvent) {
        // Update the access requests cell and new badge count
        view?.updateAccessRequestsCell(createAccessRequestsCell())
        // The menu badge total is refreshed along with the cell.
        view?.showMoreBadgeNumber(userDataManager.getNewMoreBadgeCount())
    }

    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        // Events about other users are ignored.
        if (event.userId == userDataManager.getCurrentUser().id) {
            // The new status is written into the cached membership first, because
            // createUserStatusCell reads it from there. If membership is null the write is skipped
            // and the rebuilt cell shows no status.
            userDataManager.getCurrentUser().membership?.status = event.userStatus
            view?.updateUserStatusCell(createUserStatusCell())
        }
    }

    @Subscribe
    fun onEvent(event: UserNotificationStatusChangedEvent) {
        if (event.userId == userDataManager.getCurrentUser().id) {
            // The notification status is also stored before rebuilding. Both the pause cell and
            // the profile cell read the paused state, so both are refreshed.
            userDataManager.getCurrentUser().membership?.notificationStatus = event.notificationStatus
            view?.updatePauseNotificationsCell(createPauseNotificationsCell())
            view?.updateProfileCell(createProfileCell(userDataManager.getCurrentUser()))
        }
    }
}
