/*
 * Shows the More tab as a single recycler list whose rows come from the presenter, and turns the
 * presenter's requests into pushed pages, new activities, dialogs and launches of other apps. The
 * presenter exists only when the model is valid, so every presenter call is null-safe and does
 * nothing otherwise. It is attached and asked to build the menu once the view exists, and detached
 * when the view is destroyed. Besides the menu rows, the list holds a shortcuts section (a header
 * and a grid) and a loading card, both placed just above the log out row. The fragment remembers
 * the section it inserted so that a new menu or a new section can put it back or swap it.
 */
package com.dranotra.mobile.app.module.more

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.databinding.FragmentMorePageBinding
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.colleague.list.UserListFragment
import com.dranotra.mobile.app.module.documents.DocumentsFragment
import com.dranotra.mobile.app.module.events.list.EventListFragment
import com.dranotra.mobile.app.module.forms.list.FormsListFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.access_requests.list.AccessRequestsListFragment
import com.dranotra.mobile.app.module.more.access_requests.new_user.NewUserFormActivity
import com.dranotra.mobile.app.module.more.networks.SwitchNetworksFragment
import com.dranotra.mobile.app.module.more.organisation.SwitchOrganisationFragment
import com.dranotra.mobile.app.module.more.status_settings.StatusSettingsFragment
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.SettingsFragment
import com.dranotra.mobile.app.module.surveys.list.SurveyListActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * Root of the More tab: the user's profile and status, the menu of features and settings, the
 * admin and account sections, the network's shortcuts and log out. The presenter builds the rows;
 * this fragment shows them, swaps single rows when they change and opens the pages they lead to.
 */
class MoreFragment : FAMainPageFragment(), MoreMVPInterfaces.View {

    companion object {
        /**
         * The instance index goes into the arguments under FAFragment.ARGS_INSTANCE, so it
         * survives when Android recreates the fragment.
         */
        fun newInstance(instance: Int): MoreFragment {
            val args = Bundle()
            args.putInt(FAFragment.ARGS_INSTANCE, instance)
            val fragment = MoreFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while there is no view.
     */
    private var binding: FragmentMorePageBinding? = null
    /**
     * Stays null when the model is invalid in onCreate.
     */
    private var presenter: MoreMVPInterfaces.Presenter? = null
    /**
     * One adapter for every row; shortcutsIndex and replaceFirst read and write its items list
     * directly.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Created on the first startLoadingDialog and reused after that; it is dismissed in
     * onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * The shortcuts section as shown, so it can be replaced or removed as a whole.
     */
    private var shortcutsHeader: ViewItem? = null
    /**
     * Set together with shortcutsHeader, only in updateShortcuts; both null means no shortcuts
     * section is in the list.
     */
    private var shortcutsGrid: ViewItem? = null
    /**
     * One card kept for the fragment's life, so startShortcutsLoading can check whether it is
     * already listed and stopShortcutsLoading removes that same card.
     */
    private val shortcutsLoadingCard = LoadingCard()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves presenter null, so the list is never filled for an invalid model.
        if (!model.isValid()) return
        presenter = MorePresenter(model.userDataManager, model.networkClient, model.eventBus, model.analytics)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMorePageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter
            // A pull to refresh asks the presenter to reload; the spinner stays on until the
            // presenter calls stopLoading.
            it.refreshLayout.setOnRefreshListener { presenter?.refresh() }
        }

        // A recreated view starts from an empty list, so the section bookkeeping starts over too.
        shortcutsHeader = null
        shortcutsGrid = null
        // Attached before created(), so the rows the presenter produces straight away already have
        // a view to go to.
        presenter?.attachView(this)
        presenter?.created()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After detaching, the presenter no longer pushes rows to a view that is gone; the dialog
        // is dismissed so it does not outlive the fragment's window.
        presenter?.detachView()
        progressDialog?.dismiss()
        binding = null
    }

