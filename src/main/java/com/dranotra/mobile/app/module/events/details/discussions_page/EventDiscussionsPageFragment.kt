/*
 * Shows an event's discussion feed as a scrolling list of cards and hands every user and lifecycle
 * signal to a presenter, which drives the list back through the View callbacks below. The
 * presenter is created from the parcelled EventViewModel and attached in onViewCreated, and
 * detached in onDestroyView. All list changes go through one BasicRecyclerAdapter, while
 * navigation either pushes fragments through fragmentNavigation or starts activities. The composer
 * screen's result comes back through an activity result contract and is forwarded to the presenter
 * as a posted message or an upload to start.
 */
package com.dranotra.mobile.app.module.events.details.discussions_page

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.databinding.EventDiscussionsPageFragmentBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.scheduled.replaceCard
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import java.io.Serializable
import java.util.ArrayList

/**
 * Implements both the page's own View contract and TimelineMessage.View, and the presenter
 * receives this fragment both in its constructor and through attach.
 */
class EventDiscussionsPageFragment : FAPagerFragment(), EventDiscussionsPageMVPInterfaces.View, TimelineMessage.View {

    /**
     * Set only between onCreateView and onDestroyView, and every use goes through safe calls, so
     * callbacks that arrive while there is no view leave the layout untouched.
     */
    private var binding: EventDiscussionsPageFragmentBinding? = null

    /**
     * Created with the fragment rather than the view, so it outlives view recreation and is bound
     * again to the new RecyclerView in onViewCreated.
     */
    private val adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()
    /**
     * Stays null when no arguments were set, and every presenter call is then skipped.
     */
    private var presenter: EventDiscussionsPageMVPInterfaces.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the fragment's own layoutInflater and does not attach to the container, because the
        // root is returned to the framework.
        val b = EventDiscussionsPageFragmentBinding.inflate(layoutInflater)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared before the presenter detaches, so view callbacks made during
        // detach find no binding.
        binding = null
        presenter?.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
            (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            // Paging is left to the presenter, which adds items through appendListItems and the
            // list loader callbacks.
            recyclerView.addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }

            refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }
        }

        arguments?.apply {
            // A bundle without this key yields null, and the cast to a non-null type then throws,
            // so the fragment must be built through newInstance.
            val eventViewModel = getParcelable(EVENT_VIEW_MODEL) as EventViewModel
            // The local name shadows the field, and also stores the new presenter in the field
            // before attach runs, so anything attach triggers can already reach it through the
            // field.
            val presenter = EventDiscussionsPagePresenter(eventViewModel, model, model.eventBus, model.analytics, this@EventDiscussionsPageFragment, view.context.cacheDir).also {
                presenter = it
            }

            presenter.attach(this@EventDiscussionsPageFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // pageResumed follows the fragment's own resume, hostResumed follows resumes reported by
        // FAPagerFragment, and pageSelected follows the pager selecting this page.
        presenter?.pageResumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun onPageReselected() {
        // Tapping the already selected page scrolls the list back to the top with animation.
        binding?.apply { recyclerView?.scrollToTop(animated = true) }
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun startLoading() {
        // Skips the write while the spinner is already shown, for example after a pull to refresh
        // has started it.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.refreshLayout?.isRefreshing = true
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The loader card is appended at the end, and hideListLoader removes that exact instance,
        // so the presenter must pass the same object to both calls.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateFeedCard(feedCard: MessageCard) {
        adapter.update(feedCard)
    }

    override fun replaceCard(messageId: String, cardItem: MessageCard) {
        adapter.replaceCard(messageId, cardItem)
    }

    override fun removeCard(card: CardViewItem) {
        adapter.remove(card)
    }

    override fun showEmptyListPlaceholder() {
        // The placeholder is appended after any current items instead of replacing them, and
        // hideEmptyListPlaceholder is the matching removal.
        adapter.addAll(
            mutableListOf(
                EmptyItem(
                    R.string.empty_timeline_title,
                    R.string.empty_timeline_description,
                    R.drawable.empty_timeline_background,
                    R.drawable.empty_feed_foregrond
                )
            )
        )
    }

    override fun containsCard(messageId: String): Boolean {
        // Only MessageCard items are compared, so loaders and placeholders never match, and an
        // empty list returns false.
        return adapter.items.filterIsInstance<MessageCard>().any { it.id == messageId }
    }

    override fun hideEmptyListPlaceholder() {
        adapter.removeEmptyItemPlaceholder()
    }

    override fun prependMessage(message: CardViewItem) {
        adapter.prependMessage(message)
    }

    override fun removeUploadingCard(uploadModel: UploadModel) {
        adapter.removeUploadCard(uploadModel)
    }

    override fun updateUploadingCard(uploadModel: UploadModel) {
        adapter.updateUploadCard(uploadModel)
    }

    override fun startUploadingService(uploadModel: UploadModel) {
        val intent = Intent(context, UploadService::class.java)
        // The model travels as a Serializable extra, and the work is only enqueued while the
        // fragment still has a context.
        intent.putExtra(UploadService.UPLOADMODEL_KEY, uploadModel as Serializable)
        context?.let {
            UploadService.enqueueWork(it, intent)
        }
    }

    override fun showSheetDialog(sheetDialog: ActionSheetDialog, s: String) {
        // The string argument is not used, and the fragment's own tag, or an empty string when it
        // has none, names the dialog.
        sheetDialog.show(childFragmentManager, tag ?: "")
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.update(card)
    }

    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        // The result is handled by attachmentComposerContract, and the slide-up transition is
        // applied after launching.
        attachmentComposerContract.launch(
            AttachmentComposerActivity.AttachmentComposerConfig(
                timelineViewModel,
                filter = filter
            )
        )
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openMessage(message: TimelineViewModel) {
        openMessage(message, scrollDown = false)
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        openMessage(message, scrollDown = true)
    }

    private fun openMessage(message: TimelineViewModel, scrollDown: Boolean = false) {
        // The presenter is told the post was opened before the detail screen is pushed, and
        // scrollDown is true only when the comment button led here.
        presenter?.didOpenPost(message)
        fragmentNavigation.pushFragment(MessageDetailFragment.newInstance(message, shouldScrollDownInitially = scrollDown))
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
    }

    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        startActivity(
            AttachmentPreviewActivity.Contract().createIntent(
                requireContext(),
                AttachmentPreviewActivity.AttachmentPreviewConfig(list, pos = pos)
            )
        )
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        // The viewer is started before analytics is logged, so the event is recorded even when
        // no installed app can handle the intent.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(source)))
        } catch (e: ActivityNotFoundException) {
        }

        val fileExtension: String = source.substringBefore("?").substringAfterLast(".")
        // Any FileType not listed here is logged as Unknown.
        val analyticType = when (fileType) {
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
        // The opened source is always reported as MessageDetail.
        model.analytics.logOpenTimelineFile(
            type = analyticType,
            extension = fileExtension,
            messageId = messageId,
            source = OTAnalytics.OpenedSource.MessageDetail
        )
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        // The video URL and the given position are both handed to the player activity.
        startActivity(VideoViewActivity.newIntent(requireContext(), videoUrl, position))
    }

    override fun shakeDevice() {
        // A short 10 millisecond vibration.
        PhoneUtil.vibrateDevice(milliseconds = 10, requireContext())
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        // The dialog is only shown while the fragment has a context, cancel just dismisses it, and
        // confirming hands the card to the presenter instead of removing it here.
        context?.let {
            val builder =
                AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme).apply {
                    setMessage(it.getString(R.string.confirm_delete_message))
                    setNegativeButton(R.string.annuleren) { dialog, _ -> dialog.dismiss() }
                    setPositiveButton(R.string.delete) { _, _ ->
                        presenter?.didClickDeleteButton(card = card)
                    }
                }

            builder.show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        // Unlike showSheetDialog, this uses the fixed tag "custombottomsheet".
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
    }

    override fun copyTextToClipBoard(message: String) {
        val label = getString(R.string.key_timeline_label)
        // The clipboard comes from the model's context, so copying still happens when the fragment
        // is detached, and only the toast needs the fragment's context.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, message))
        context?.let { Toast.makeText(it, it.getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show() }
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    override fun showInitialLoadError() {
    }

    override fun showReadScreen(messageId: String) {
        // ignore
    }

    /**
     * Registered as a property initializer so the contract exists before the fragment is created.
     * Unsuccessful results are dropped, a new message takes priority over an updated one, and the
     * upload model is used only when neither message is present: a successful result with no
     * messages but an uploadModel starts an upload.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) { result ->
        if (!result.success) return@registerForActivityResult

        if (result.newMessage != null) {
            presenter?.didPostMessage(result.newMessage)
            return@registerForActivityResult
        } else if (result.updatedMessage != null) {
            presenter?.didPostMessage(result.updatedMessage)
            return@registerForActivityResult
        }

        result.uploadModel?.let { presenter?.startUploadingEvent(it) }
    }

    companion object {

        /**
         * The same key is written by newInstance and read in onViewCreated.
         */
        private const val EVENT_VIEW_MODEL = "event_view_model"

        /**
         * Stores the event in the arguments so it survives fragment recreation and is read back in
         * onViewCreated.
         */
        fun newInstance(eventViewModel: EventViewModel) = EventDiscussionsPageFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EVENT_VIEW_MODEL, eventViewModel)
            }
        }
    }
}
