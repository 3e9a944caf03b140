/*
 * The activity only draws what the presenter asks for: it forwards lifecycle steps, scrolling,
 * pull-to-refresh, chip taps and the menu tap to the presenter, which answers through the View
 * methods below. The presenter is attached at the end of onCreate, but its first load waits for
 * created() in onPostCreate, so the binding, adapter and listeners are all in place by then. Rows
 * are found again by type and id, by scanning the adapter's items.
 */
package com.dranotra.mobile.app.module.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.NotificationCenterActivityBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.google.android.material.chip.Chip
import java.io.Serializable

/**
 * The notification centre: the user's activities with filter chips (all, unread, priority),
 * paged as the list is scrolled, pull to refresh. Tapping a notification closes the centre and
 * hands its id, type and network back, so the opener navigates to it.
 */
class NotificationCenterActivity : BaseActivity(), NotificationCenterVIPInterfaces.View {

    /**
     * The three result keys are written by showNotification and read back by Contract.parseResult,
     * so both sides must use the same key.
     */
    companion object {
        private const val RESULT_ID_KEY = "notification_id"
        private const val RESULT_TYPE_KEY = "notification_type"
        private const val RESULT_NETWORK_ID_KEY = "notification_network_id"
        /**
         * The id given to the menu item in onCreateOptionsMenu and matched in
         * onOptionsItemSelected.
         */
        private const val MENU_OVERFLOW = 1
        /**
         * Converted to pixels with the screen density, so at a density of 1.5 the gap is 12 px.
         */
        private const val CHIP_SPACING_DP = 8

        /** Light grey behind an unselected filter chip. */
        private const val CHIP_BACKGROUND_COLOR = 0x1A000000
    }

    /** Nothing is configured yet; kept so the opener's launch call stays stable. */
    class NotificationCenterConfig : Serializable

    /**
     * [success] when a notification was tapped; [id], [type] and [networkId] are the ones of that
     * notification.
     */
    class NotificationCenterResult(
        val success: Boolean,
        val id: String? = null,
        val type: String? = null,
        val networkId: String? = null
    )

    /**
     * The config carries nothing, so createIntent only names the activity.
     */
    class Contract : ActivityResultContract<NotificationCenterConfig, NotificationCenterResult>() {

        override fun createIntent(context: Context, input: NotificationCenterConfig): Intent =
            Intent(context, NotificationCenterActivity::class.java)

        override fun parseResult(resultCode: Int, intent: Intent?): NotificationCenterResult {
            // Leaving with back never calls setResult, so the code stays RESULT_CANCELED and the
            // opener gets success false with no id.
            if (resultCode != Activity.RESULT_OK || intent == null) return NotificationCenterResult(false)
            return NotificationCenterResult(
                true,
                intent.getStringExtra(RESULT_ID_KEY),
                intent.getStringExtra(RESULT_TYPE_KEY),
                intent.getStringExtra(RESULT_NETWORK_ID_KEY)
            )
        }
    }

    private lateinit var binding: NotificationCenterActivityBinding
    /**
     * Nullable, so callbacks that fire before onCreate has attached it, or after onDestroy, are
     * skipped.
     */
    private var presenter: NotificationCenterVIPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private lateinit var paginationListener: OTPaginationScrollListener
    /**
     * Kept in a field, so every chip's click listener calls the callback from the latest
     * updateTopBarChips call.
     */
    private var chipsCallback: ((key: Int, selected: Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationCenterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbar, R.string.notification_center_title, true)

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // When the end of the list is reached, the presenter is told; whether another page is
        // loaded is left to the presenter.
        paginationListener = object : OTPaginationScrollListener(layoutManager) {
            override fun reachedEndOfList() {
                presenter?.scrolledToBottom()
            }
        }
        binding.recyclerView.addOnScrollListener(paginationListener)

        binding.swipeRefreshLayout.setColorSchemeColors(ColorUtil.mainColor)
        // The new-notifications chip is hidden first, since the refresh will load those
        // notifications.
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.newNotificationsChip.hide()
            presenter?.refresh()
        }
        // The chip starts hidden and is shown only through showNewNotificationsChip.
        binding.newNotificationsChip.hide()

