/*
 * Shows one exchange as a scrolling list of cells with a comment bar, acting as the passive View
 * of an MVP pair. onCreate builds the presenter from the arguments written by newInstance plus the
 * model's data managers, and attaches itself. onViewCreated wires the list, the pagination
 * listener, the input bar and the toolbar, then calls presenter.created(). From then on the
 * presenter drives the screen through the View callbacks, which mostly pass ViewItems to the
 * shared adapter or show dialogs and navigation. The presenter lives from onCreate to onDestroy,
 * but binding exists only between onCreateView and onDestroyView, so every view access goes
 * through a nullable binding.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.MessageInputBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.databinding.FragmentExchangeDetailsBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.linkedin.android.spyglass.mentions.MentionsEditable

class ExchangeDetailFragment :
    FAFragment(),
    ExchangeDetailsMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    /**
     * Non-null only between onCreateView and onDestroyView; presenter callbacks outside that
     * window reach the view through safe calls and do nothing.
     */
    private var binding: FragmentExchangeDetailsBinding? = null

    /**
     * Stays null when the model is invalid or no arguments were set; every use is a safe call, so
     * the screen then stays inert.
     */
    var presenter: ExchangeDetailsMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Created once per fragment instance, so it outlives the view and is attached to each new
     * RecyclerView in onViewCreated, keeping its items across view recreation.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = model
        // Returns before any presenter is built, so an invalid model leaves presenter null.
        if (!model.isValid) return
        arguments?.let {
            // The exchange id is required; newInstance always writes it, and a bundle without it
            // throws here.
            val exchangeId = it.getString(EXCHANGE_ID)!!
            // newInstance stores the network id only when one is given, so a missing key yields
            // null.
            val networkId =
                if (it.containsKey(NETWORK_ID)) it.getString(NETWORK_ID)
                else null
            presenter = ExchangeDetailsPresenter(
                exchangeId,
                networkId,
                model.calendarDataManager,
                model.userDataManager,
                model.analytics,
                model.eventBus
            )
            // Attached before any view exists; presenter calls that touch binding before
            // onViewCreated do nothing, while adapter calls still update the retained adapter.
            presenter?.attachView(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val overflowMenuItem = menu.findItem(R.id.action_overflow_menu)
        // The overflow item is visible only when a presenter exists and says so.
        overflowMenuItem.isVisible = presenter?.shouldShowMenu() ?: false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_overflow_menu) {
            presenter?.overflowMenuClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate, so the presenter holds this view for the whole
        // fragment lifetime, not just the view lifetime.
        presenter?.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding =
            FragmentExchangeDetailsBinding
                .inflate(layoutInflater)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachKeyboardListener(this)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        // The listener reads the layout manager set above, so this must follow that assignment or
        // the cast fails.
        binding?.recyclerView?.addOnScrollListener(
            object : OTPaginationScrollListener(
                binding?.recyclerView?.layoutManager as LinearLayoutManager
            ) {
                override fun reachedEndOfList() {
                    // The presenter decides whether another page is loaded and adds a list loader
                    // cell.
                    presenter?.listScrolledToBottom()
                }
            }
        )

        binding?.messageInputBar?.showGalleryButton(false)
        binding?.messageInputBar?.showGifButton(false)
        binding?.messageInputBar?.setup(object : MessageInputBar.InputBarActions {
            override fun onSendPressed(mentionsEditable: MentionsEditable) {
                // Only the plain text of the editable is passed on.
                presenter?.sendComment(mentionsEditable.toString())
            }

            // The remaining callbacks are empty; gallery and GIF buttons are hidden above, and
            // mentions are not handled.
            override fun onActionAddButtonPressed() {}

            override fun onInputTextChanged(mentionsEditable: MentionsEditable) {}

            override fun onPreviewImageClicked() {}

            override fun onClearPreview() {}

            override fun onGalleryButtonPressed() {}

            override fun onMention(query: String) {}

            override fun onStopMentioning() {}

            override fun onGifButtonPressed() {}
        })

        // Called after the list, listener and input bar are wired, so items the presenter pushes
        // land in an attached adapter.
        presenter?.created()

        binding?.toolbar?.let {
            it.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            // Routes the overflow item the same way as onOptionsItemSelected and consumes every
            // toolbar click by returning true.
            it.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_overflow_menu) {
                    presenter?.overflowMenuClicked()
                }
                true
            }
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // Forwards the base fragment's resume event so the presenter can refresh.
        presenter?.resumed()
    }

    override fun setupBasicInfoList(
        basicListItems: List<ViewItem>
    ) {
        // Replaces the adapter's contents with the basic info cells.
        adapter.replaceItems(basicListItems)
    }

    override fun updateExchangeActionCell(statusResultItem: ViewItem) {
        adapter.updateExchangeActionCell(statusResultItem)
    }

    override fun removeExchangeActionCells() {
        adapter.removeExchangeActionCells()
    }

    override fun updateResponseStatusCell(responseStatusCell: ViewItem) {
        adapter.updateResponseStatusCell(responseStatusCell)
    }

    override fun removeResponseStatusCell() {
        adapter.removeResponseStatusCell()
    }

    override fun updateExchangeStatusCell(exchangeStatusCell: ViewItem) {
        adapter.updateExchangeStatusCell(exchangeStatusCell)
    }

    override fun updateExchangeFooterCell(exchangeFooterCell: ViewItem) {
        adapter.updateExchangeFooterCell(exchangeFooterCell)
    }

    override fun setupExchangeReviewList(
        reviewListItems: List<ViewItem>
    ) {
        adapter.setupExchangeReviewList(reviewListItems)
    }

    override fun addActivities(viewItems: List<ViewItem>) {
        // Appends a page of activity cells in one call; addActivity below adds a single cell.
        adapter.addAll(viewItems)
    }

    override fun addActivity(viewItem: ViewItem) {
        adapter.addActivity(viewItem)
    }

    override fun updateExchangeUserCell(
        id: String,
        viewItem: ViewItem
    ) {
        adapter.updateUserCell(id, viewItem)
    }

    override fun removeAllOtherExchangeUsers(userIdToExclude: String) {
        // Removes every exchange user cell except the one for the given id.
        adapter.removeAllOtherExchangeUsers(userIdToExclude)
    }

    override fun addExchangeUser(
        exchangeUserCell: ViewItem
    ) {
        adapter.addExchangeUserCell(exchangeUserCell)
    }

    override fun removeExchangeUser(userId: String) {
        adapter.removeExchangeUserCell(userId)
    }

    override fun navigateToProfile(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun navigateToResponsesPage(
        exchangeId: String,
        networkId: String,
        exchangeResponseDetails: ExchangeResponseDetails
    ) {
        fragmentNavigation.pushFragment(
            ExchangeUserResponsesFragment.newInstance(exchangeId, networkId, exchangeResponseDetails)
        )
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun addListLoader() {
        adapter.addActivityListLoader()
    }

    override fun removeListLoader() {
        adapter.removeListLoader()
    }

    override fun startLoadingDialog() {
        context?.let {
            // One dialog instance is built lazily and reused, with its message set only on
            // creation.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(it)
                progressDialog?.setMessage(R.string.msg_text_loading)
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * When withClosePageAction is true, confirming also leaves the page via back navigation.
     */
    override fun showErrorDialog(@StringRes titleRes: Int, @StringRes bodyRes: Int, withClosePageAction: Boolean) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(titleRes))
                .setMessage(it.getString(bodyRes))
                .setPositiveButton(it.getString(R.string.ok)) { _, _ ->
                    if (withClosePageAction) {
                        activity?.onBackPressed()
                    }
                }
                .show()
        }
    }

    override fun clearInput() {
        // Lets the presenter empty the input, for example after a comment is sent.
        binding?.messageInputBar?.setText("")
    }

    override fun refreshMenu() {
        // Reads the toolbar's own menu, so it updates visibility without waiting for
        // onCreateOptionsMenu.
        val overflowMenuItem = binding?.toolbar?.menu?.findItem(R.id.action_overflow_menu)
        overflowMenuItem?.isVisible = presenter?.shouldShowMenu() ?: false
    }

    override fun showInputBar() {
        binding?.messageInputBar?.let {
            // Slides and fades the bar to its resting position over 150 ms, making it visible as
            // the animation starts so the fade can be seen.
            it.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(150L)
                .withStartAction {
                    it.visibility = View.VISIBLE
                }
        }
    }

    override fun showActionSheet(sheetDialog: ActionSheetDialog) {
        // Shown in the child fragment manager under a fixed tag.
        sheetDialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun navigateBack() {
        activity?.onBackPressed()
    }

    override fun showDialogWithAction(
        @StringRes title: Int,
        @StringRes body: Int,
        action: () -> Unit
    ) {
        context?.let {
            // Uses the delete-styled theme; only the positive button runs the action, and cancel
            // just closes the dialog.
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setTitle(it.getString(title))
                .setMessage(it.getString(body))
                .setPositiveButton(it.getString(R.string.delete)) { _, _ ->
                    action()
                }
                .setNegativeButton(it.getString(R.string.dialog_cancel), null)
                .show()
        }
    }

    override fun onKeyboardOpened() {
        // Keeps the input bar's focus state in step with the soft keyboard reported by the base
        // fragment.
        binding?.messageInputBar?.setFocused(true)
    }

    override fun onKeyboardClosed() {
        binding?.messageInputBar?.setFocused(false)
    }

    companion object {

        private const val EXCHANGE_ID = "exchange_id"
        private const val NETWORK_ID = "network_id"

        /**
         * Writes the arguments onCreate reads; the network id key is added only for a non-null id,
         * so callers may omit it.
         */
        fun newInstance(exchangeId: String, networkId: String? = null) =
            ExchangeDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(EXCHANGE_ID, exchangeId)
                    networkId?.let {
                        putString(NETWORK_ID, it)
                    }
                }
            }
    }
}
