/*
 * Shows a scrollable, paged list of scheduled timeline messages and serves as the view for a
 * presenter that decides what appears in it. The presenter is built in onAttach from the message
 * count stored in the arguments and started by created() at the end of onViewCreated. Scrolling to
 * the end, pull-to-refresh and the error retry button all call back into the presenter. The
 * presenter then drives the adapter through the list methods and asks the fragment to open the
 * composer, viewers, dialogs and other screens. When removing an item or card leaves the list
 * empty, the screen closes. The two adapter extensions at the end replace or remove a card by its
 * id.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentScheduledMessagesBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity

class ScheduledMessagesFragment : FAFragment(), ScheduledMessagesVIPInterfaces.View, TimelineMessage.View {
    private var binding: FragmentScheduledMessagesBinding? = null
    /**
     * Assigned in onAttach only when arguments exist, which newInstance always sets;
     * resumeFragmentLifecycleEvent checks isInitialized before using it.
     */
    lateinit var presenter: ScheduledMessagesVIPInterfaces.Presenter
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /*
     * Attachment composer contract registration.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) { result ->
        // Only do something when the composer succeed and return a new or updated message.
        if (result.success && result.updatedMessage != null) {
            presenter.didUpdateMessage(result.updatedMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentScheduledMessagesBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, every binding?. access in the view callbacks does nothing, so
        // presenter calls that arrive after the view is destroyed are ignored.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Set-up recyclerview
        binding?.messageList?.layoutManager = LinearLayoutManager(context)
        (binding?.messageList?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding?.messageList?.adapter = adapter

        // Set-up page scroll listener
        val scrollListener = object : OTPaginationScrollListener(binding?.messageList?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter.loadMoreItems()
            }
        }
        binding?.messageList?.addOnScrollListener(scrollListener)

        binding?.refreshLayout?.setOnRefreshListener {
            presenter.refresh()
        }
        // Called last, after the adapter and listeners are in place, so the first list the
        // presenter pushes has somewhere to go.
        presenter.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        // Guards against resume events arriving when onAttach found no arguments and never created
        // the presenter.
        if (::presenter.isInitialized) {
            presenter.resumed()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        arguments?.let {
            val noOfMessages = it.getInt(NO_OF_MESSAGES)
            // Presenter
            val interactor = ScheduledMessagesInteractor(model.timelineDataManager)
            // A missing count reads as 0, because getInt falls back to 0 when the key is absent.
            presenter = ScheduledMessagesPresenter(interactor, model.eventBus, model, this, noOfMessages)
            presenter.attachView(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with attachView in onAttach.
        presenter.detachView()
    }

    override fun startLoading() {
        // During pull-to-refresh the swipe spinner is already visible, so the full loading view is
        // not shown as well; stopLoading clears both.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun addListLoader(loader: ViewItem) {
        // The loader is appended as the last row, and the presenter hands the same item back to
        // removeListLoader to take it off.
        adapter.addAll(listOf(loader))
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun createList(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun addToList(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.error_request))
        // Retry runs the same refresh as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter.refresh()
        }
    }

    override fun showEmptyList() {
        // The empty state here is just an adapter with no rows.
        adapter.replaceItems(emptyList())
    }

    override fun removeItem(item: ViewItem) {
        adapter.remove(item)

        // If adapter item count is empty, just go back
        if (adapter.itemCount == 0) {
            activity?.onBackPressed()
        }
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        // refreshCard and updateItem both redraw an existing row through adapter.update.
        adapter.update(card)
    }

    override fun updateItem(view: ViewItem) {
        adapter.update(view)
    }

    override fun replaceCard(id: String, card: TimelineCardViewItem) {
        adapter.replaceCard(id, card)
    }

    override fun removeCard(id: String) {
        adapter.removeCard(id)

        // If adapter item count is empty, just go back
        if (adapter.itemCount == 0) {
            activity?.onBackPressed()
        }
    }

    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        // With a null view model, no composer is launched and no transition runs.
        timelineViewModel?.run {
            attachmentComposerContract.launch(AttachmentComposerActivity.AttachmentComposerConfig(this, isWelcome))
            // Applied right after the launch so the composer slides up over this screen.
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        context?.let { ct ->
            val contract = AttachmentPreviewActivity.Contract()
            startActivity(
                contract.createIntent(
                    context = ct,
                    attachmentPreviewConfig = AttachmentPreviewActivity.AttachmentPreviewConfig(
                        files = list,
                        currentItem = pos,
                    ),
                ),
            )
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
        // Logged even when context is null and no previewer was started.
        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        // Open attachment intent
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(source))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return
        }

        // Track event
        val fileExtension = source.substringBefore("?").substringAfterLast(".")
        // Any FileType not listed here maps to Unknown.
        val analyticsFileType = when (fileType) {
            FileType.Gif -> OTAnalytics.AttachmentType.Gif
            FileType.Image -> OTAnalytics.AttachmentType.Image
            FileType.Video -> OTAnalytics.AttachmentType.Video
            FileType.Document -> OTAnalytics.AttachmentType.Document
            FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
            FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
            FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
            FileType.Audio -> OTAnalytics.AttachmentType.Audio
            else -> OTAnalytics.AttachmentType.Unknown
        }
        model.analytics.logOpenTimelineFile(analyticsFileType, fileExtension, messageId, OTAnalytics.OpenedSource.Timeline)
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        val intent = VideoViewActivity.newIntent(context, videoUrl, position)
        activity?.apply { startActivity(intent) }
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        // No dialog appears once the fragment is detached; the delete button passes the card to
        // the presenter, and cancel only dismisses.
        context?.let { context ->
            AlertDialog.Builder(context, R.style.AlertDialogDeleteTheme)
                .setMessage(context.getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter.didClickDeleteButton(card)
                }
                .setNegativeButton(R.string.annuleren) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Timeline)
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
    }

    override fun copyTextToClipBoard(message: String) {
        // The clipboard service comes from model.context, while the Toast uses the fragment's
        // context.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label), message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    /**
     * These TimelineMessage.View actions are empty overrides and do nothing on this screen.
     */
    override fun handleCommentButtonPressed(message: TimelineViewModel) {}

    override fun showHighfiveListScreen(messageId: String) {}
    override fun showReadScreen(messageId: String) {}
    override fun noMoreItemsToLoad() {}

    override fun showSeenScreen(messageId: String) {}

    override fun openMessage(message: TimelineViewModel) {}

    companion object {
        const val NO_OF_MESSAGES = "NO_OF_MESSAGES"

        /**
         * Stores the count in the arguments, where onAttach reads it to build the presenter.
         */
        fun newInstance(noOfMessages: Int): ScheduledMessagesFragment {
            val args = bundleOf(NO_OF_MESSAGES to noOfMessages)
            return ScheduledMessagesFragment().apply {
                arguments = args
            }
        }
    }
}

/**
 * Scans from the top for the first item whose id matches, puts card at that index and notifies
 * only that row; if nothing matches, or card is not a CardViewItem, the list stays unchanged.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceCard(id: String, card: ViewItem) {
    var index = -1
    val arraySize = this.items.size
    for (i in 0 until arraySize) {
        if (card is CardViewItem && (this.items[i] as CardViewItem).id == id) {
            index = i
            break
        }
    }
    if (index == -1) return
    this.items[index] = card
    this.notifyItemChanged(index)
}

fun BasicRecyclerAdapter<ViewItem>.removeCard(id: String) {
    var index = -1
    // forEachIndexed cannot break, so return@forEachIndexed only skips to the next element; the
    // index == -1 test keeps the first match. For example, with ids [a, b, b] and id b, index
    // becomes 1.
    this.items.forEachIndexed { i, viewItem ->
        if (index == -1 && viewItem is CardViewItem && viewItem.id == id) {
            index = i
            return@forEachIndexed
        }
    }
    if (index == -1) return
    // Removing through adapter.remove, not by index, lets the adapter handle its own notification.
    this.remove(this.items.get(index))
}
