/*
 * Shows one timeline message with its comment thread and lets the user comment, edit, delete,
 * mention people and attach a gallery image or a GIF. The fragment is the passive view of a
 * presenter built in onAttach from the serialized message in its arguments. User input is
 * forwarded to the presenter, and the presenter calls back through the View overrides to change
 * the shared adapter, the input bar, dialogs and navigation. The presenter must exist before
 * onViewCreated calls created(), and every view access goes through the nullable binding, so calls
 * after onDestroyView do nothing.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.MessageInputBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.MessageDetailFragmentBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.Giphy
import com.giphy.sdk.ui.themes.GPHTheme
import com.giphy.sdk.ui.themes.GridType
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.linkedin.android.spyglass.mentions.MentionsEditable

class MessageDetailFragment: FAFragment(), MessageDetailVIPInterfaces.View,
    TimelineMessage.View,
    FAFragment.OnKeyboardStateChangeListener {

    companion object {
        /**
         * Argument key under which newInstance stores the serialized TimelineViewModel; onAttach
         * reads it back with the same key.
         */
        private const val TIMELINE_VIEW_MODEL = "timeline_view_model"
        /**
         * Argument key for the flag that makes the first comment update scroll to the end of the
         * list.
         */
        private const val SHOULD_SCROLL_DOWN_INITIALLY = "should_scroll_down"

        /**
         * Builds the fragment with its arguments. Creating it any other way leaves arguments null,
         * so onAttach never builds a presenter and every presenter?. call becomes a no-op.
         */
        fun newInstance(message: TimelineViewModel, shouldScrollDownInitially: Boolean = false): MessageDetailFragment {
            val args = Bundle()
            args.putSerializable(TIMELINE_VIEW_MODEL, message)
            args.putBoolean(SHOULD_SCROLL_DOWN_INITIALLY, shouldScrollDownInitially)
            val instance = MessageDetailFragment()
            instance.arguments = args
            return instance
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Every UI access uses ?. so that
     * delayed posts or late presenter callbacks do nothing once the view is gone.
     */
    private var binding: MessageDetailFragmentBinding? = null
    private lateinit var fileSelectionHelper: FileSelectionHelper
    /**
     * Created lazily by the first showLoadingDialog that has a context, then reused for later
     * messages.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Set in onAttach; stays null if the fragment was created without arguments.
     */
    var presenter: MessageDetailVIPInterfaces.Presenter? = null

    /**
     * One adapter holds the post card, the loading cards and the comments, so removing or
     * replacing items must target the right kind of item.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Copied from the arguments in onAttach and cleared after the first updateComments, so the
     * automatic scroll to the bottom happens at most once.
     */
    private var shouldScrollToBottom = false

    /**
     * Launchers are registered as field initializers because the Activity Result API requires
     * registration before the fragment is created. This callback refers to galleryPickerContract,
     * declared below, which works because the callback only runs after both fields are set.
     */
    private val requestOpenGalleryPicker: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
        { result ->
            val allNeedPermission = result.containsValue(true)

            if (allNeedPermission) {
                galleryPickerContract.launch(
                    MediaPickerActivity.MediaPickerConfig(
                        1,
                        false,
                        false
                    )
                )
                // The slide-up transition is applied right after the picker activity is launched.
                activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            } else {
                // Without any granted permission the picker is not opened, and the user gets the
                // storage permission alert instead.
                fileSelectionHelper.showStoragePermissionAlert()
            }
        }

    /**
     * Handles the picker's result. Cancelled or failed picks clear the gallery cache directory,
     * because nothing from it will be used.
     */
    private val galleryPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        if (result.success && result.galleryItems != null) {
            // Only the first of the converted attachment files reaches the presenter.
            presenter?.didSelectMedia(result.galleryItems!!.toAttachmentFiles().first())
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }else {
            context?.let {
                FileSelectionHelper.clearGalleryCache(it.cacheDir)
            }
        }
    }

    /**
     * Receives the edited message from the composer launched in openNewMessage and hands it to the
     * presenter.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) { result ->
        if (result.success && result.updatedMessage != null) {
            presenter?.didUpdateMessage(result.updatedMessage!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated here and released in onDestroyView, which bounds the lifetime of
        // every binding-based call in this class.
        binding = MessageDetailFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment so that onKeyboardOpened and onKeyboardClosed below receive
        // keyboard changes.
        attachKeyboardListener(this)

        binding?.recyclerView?.adapter = this@MessageDetailFragment.adapter

        // Kept in a field as well, because scrollTo and scrollToBottom use it directly. Calling
        // those before this line throws, since the field is lateinit.
        layoutManager = LinearLayoutManager(binding?.recyclerView?.context, LinearLayoutManager.VERTICAL, false)
        binding?.recyclerView?.layoutManager = layoutManager

        //Remove blink when recyclerView is updating
        (binding?.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        //listen for touch of reaching end of list
        binding?.recyclerView?.addOnScrollListener(object: OTPaginationScrollListener(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter?.loadMoreComments()
            }
        })

        // Pull-to-refresh only notifies the presenter. The spinner is stopped later in
        // stopInitialLoading.
        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refresh()
        }

        binding?.mentionsView?.setup(hasAttachments = false)
        binding?.mentionsView?.addStateChangeListener(MentionsStateChangeListener())
        binding?.messageInputBar?.showGalleryButton(true)
        // Text, mention and attachment events from the input bar are forwarded to the presenter.
        // Dismissing mentions only hides the suggestion list here.
        binding?.messageInputBar?.setup(object : MessageInputBar.InputBarActions {
            override fun onMention(query: String) {
                presenter?.queryMentions(query)
            }

            override fun onStopMentioning() {
                showMentionsViewItem(false)
            }

            override fun onSendPressed(mentionsEditable: MentionsEditable) {
                presenter?.sendComment(mentionsEditable)
            }

            override fun onInputTextChanged(mentionsEditable: MentionsEditable) {

            }

            override fun onActionAddButtonPressed() {

            }

            override fun onGalleryButtonPressed() {
                openGalleryPicker()
            }

            override fun onGifButtonPressed() {
                // The Giphy dialog is shown only when the fragment has a context. It uses the
                // child fragment manager, so it belongs to this fragment.
                context?.let { context ->
                    val gifDialog = GiphyDialogFragment.newInstance(
                        GPHSettings(
                            gridType = GridType.waterfall,
                            theme = GPHTheme.Light,
                            mediaTypeConfig = arrayOf(GPHContentType.recents, GPHContentType.gif),
                            confirmationRequired = true
                        )
                    )
                    gifDialog.setGifSelectionListener(GifSelectionHandler(this@MessageDetailFragment))
                    gifDialog.show(childFragmentManager, "giphy_dialog")
                }
            }

            override fun onClearPreview() {
                presenter?.didClosePreview()
            }

            override fun onPreviewImageClicked() {
                presenter?.didClickPreview()
            }
        })

        // Called after the adapter, layout manager and listeners are set up, so presenter
        // callbacks that fill the list find the views ready.
        presenter?.created()
        // Toolbar back simply delegates to the activity's back handling.
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        super.resumeFragmentLifecycleEvent()

        // Lets the presenter reload or refresh whenever the fragment's resume event fires.
        presenter?.resumed()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // With no arguments no presenter is created. A missing or wrong-typed message entry makes
        // the cast throw, so newInstance is the required entry point.
        arguments?.let {
            val vm = it.getSerializable(TIMELINE_VIEW_MODEL) as TimelineViewModel
            shouldScrollToBottom = it.getBoolean(SHOULD_SCROLL_DOWN_INITIALLY)

            val interactor = MessageDetailInteractor(model.networkClient, model.userDataManager)
            // The presenter receives this view in its constructor and is also attached explicitly
            // on the next line; onDetach detaches it, which pairs the two lifecycle calls.
            val p = MessageDetailPresenter(vm, this, model, model.timelineDataManager, model.networkClient, model.userDataManager, model.analytics, model.eventBus, interactor)
            this.presenter = p
            this.presenter?.attachView(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Hide the bottom bar
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun willAppear() {
        super.willAppear()
        // Hide the bottom bar
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    private fun openGalleryPicker() {
        // Old gallery cache files are removed before each pick, so a new selection never mixes
        // with leftovers. The permission request then leads to the picker.
        context?.let {
            FileSelectionHelper.clearGalleryCache(it.cacheDir)
        }
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)

    }

    override fun enableInputBar(enable: Boolean) {
        binding?.let {
            val editText = it.messageInputBar
            // Disabling also clears any draft text, so re-enabling shows an empty bar.
            if (enable.not()) {
                editText.setText("")
            }
            editText.visibility = if (enable) View.VISIBLE else View.GONE
        }
    }

    override fun enableGifSupport() {
        context?.let {
            Giphy.configure(it, "YOUR_GIPHY_API_KEY")
            // The GIF button appears only after Giphy has been configured, and neither happens
            // without a context.
            binding?.messageInputBar?.showGifButton()
        }
    }

    override fun addTimelinePost(viewItem: ViewItem) {
        adapter.replaceItems(mutableListOf(viewItem))
    }

    override fun updateTimelinePost(viewItem: ViewItem) {
        adapter.updateTimelineCard(viewItem)
    }

    override fun startInitialLoading(loadingCard: LoadingCard) {

        // Both the refresh spinner and an initial load call this; during a refresh the spinner
        // already signals loading.
        if (binding?.refreshLayout?.isRefreshing == true) {
            //Initial loading happen on refresh, so don't add more loaders
            return
        }
        adapter.addAll(mutableListOf(loadingCard))

    }

    override fun stopInitialLoading(loadingCard: LoadingCard) {
        // Stops the refresh spinner as well, because a refresh-driven load ends through this same
        // call.
        binding?.refreshLayout?.isRefreshing = false
        adapter.remove(loadingCard)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun showLoadingDialog(messageStringRes: Int) {
        // The keyboard is dismissed before the modal dialog appears.
        dismissKeyboard()
        if (progressDialog == null) {
            context?.let {
                progressDialog = ProgressDialog(it)
            }
        }
        progressDialog?.setMessage(messageStringRes)
        // Repeated calls while the dialog is visible only change its message and do not show it
        // again.
        if (progressDialog?.isShowing != true)
            progressDialog?.show()
    }

    override fun hideLoadingDialog() {
        // Dismissal runs on the UI thread, so the presenter may call this from a background
        // callback. With no activity, the dialog is not dismissed.
        activity?.runOnUiThread {
            progressDialog?.dismiss()
        }
    }

    override fun updateComments(views: List<ViewItem>) {
        // Replaces the whole comment section: existing comments are removed before the new list is
        // added, so the list holds no duplicates.
        adapter.removeAllComments()
        adapter.addAll(views)
        if (shouldScrollToBottom) {
            // The first update of a screen opened with the scroll flag scrolls to the newest
            // comment and opens the keyboard.
            scrollToBottom(true)
            shouldScrollToBottom = false
        }
    }

    override fun updateComment(commentId: String, viewItem: ViewItem) {
        // Hides the keyboard once an edited comment is replaced in place.
        dismissKeyboard()
        adapter.updateComment(commentId, viewItem)
    }

    override fun appendComments(views: List<ViewItem>) {
        // Pagination results are added without scrolling, so the user's reading position is kept.
        adapter.addAll(views)
    }

    override fun appendComment(view: ViewItem) {
        // A single new comment is added and the list scrolls to it, without opening the keyboard.
        adapter.addAll(mutableListOf(view))
        scrollToBottom()
    }

    /**
     * Confirmation before deletion: only the positive button calls the presenter, and cancel just
     * closes the dialog.
     */
    override fun showDeleteCommentDialog(commentId: String) {
        context?.let { context ->
            val builder = AlertDialog.Builder(context, R.style.AlertDialogDeleteTheme)
            builder.setTitle(context.getString(R.string.delete_comment))

            builder.setMessage(context.getString(R.string.delete_comment_message))

            builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                dialog.dismiss()
            }

            builder.setPositiveButton(R.string.delete) { _, _ ->
                presenter?.didClickDeleteComment(commentId)
            }
            builder.show()
        }
    }

    override fun showEditComment(commentId: String, commentMessage: String, users: List<User>) {
        // Puts the comment text into the input bar together with the users it mentions, so
        // mentions survive the edit.
        binding?.messageInputBar?.setText(commentMessage, users)
        // Scrolls to the edited comment's position and opens the keyboard, using the longer 300 ms
        // delay in scrollTo.
        this.scrollTo(this.adapter.commentIndex(commentId), true)
    }

    override fun clearInput() {
        dismissKeyboard()
        binding?.messageInputBar?.setText("")

        // Clearing the input also drops any attachment preview and re-enables both the gallery and
        // the GIF buttons.
        hideImagePreview(true, true)
    }

    override fun updateMentionViewItem(mentionViewItems: List<MentionViewItem>) {
        // The list's current height is passed to the mentions view, or 0 when the view is gone.
        binding?.mentionsView?.update(mentionViewItems, binding?.recyclerView?.height ?: 0)
    }

    override fun showMentionsViewItem(shouldShow: Boolean) {
            binding?.mentionsView?.show(shouldShow)
    }

    override fun insertMention(userMentionModel: UserMentionModel) {
        binding?.messageInputBar?.insertMention(userMentionModel)
    }

    /**
     * Previews a single attachment; the preview config wraps it in a one-item list.
     */
    override fun openAttachmentPreview(attachmentFile: AttachmentFile) {
        context?.let {
            val config = AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
            val intent = AttachmentPreviewActivity.Contract().createIntent(it, config)
            it.startActivity(intent)
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun showImagePreview(attachment: AttachmentFile, isGif: Boolean) {

        // While a preview is shown, both attachment buttons are disabled, so only one attachment
        // can be pending.
        binding?.messageInputBar?.showAttachmentPreview(attachment, isGif)
        binding?.messageInputBar?.enableGalleryButton(false)
        binding?.messageInputBar?.enableGifButton(false)
    }

    /**
     * The caller decides which buttons come back; clearInput passes true for both.
     */
    override fun hideImagePreview(enableGalleryBtn: Boolean, enableGifBtn: Boolean) {
        binding?.messageInputBar?.hideAttachmentPreview()
        binding?.messageInputBar?.enableGalleryButton(enableGalleryBtn)
        binding?.messageInputBar?.enableGifButton(enableGifBtn)
    }

    override fun showCommentLikes(commentId: String) {
        // Comment likes reuse the high-five list with no message ID and the comment ID; message
        // likes use the one-argument form below.
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(null, commentId))
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.updateTimelineCard(card)
    }

    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        // A null view model means the composer is not opened. Its result arrives in
        // attachmentComposerContract.
        if (timelineViewModel != null) {
            val config = AttachmentComposerActivity.AttachmentComposerConfig(timelineViewModel, isWelcome)
            attachmentComposerContract.launch(config)
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        scrollToBottom(true)
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
    }

    override fun showReadScreen(messageId: String) {
        // Same list screen as showSeenScreen but with the READ filter.
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId, SeenListFragment.Filter.READ))
    }

    override fun showPhotoViewer(messageId:String, list: ArrayList<AttachmentFile>, pos: Int) {
        context?.let {
            // Opens the viewer at the given position in the list. The analytics event below is
            // logged even when there is no context to open it.
            val config = AttachmentPreviewActivity.AttachmentPreviewConfig(list, pos)
            val intent =  AttachmentPreviewActivity.Contract().createIntent(it, config)
            it.startActivity(intent)
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(source))
        // If no installed app can open the URI, the method returns early and logs no analytics
        // event.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return
        }

        // The query string is cut off before the extension is taken. For example,
        // docs/report.pdf?v=2 gives docs/report.pdf and then pdf; a source with no dot yields the
        // whole base string.
        val base = source.substringBefore("?")
        val sourceType = base.substringAfterLast(".")

        // Maps the attachment's file type to its analytics type. Any file type not listed here is
        // logged as Unknown.
        val type = when (fileType) {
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
        model.analytics.logOpenTimelineFile(type, sourceType, messageId, OTAnalytics.OpenedSource.MessageDetail)
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        // Passes the current playback position along with the URL to the video activity.
        activity?.startActivity(VideoViewActivity.newIntent(context, videoUrl, position))
    }

    private fun scrollTo(position: Int, openKeyboard: Boolean = false) {
        // The scroll is posted with a delay: 300 ms when the keyboard is opened first, otherwise
        // 100 ms.
        val delay: Long = if(openKeyboard) {
            openKeyboard()
            300
        } else {
            100
        }

        // Handler() binds to the calling thread's looper, here the main thread. The binding check
        // inside the post skips the scroll if the view was destroyed during the delay.
        Handler().postDelayed({
            binding?.recyclerView?.let { layoutManager.smoothScrollToPosition(it, RecyclerView.State(), position) }
        }, delay)
    }

    private fun scrollToBottom(openKeyboard: Boolean = false) {
        val delay: Long = if(openKeyboard) {
            openKeyboard()
            300
        } else {
            100
        }

        Handler().postDelayed({
            // Returns from the posted block if the view is gone. Otherwise it reads the last
            // visible position, despite the variable's name.
            val lastCompletelyVisibleItemPosition = (binding?.recyclerView?.layoutManager as? LinearLayoutManager ?: return@postDelayed).findLastVisibleItemPosition()
            val index = adapter.itemCount - 1
            val firstVisibleIndex = adapter.itemCount - 10
            // Long jumps are shortened. For example, with 25 items and the last visible position
            // at 5, the list jumps to 15 and then smooth-scrolls to 24. With 10 items or fewer, it
            // only smooth-scrolls.
            if (adapter.itemCount > 10 && lastCompletelyVisibleItemPosition < firstVisibleIndex) {
                layoutManager.scrollToPosition(firstVisibleIndex)
            }
            layoutManager.smoothScrollToPosition(binding?.recyclerView, RecyclerView.State(), index)
        }, delay)
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        context?.let { context ->
            val builder = AlertDialog.Builder(context, R.style.AlertDialogDeleteTheme)

            // Confirms deleting the whole message card; only the positive button reaches the
            // presenter.
            builder.setMessage(context.getString(R.string.confirm_delete_message))

            builder.setNegativeButton(R.string.annuleren) {
                    dialog, _ ->
                dialog.dismiss()
            }

            builder.setPositiveButton(R.string.delete) {
                    _, _ -> presenter?.didClickDeleteButton(card)
            }
            builder.show()
        }
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
    }

    override fun showPollResults(pollId: String, pollObjectId:String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
    }

    override fun copyTextToClipBoard(message: String) {
        // Gets the clipboard through the model's context, so copying does not depend on the
        // fragment still being attached; the confirmation toast needs the fragment's own context.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label), message)
        clipboard.setPrimaryClip(clip)

        context?.let {
            val toast = Toast.makeText(it, it.getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG)
            toast.show()
        }
    }

    override fun showUser(userId: String) {
        // Dismisses the keyboard before pushing the profile screen.
        dismissKeyboard()
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        dismissKeyboard()
        // Both action sheets share this tag in the child fragment manager. Only the message sheet
        // logs an analytics event.
        dialog.show(childFragmentManager, "custombottomsheet")
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.MessageDetail)
    }

    override fun showCommentActionDialog(dialog: ActionSheetDialog) {
        dismissKeyboard()
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun exit() {
        // Leaving the screen goes through the activity's normal back handling, the same as the
        // toolbar button.
        activity?.onBackPressed()
    }

    override fun onKeyboardOpened() {
        binding?.messageInputBar?.setFocused(true)
    }

    override fun onKeyboardClosed() {
        // Besides unfocusing the input bar, the presenter is told the keyboard closed, so it can
        // react.
        binding?.messageInputBar?.setFocused(false)
        presenter?.didCloseKeyboard()
    }

    override fun openMessage(message: TimelineViewModel) {
        //Already opened in this case
    }

    override fun showInitialCommentLoadError() {
        //already in this screen, nothing to do if the error occurs
    }
}