        presenter = NotificationCenterPresenter(
            NotificationCenterInteractor(model.userDataManager),
            FaBus.getInstance(),
            model.analytics
        )
        presenter?.attachView(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onDestroy() {
        // The presenter is detached before the activity is torn down, so late responses no longer
        // reach this view.
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item is labelled "mark all as read" but only tells the presenter that it was tapped;
        // the presenter decides what follows.
        menu.add(Menu.NONE, MENU_OVERFLOW, 0, R.string.notification_mark_all_as_read)
            .setIcon(android.R.drawable.ic_menu_more)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_OVERFLOW -> {
                presenter?.overflowMenuClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back leaves with the same slide-out animation as showNotification.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    // NotificationCenterVIPInterfaces.View
    override fun updateTopBarChips(chips: List<Pair<Int, Boolean>>, onChipSelected: (key: Int, selected: Boolean) -> Unit) {
        // Each call removes and rebuilds every chip. Each key is a string resource, used both as
        // the label and as the tag that selectChip matches.
        chipsCallback = onChipSelected
        binding.chipsContainer.removeAllViews()
        val mainColor = ColorUtil.mainColor
        chips.forEach { (key, selected) ->
            val chip = Chip(this).apply {
                setText(key)
                tag = key
                isCheckable = true
                isCheckedIconVisible = false
                isChecked = selected
                // A checked chip takes the main colour with white text; an unchecked one takes the
                // light background with black text.
                chipBackgroundColor = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(mainColor, CHIP_BACKGROUND_COLOR)
                )
                setTextColor(
                    ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(getColor(android.R.color.white), getColor(android.R.color.black))
                    )
                )
                setOnClickListener {
                    // The chip has already toggled itself by the time this listener runs.
                    // selectChip then sets every chip from key, so tapping the chip that is
                    // already selected leaves it checked. The callback always gets true.
                    selectChip(key)
                    binding.newNotificationsChip.hide()
                    chipsCallback?.invoke(key, true)
                }
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.marginEnd = (CHIP_SPACING_DP * resources.displayMetrics.density).toInt()
            binding.chipsContainer.addView(chip, params)
        }
    }

    /** Checks the chip of [key] only, as the filters are exclusive. */
    private fun selectChip(key: Int) {
        for (i in 0 until binding.chipsContainer.childCount) {
            // Only Chip children are checked; any other child view is skipped.
            val chip = binding.chipsContainer.getChildAt(i) as? Chip ?: continue
            // The tag is a boxed Int, and == compares it by value, so this matches the key passed
            // to setText.
            chip.isChecked = chip.tag == key
        }
    }

    override fun filtersReset() {
        // This only checks a chip if one of the chips built by updateTopBarChips has the "all"
        // resource as its key.
        selectChip(R.string.notifications_filter_all)
        presenter?.refresh()
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-page loader is not shown as well,
        // so only one indicator appears.
        if (!binding.swipeRefreshLayout.isRefreshing) {
            binding.loadingErrorView.isLoading(true)
        }
    }

    override fun stopLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }

    override fun notificationsLoadError() {
        // The rows are cleared, so the error view is not left on top of stale rows; retrying
        // reloads from the first page through refresh.
        adapter.replaceItems(emptyList())
        binding.loadingErrorView.showError(getString(R.string.error_title_text), getString(R.string.error_request))
        binding.loadingErrorView.onRetry { presenter?.refresh() }
    }

    override fun showEmptyState(title: Int, description: Int) {
        // Shows the same error view with the given title and description, with no retry.
        adapter.replaceItems(emptyList())
        binding.loadingErrorView.showError(getString(title), getString(description))
    }

    override fun setNotifications(items: List<ViewItem>) {
        binding.loadingErrorView.isLoading(false)
        adapter.replaceItems(items)
        // Used for a first page or a refresh, so the list goes back to the top; later pages go
        // through addToNotificationList instead.
        binding.recyclerView.scrollToPosition(0)
    }

    override fun addToNotificationList(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun noMoreNotificationsToLoad() {
        // The presenter stops asking for pages itself; nothing changes on screen.
    }

    override fun addListLoader(loader: ViewItem) {
        // The contains check keeps a second call from adding the loader row twice.
        if (!adapter.items.contains(loader)) {
            adapter.addAll(listOf(loader))
        }
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun updateItem(id: String, item: ViewItem) {
        // Only notification rows are matched, so headers and the loader are never replaced; an
        // unknown id changes nothing.
        val index = adapter.items.indexOfFirst { it is NotificationItemCell && it.id == id }
        if (index >= 0) {
            adapter.items[index] = item
            adapter.notifyItemChanged(index)
        }
    }

    override fun removeItem(id: String) {
        adapter.items.firstOrNull { it is NotificationItemCell && it.id == id }?.let { adapter.remove(it) }
    }

    override fun removeHeaders() {
        // Every header cell is removed, whatever its title.
        adapter.removeAll(adapter.items.filterIsInstance<NotificationHeaderCell>())
    }

    override fun updateAllNotificationItemsToRead() {
        adapter.items.forEach { if (it is NotificationItemCell) it.markAsRead() }
        // markAsRead only sets the cell's field, so all rows are rebound here to show the new
        // state.
        adapter.notifyDataSetChanged()
    }

    override fun onStartSwiping(id: String) {
        // Every other notification row closes its swipe actions, so at most the swiped row stays
        // open.
        adapter.items.forEach { if (it is NotificationItemCell && it.id != id) it.closeSwipe() }
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "customBottomSheet")
    }

    override fun showErrorDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.error_request)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    override fun showNotification(id: String, type: String, networkId: String?) {
        // networkId may be null; getStringExtra then returns null for it in parseResult.
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(RESULT_ID_KEY, id)
                .putExtra(RESULT_TYPE_KEY, type)
                .putExtra(RESULT_NETWORK_ID_KEY, networkId)
        )
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun showNewNotificationsChip() {
        // Tapping the chip hides it and reloads the list.
        binding.newNotificationsChip.show(R.string.notification_center_new_notifications) {
            binding.newNotificationsChip.hide()
            presenter?.refresh()
        }
    }
}