    override fun willAppear() {
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun onTabSelected() {
        presenter?.moreTabViewed()
    }

    override fun tabHostTabTouchedWhileAlreadyActive() {
        // Tapping the already active tab scrolls back to the first row.
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    // region List
    override fun replaceItems(items: List<ViewItem>) {
        // adapter.replaceItems drops the shortcut rows along with the old menu. The saved pair is
        // therefore cleared before updateShortcuts runs, so its removeShortcuts call does not try
        // to remove rows that are already gone. The pair is then inserted again above the new log
        // out row.
        adapter.replaceItems(items)
        // The shortcuts section is not part of the menu items and has to be added again.
        val header = shortcutsHeader
        val grid = shortcutsGrid
        shortcutsHeader = null
        shortcutsGrid = null
        if (header != null && grid != null) updateShortcuts(header, grid)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun startShortcutsLoading() {
        // The check keeps repeated refreshes from stacking cards. For example, with the rows
        // [profile, …, header, grid, logout], the card lands between the grid and logout.
        if (!adapter.items.contains(shortcutsLoadingCard)) {
            adapter.insertAll(listOf(shortcutsLoadingCard), shortcutsIndex())
        }
    }

    override fun stopShortcutsLoading() {
        adapter.remove(shortcutsLoadingCard)
    }

    override fun updateShortcuts(header: ViewItem, shortcutsGrid: ViewItem) {
        // The old section is removed first, so the old pair never stays next to the new one. The
        // header and grid are then inserted in that order at one index, so the header sits
        // directly above the grid.
        removeShortcuts()
        adapter.insertAll(listOf(header, shortcutsGrid), shortcutsIndex())
        this.shortcutsHeader = header
        this.shortcutsGrid = shortcutsGrid
    }

    override fun removeShortcuts() {
        // Removes the exact instances that were inserted, so menu rows of the same type are left
        // alone.
        shortcutsHeader?.let { adapter.remove(it) }
        shortcutsGrid?.let { adapter.remove(it) }
        shortcutsHeader = null
        shortcutsGrid = null
    }

    /**
     * The shortcuts section sits at the end of the menu, just above the log out row.
     */
    private fun shortcutsIndex(): Int {
        // With LogoutCell at index 9 of 10 rows, the section goes in at 9, pushing logout to the
        // end; with no LogoutCell it is appended.
        val logoutIndex = adapter.items.indexOfFirst { it is LogoutCell }
        return if (logoutIndex == -1) adapter.items.size else logoutIndex
    }

    override fun updateProfileCell(profileCell: ViewItem) {
        replaceFirst(profileCell) { it is UserProfileCell }
    }

    override fun updateUserStatusCell(userStatusCell: ViewItem) {
        replaceFirst(userStatusCell) { it is UserStatusCell }
    }

    override fun updatePauseNotificationsCell(pauseNotificationsCell: ViewItem) {
        replaceFirst(pauseNotificationsCell) { it is PauseNotificationsCell }
    }

    override fun updateAccessRequestsCell(accessRequestsCell: ViewItem) {
        replaceFirst(accessRequestsCell) { it is AccessRequestsCell }
    }

    /**
     * Replaces the first row matching predicate; a row that is not shown is not added.
     */
    private fun replaceFirst(item: ViewItem, predicate: (ViewItem) -> Boolean) {
        // Yields -1 when no row of that kind is in the menu. In that case nothing is added, so
        // these updates never change which rows the menu has.
        val index = adapter.items.indexOfFirst(predicate)
        if (index == -1) return
        // Writes the list directly and notifies one position, so only that row is rebound.
        adapter.items[index] = item
        adapter.notifyItemChanged(index)
    }

    override fun showMoreBadgeNumber(count: Int) {
        (activity as? MainActivity)?.showMoreBadgeNumber(count)
    }
    // endregion

    // region Dialogs
    override fun startLoadingDialog() {
        // With no context (fragment detached), no dialog is shown.
        val ctx = context ?: return
        // Reusing the one dialog keeps repeated calls from opening several dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(ctx).apply { setMessage(R.string.msg_text_loading) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showUnknownErrorDialog() {
        showErrorDialog(R.string.unknown_error_dialog_body)
    }

    override fun requestLogout() {
        val ctx = context ?: return
        AlertDialog.Builder(ctx, R.style.AlertDialogDeleteTheme)
            .setTitle(R.string.more_logout_confirmation_title)
            .setMessage(R.string.more_logout_confirmation_body)
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.boot_logout_button) { _, _ ->
                model.logOut()
                // The model logs out before the activity returns to splash, so the splash screen
                // starts from the logged-out state.
                fragmentNavigation.returnToSplash()
            }
            .show()
    }
    // endregion

    // region Navigation
    override fun openProfilePage(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openStatusSettings() {
        fragmentNavigation.pushFragment(StatusSettingsFragment.newInstance())
    }

    override fun openDoNotDisturbPage() {
        fragmentNavigation.pushFragment(
            TimeIntervalPresetsFragment.newInstance(TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB),
        )
    }

    override fun openColleaguesPage() {
        fragmentNavigation.pushFragment(UserListFragment())
    }

    override fun openDocuments() {
        fragmentNavigation.pushFragment(DocumentsFragment())
    }

    override fun openEvents() {
        fragmentNavigation.pushFragment(EventListFragment.newInstance(EventDataManager.EventsFilter.UPCOMING))
    }

    override fun openForms() {
        fragmentNavigation.pushFragment(FormsListFragment.newInstance())
    }

    override fun openSurveys() {
        val ctx = context ?: return
        startActivity(SurveyListActivity.newIntent(ctx))
        // The transition is overridden right after startActivity, so the new activity slides up
        // over this screen.
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openSettingsPage() {
        fragmentNavigation.pushFragment(SettingsFragment.newInstance())
    }

    override fun openAccessRequests() {
        fragmentNavigation.pushFragment(AccessRequestsListFragment())
    }

    override fun openNewUserForm() {
        val ctx = context ?: return
        startActivity(Intent(ctx, NewUserFormActivity::class.java))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openAppSupportPage() {
        val ctx = context ?: return
        startActivity(Intent(ctx, HelpActivity::class.java))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openChangeOrganisationPage() {
        fragmentNavigation.pushFragment(SwitchOrganisationFragment())
    }

    override fun openChangeNetworkPage() {
        fragmentNavigation.pushFragment(SwitchNetworksFragment())
    }
    // endregion

    // region Shortcuts
    override fun openShortcutApp(applicationId: String, onFailure: () -> Unit) {
        // getLaunchIntentForPackage gives null when no launchable app with that package is found.
        // A missing context also gives null here, and both cases go to onFailure.
        val launchIntent = context?.packageManager?.getLaunchIntentForPackage(applicationId)
        if (launchIntent == null) {
            onFailure()
            return
        }
        try {
            // The launch can still fail after an intent was found; that goes to the same
            // onFailure.
            startActivity(launchIntent)
        } catch (e: ActivityNotFoundException) {
            onFailure()
        }
    }

    override fun showShortcutChooser(playStoreUrl: String, webUrl: String) {
        val ctx = context ?: return
        // The item index follows the array order, so which == 0 is the store entry and any other
        // index opens the web URL.
        AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
            .setTitle(R.string.more_shortcut_chooser_title)
            .setItems(
                arrayOf(getString(R.string.more_shortcut_chooser_store), getString(R.string.more_shortcut_chooser_web)),
            ) { _, which ->
                openShortcutWebPage(if (which == 0) playStoreUrl else webUrl)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }

    override fun openShortcutWebPage(url: String) {
        try {
            // A URL that no installed app can view makes startActivity throw. Any exception is
            // logged and the user sees the shortcut error instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            FACrashLogger.logException(e)
            showShortcutError()
        }
    }

    override fun showShortcutError() {
        val ctx = context ?: return
        AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.more_shortcut_error)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
    // endregion
}
