/*
 * Shows one chat conversation and keeps its scrolling message list in step with a ChatPresenter.
 * The adapter extensions at the top add, append, prepend, rename and redraw list items, matching
 * them by id and setting the same-author grouping flags on neighbouring messages. onCreate builds
 * the toolbar, list and input bar, then creates the presenter last. onPostCreate asks the
 * presenter to fill the toolbar and load the first page. From then on the presenter drives the
 * screen through the ViewInterface callbacks, and user actions go back to it through its methods.
 * The activity-result launchers are fields, so they are registered during construction.
 * lastInputText, currentPhotoPath and attachmentToSave carry values across the asynchronous
 * permission, camera and picker results.
 */
package com.dranotra.mobile.app.module.chat.detail

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ImageHelper
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.common.widgets.MessageInputBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.FragmentChatBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.forwarding.ForwardingInitialUsersChooserFragment
import com.dranotra.mobile.app.module.chat.detail.reactions.UserReactionsSheetDialog
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatPaginationScrollListener
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers.GroupChatAddExtraInitialUsersFragment
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewGroupschatCreatedViewItem
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.Giphy
import com.giphy.sdk.ui.themes.GPHTheme
import com.giphy.sdk.ui.themes.GridType
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.linkedin.android.spyglass.mentions.MentionsEditable
import java.io.File
import java.io.InputStream

/**
 * Adds incoming messages at the end of the list. Only items whose id is not yet shown are added:
 * with shown ids [a, b] and new ids [b, c], only c is added. Unlike appendMessages, it does not
 * touch the grouping flags.
 */
internal fun BasicRecyclerAdapter<ChatViewItem>.addMessage(newMessages: List<ChatViewItem>) {
    // The row that is last before the add is redrawn first; the new rows are then drawn fresh
    // behind it.
    notifyItemChanged(items.lastIndex)
    // A message the user sent comes back twice, in the send's answer and from the socket: it is shown once.
    addAll(newMessages.filter { chat -> items.none { chat.id == it.id } })
}

/**
 * Appends messages one by one and sets the same-author flags between each new message and the row
 * just before it. With the last row by A and new messages [A, B]: the old last gets
 * isSameAsSubsequentUser = true and the first new one gets isSameAsPreviousUser = true. Then that
 * new row gets isSameAsSubsequentUser = false and B gets isSameAsPreviousUser = false. Nothing is
 * filtered out, so duplicates are added as given.
 */
internal fun BasicRecyclerAdapter<ChatViewItem>.appendMessages(newMessages: List<ChatViewItem>) {
    newMessages.forEach {
        // Flags are set only when both neighbours are plain messages; a notice row next to a
        // message leaves both flags as they were.
        if (it is ChatMessageViewItem && items.lastOrNull() is ChatMessageViewItem) {
            val last: ChatMessageViewItem = items.last() as ChatMessageViewItem
            val latest: ChatMessageViewItem = it as ChatMessageViewItem
            val isSameUser = last.item.authorId == latest.item.authorId
            last.item.isSameAsSubsequentUser = isSameUser
            latest.item.isSameAsPreviousUser = isSameUser

        }
        // Each item is added on its own, so in the next turn items.last() is the message just
        // added.
        addAll(mutableListOf(it))
    }
}

internal fun BasicRecyclerAdapter<ChatViewItem>.prependMessages(newMessages: List<ChatViewItem>) {
    // Skip messages that are already shown
    val distinct = newMessages.filter { chat -> items.none { chat.id == it.id } }
    // The grouping flags are compared against the last message that is actually inserted.
    if (distinct.lastOrNull() is ChatMessageViewItem && items.firstOrNull() is ChatMessageViewItem) {
        // last is the newest message of the page being inserted. After the insert it sits directly
        // above the current top row.
        val last = distinct.last() as ChatMessageViewItem
        val latest = items.first() as ChatMessageViewItem
        // Example: if the inserted page ends with a message by A and the list starts with a
        // message by A, both flags become true, so the two join one group.
        val isSameUser = latest.item.authorId == last.item.authorId
        last.item.isSameAsSubsequentUser = isSameUser
        latest.item.isSameAsPreviousUser = isSameUser
        // Only the existing top row needs a redraw for its new flag; the inserted rows are drawn
        // fresh.
        update(latest)
    }
    // Inserted at position 0 in their given order, so the page must arrive oldest first to end up
    // above the current rows in time order.
    insertAll(distinct, 0)
}

/**
 * Writes a new conversation name into the first group-created notice row and redraws it. When the
 * list holds no such row, nothing changes.
 */
internal fun BasicRecyclerAdapter<ChatViewItem>.updateConversationName(title: String) {
    val receivedMessage = items.firstOrNull {
        it is NewGroupschatCreatedViewItem
    }
    receivedMessage?.let {

        val newGroupschatCreatedViewItem = it as NewGroupschatCreatedViewItem
        newGroupschatCreatedViewItem.data.groupName = title
        update(it)
    }
}

/**
 * Redraws the row of the message with this id without replacing its item. An unknown id, or one
 * that is only on a non-message row, does nothing.
 */
internal fun BasicRecyclerAdapter<ChatViewItem>.refreshMessageView(messageId: String) {
    val index = items.indexOfFirst { it is ChatMessageViewItem && it.item.id == messageId }
    if (index == -1) return
    notifyItemChanged(index)
}

/**
 * Replaces the row whose current message has messageId with newMessage and redraws it. newMessage
 * may carry a different id. If no row matches, the new item is dropped.
 */
fun BasicRecyclerAdapter<ChatViewItem>.updateMessageView(
    messageId: String,
    newMessage: ChatViewItem
) {
    val index = items.indexOfFirst { it is ChatMessageViewItem && it.item.id == messageId }
    if (index == -1) return
    items.set(index, newMessage)
    notifyItemChanged(index)
}

/**
 * The conversation screen: the messages of one private or group chat, newest at the bottom, with
 * the input bar to write, reply, and send photos, videos, documents and GIFs. [ChatPresenter]
 * loads and sends; this screen shows what it is told and hands user actions back to it.
 *
 * Started with [newInstance]: the conversation id is required, the group flag and the name are
 * only used to show the toolbar before the conversation is read.
 */
class ChatActivity : BaseActivity(), ChatPresenter.ViewInterface {

    private lateinit var binding: FragmentChatBinding
    /**
     * Set at the end of onCreate. It stays null if the activity finishes for want of a
     * conversation id, and every call goes through ?. for that reason.
     */
    private var presenter: ChatPresenter? = null

    /**
     * Created with the activity, so the list can be bound in setupList before any data arrives.
     */
    private val adapter: BasicRecyclerAdapter<ChatViewItem> = BasicRecyclerAdapter()
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds the unread counter that the scroll-to-bottom button shows.
     */
    private var scrollListener: ChatPaginationScrollListener? = null
    /**
     * Non-null exactly while swipe-to-reply is attached; enableSwipeGestures treats null as "not
     * attached".
     */
    private var swipeToReplyHelper: ItemTouchHelper? = null

    /**
     * Two separate dialogs: this one for general loading and for saving media, the other for
     * attachment uploads. Each is created on first use and reused.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Its message is swapped while an upload runs through updateAttachmentLoadingDialog.
     */
    private var attachmentLoadingDialog: ProgressDialog? = null

    /**
     * The last text the input bar reported. The presenter echoes every change back through
     * updateInputBar; the bar is only written when the text really differs, so the echo does not
     * loop through the bar's text watcher.
     */
    private var lastInputText: String = ""

    /** Path of the photo the camera is writing, set just before the capture is launched. */
    private var currentPhotoPath: String? = null

    /** The attachment waiting for the storage permission before it is saved. */
    private var attachmentToSave: AttachmentViewModel? = null

    /**
     * Built on first use, after the activity exists, since it takes the activity as its context.
     */
    private val fileSelectionHelper by lazy { FileSelectionHelper(this) }

    //region Activity results
    private val requestCameraPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) launchCamera() else fileSelectionHelper.showStoragePermissionAlert()
        }

    /**
     * The contract only reports success, so the path stored before launching names the photo.
     */
    private val takePictureContract: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val path = currentPhotoPath
            // Both a success and a stored path are needed; a cancelled capture sends nothing.
            if (success && path != null) {
                // The photo is added to the gallery before it is sent.
                fileSelectionHelper.addPictureToGallery(path)
                // The pair returned is used as the attachment's width and height.
                val size = FileSelectionHelper.calculateAspectRatio(path, false)
                // The photo goes out as a one-item list marked local, named after the last segment
                // of its path.
                presenter?.sendImageAndVideoAttachments(
                    listOf(
                        AttachmentFile(
                            fileURL = path,
                            fileType = AttachmentFile.AttachmentFileType.PHOTO,
                            isLocal = true,
                            fileName = File(path).name,
                            fileWidth = size.first,
                            fileHeight = size.second
                        )
                    )
                )
            }
        }

    /**
     * One granted permission out of PermissionsHelper.STORAGE is enough to open the picker. Only
     * when every permission is refused does the alert show instead.
     */
    private val requestGalleryPermission: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.containsValue(true)) {
                // Files cached by an earlier pick are removed before a new one starts.
                FileSelectionHelper.clearGalleryCache(cacheDir)
                // The picker allows up to MAX_GALLERY_ITEMS (10) items, several at once, videos
                // included.
                galleryPickerContract.launch(
                    MediaPickerActivity.MediaPickerConfig(MAX_GALLERY_ITEMS, multiSelect = true, withVideos = true)
                )
                // Applied right after the launch, so the picker slides up over this screen.
                overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            } else {
                fileSelectionHelper.showStoragePermissionAlert()
            }
        }

    private val galleryPickerContract: ActivityResultLauncher<MediaPickerActivity.MediaPickerConfig> =
        registerForActivityResult(MediaPickerActivity.Contract()) { result ->
            val items = result.galleryItems
            // Only a successful pick with at least one item is sent.
            if (result.success && !items.isNullOrEmpty()) {
                // All picked photos and videos go to the presenter in one call.
                presenter?.sendImageAndVideoAttachments(items.toAttachmentFiles())
            } else {
                // Cancelled: the files the picker cached are of no use any more.
                FileSelectionHelper.clearGalleryCache(cacheDir)
            }
        }

    private val documentPickerContract: ActivityResultLauncher<String> =
        registerForActivityResult(FileSelectionHelper.DocumentPickerContract()) { uri ->
            uri ?: return@registerForActivityResult
            // The chosen uri is turned into a local file, and that file is sent under the returned
            // file name. The two middle values of the callback are not used. If the file cannot be
            // made, the attachment error dialog shows.
            fileSelectionHelper.createFileForUri(uri,
                onSuccess = { filePath, _, _, fileName ->
                    presenter?.sendDocumentAttachment(File(filePath), fileName)
                },
                onError = {
                    showAttachmentError()
                })
        }

    /**
     * Result of the pre-Android-10 storage request made in requestSaveAttachment.
     */
    private val requestSavePermission: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val attachment = attachmentToSave
            // Cleared before the result is checked, so an attachment is never saved twice or by a
            // later, unrelated request.
            attachmentToSave = null
            // An empty result is treated the same as a grant.
            if (result.isEmpty() || result.containsValue(true)) {
                attachment?.let { presenter?.saveMediaAttachment(it) }
            } else {
                // When every permission is refused, the stored attachment is dropped and the alert
                // shows.
                fileSelectionHelper.showStoragePermissionAlert()
            }
        }
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated and set before any binding view is touched below.
        binding = FragmentChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        // A missing extras bundle and a missing id both lead here as null.
        val conversationId = extras?.getString(EXTRA_CONVERSATION_ID)
        if (conversationId == null) {
            // Nothing to show without a conversation.
            finish()
            // Returns before the presenter is created, so presenter stays null and onPostCreate
            // does nothing.
            return
        }
        // extras is known to be non-null here, since conversationId came from it.
        val isGroup = extras.getBoolean(EXTRA_IS_GROUP, false)
        val groupNameByUser = extras.getString(EXTRA_GROUP_NAME)

        // The toolbar shows what the caller knows until the presenter has read the conversation.
        binding.chatToolbar.setTitle(groupNameByUser)
        // The subtitle is cleared until the presenter supplies a status.
        binding.chatToolbar.setSubtitle(null)
        if (isGroup) {
            // Group icons are set up with no image until the conversation's own image is known.
            binding.chatToolbar.setupGroupIcons(null)
        }
        // These listeners reach the presenter through ?., since it does not exist yet while they
        // are set.
        binding.chatToolbar.setCloseBtnClickListener { onBackPressed() }
        binding.chatToolbar.setTitleContainerClickListener { presenter?.titlePressed() }
        binding.chatToolbar.setMenuItemClickListener { presenter?.moreButtonPressed() }

        // The list and input bar are ready before the presenter is created, so any view call it
        // makes afterwards finds them.
        setupList()
        setupInputBar()

        // The presenter gets this activity, the inherited model, a Glide request manager tied to
        // this activity, and the conversation id. attachView then registers this screen as its
        // view.
        presenter = ChatPresenter(this, model, Glide.with(this), conversationId).also {
            it.attachView(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Null when onCreate finished early for want of a conversation id.
        val presenter = presenter ?: return
        presenter.setupToolbar()
        presenter.setupNotificationsDisabledView()
        // Giphy is configured only when the presenter allows GIFs, and before the button that
        // opens its dialog appears.
        if (presenter.isGiphyEnabled()) {
            Giphy.configure(this, "YOUR_GIPHY_API_KEY")
            binding.messageInputBar.showGifButton()
        } else {
            binding.messageInputBar.showGifButton(false)
        }
        // The toolbar and notice are set up first; loading the messages and marking the chat
        // opened come last.
        presenter.refreshMessages()
        presenter.chatOpened()
    }

    override fun onResume() {
        super.onResume()
        // The paused flag is cleared before resumed() is called, so whatever resumed() replays
        // goes straight to the screen.
        presenter?.setPaused(false)
        presenter?.resumed()
    }

    /**
     * While paused, the presenter keeps incoming changes and replays them on resume; the draft is
     * kept on the conversation.
     */
    override fun onPause() {
        super.onPause()
        // Set before the draft is saved, so later changes are held back rather than drawn on a
        // paused screen.
        presenter?.setPaused(true)
        // The draft is the last text the bar reported, which is not necessarily the text the
        // presenter last sent back.
        presenter?.saveMessageTemp(lastInputText)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached first, so the presenter stops calling into views that are going away.
        presenter?.detachView()
        // Showing dialogs are dismissed so their windows do not outlive the activity.
        progressDialog?.dismiss()
        attachmentLoadingDialog?.dismiss()
    }

    override fun onBackPressed() {
        // The keyboard is hidden before the screen closes, so it does not stay open over the
        // previous screen.
        hideKeyboard()
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }
    //endregion

    //region Setup
    private fun setupList() {
        // stackFromEnd keeps a short conversation pinned to the bottom, next to the input bar.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false).apply {
            stackFromEnd = true
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // No blink when a message is redrawn
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Older messages load when the top of the list comes near.
        val listener = object : ChatPaginationScrollListener(layoutManager, false, PAGINATION_PREFETCH) {
            // Called when the list nears its top; the presenter then loads the older page.
            override fun reachedEndOfList() {
                presenter?.loadMoreItems()
            }

            // With the newest message in view, the unread count is reset and the button goes away.
            override fun lastItemVisible() {
                resetUnreadCount()
                binding.scrollToBottomButton.visibility = View.GONE
            }

            // With the newest message out of view, the button shows, labelled with the current
            // unread count.
            override fun lastItemNotVisible() {
                updateScrollToBottomButton()
                binding.scrollToBottomButton.visibility = View.VISIBLE
            }

            // The count is reset and the label is updated, but the button's visibility is left as
            // it is.
            override fun lastUnreadItemVisible() {
                resetUnreadCount()
                updateScrollToBottomButton()
            }
        }
        // Kept so scrollToBottom and addMessagesToList can reach its unread counter.
        scrollListener = listener
        binding.recyclerView.addOnScrollListener(listener)

        // Scrolls smoothly to the newest message; this also resets the unread count.
        binding.scrollToBottomButton.setOnClickListener {
            scrollToBottom(smooth = true)
        }

        // The refresh layout only shows the presenter's spinner while the first page loads; older
        // messages load by scrolling up, so pulling down is off.
        binding.refreshLayout.isEnabled = false

        // Swipe to reply is on until the user turns out to have left the group.
        enableSwipeGestures(true)
    }

    private fun setupInputBar() {
        // The add and gallery buttons are always shown; the GIF button is decided in onPostCreate.
        binding.messageInputBar.showActionAddButton(true)
        binding.messageInputBar.showGalleryButton(true)
        binding.messageInputBar.setup(object : MessageInputBar.InputBarActions {
            // The current text is handed over first, so the presenter submits exactly what the bar
            // holds.
            override fun onSendPressed(mentionsEditable: MentionsEditable) {
                presenter?.didChangeMessage(mentionsEditable.toString())
                presenter?.didPressSubmit()
            }

            // Mention queries are not handled on this screen.
            override fun onMention(query: String) {
            }

            override fun onStopMentioning() {
            }

            // The presenter decides what the add button offers; it comes back through
            // openAttachmentPicker.
            override fun onActionAddButtonPressed() {
                presenter?.didPressAdd()
            }

            override fun onGalleryButtonPressed() {
                openGallery()
            }

            override fun onGifButtonPressed() {
                openGifPicker()
            }

            // lastInputText is updated before the presenter is told. The presenter's echo through
            // updateInputBar then equals it and is skipped.
            override fun onInputTextChanged(mentionsEditable: MentionsEditable) {
                val text = mentionsEditable.toString()
                lastInputText = text
                presenter?.didChangeMessage(text)
            }

            // Link previews are not handled on this screen.
            override fun onClearPreview() {
            }

            override fun onPreviewImageClicked() {
            }
        })
    }

    private fun openGifPicker() {
        // Waterfall grid, light theme, recent and GIF tabs, and a confirmation step before a pick
        // counts.
        val gifDialog = GiphyDialogFragment.newInstance(
            GPHSettings(
                gridType = GridType.waterfall,
                theme = GPHTheme.Light,
                mediaTypeConfig = arrayOf(GPHContentType.recents, GPHContentType.gif),
                confirmationRequired = true
            )
        )
        gifDialog.setGifSelectionListener(object : GiphyDialogFragment.GifSelectionListener {
            override fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType) {
                // A GIF without an original rendition sends nothing.
                val url = media.images.original?.gifUrl ?: return
                val original = media.images.original
                // The same URL serves as both file and thumbnail. A missing width or height is
                // sent as 0.
                presenter?.sendGifs(
                    listOf(
                        AttachmentFile(
                            fileURL = url,
                            thumbURL = url,
                            fileType = AttachmentFile.AttachmentFileType.GIF,
                            fileName = media.title,
                            fileWidth = original?.width ?: 0,
                            fileHeight = original?.height ?: 0
                        )
                    )
                )
            }

            override fun onDismissed(selectedContentType: GPHContentType) {
            }

            override fun didSearchTerm(term: String) {
            }
        })
        // The tag lets the fragment manager find the dialog again.
        gifDialog.show(supportFragmentManager, "giphy_dialog")
    }

    private fun launchCamera() {
        // The helper provides a uri for the camera to write to and the matching file path. The
        // path is stored before the launch, because the result only reports success.
        fileSelectionHelper.getCapturePhotoUri { uri, path ->
            currentPhotoPath = path
            takePictureContract.launch(uri)
        }
    }

    /**
     * With 12 items this scrolls to position 11; an empty list is left alone.
     */
    private fun scrollToBottom(smooth: Boolean = false) {
        val last = adapter.itemCount - 1
        if (last < 0) return
        if (smooth) binding.recyclerView.smoothScrollToPosition(last) else binding.recyclerView.scrollToPosition(last)
        // Jumping to the newest message counts everything as read, so the counter is reset and the
        // button label refreshed.
        scrollListener?.resetUnreadCount()
        updateScrollToBottomButton()
    }

    /**
     * One row of slack counts as the bottom. With 20 items (last = 19), the list is at the bottom
     * when position 18 or later is the last visible one. An empty list always counts as at the
     * bottom.
     */
    private fun isAtBottom(): Boolean {
        val last = adapter.itemCount - 1
        return last < 0 || layoutManager.findLastVisibleItemPosition() >= last - 1
    }

    /**
     * Shows the unread count on the button: 3 unread gives "3", none gives an empty label.
     */
    private fun updateScrollToBottomButton() {
        val unread = scrollListener?.noOfUnread ?: 0
        binding.scrollToBottomButton.text = if (unread > 0) unread.toString() else ""
    }

    /**
     * Swiping a message to the right starts a reply to it; the row springs back at once.
     */
    private fun createSwipeToReplyHelper() = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
        // Dragging is off; only the right swipe is used.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

        // Only message rows can be swiped; notice rows return no direction. getOrNull also covers
        // a holder with no position, whose adapterPosition is -1.
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val item = adapter.items.getOrNull(viewHolder.adapterPosition)
            return if (item is ChatMessageViewItem) super.getSwipeDirs(recyclerView, viewHolder) else 0
        }

        // The row must be swiped past 30% of its width to count.
        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.3f

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            val item = adapter.items.getOrNull(position)
            // Redrawing the row is what returns it to its place after the swipe.
            adapter.notifyItemChanged(position)
            if (item is ChatMessageViewItem) {
                // The swiped message becomes the reply target.
                presenter?.replyToMessage(item.item, true)
            }
        }
    })
    //endregion

    //region ViewInterface: messages
    /**
     * The presenter passes every message it holds, oldest first. The first page replaces the list
     * and shows the newest message; later pages add the older messages on top.
     */
    override fun setMessages(items: List<ChatViewItem>, firstPage: Boolean) {
        // An empty list is also filled with a plain replace. Otherwise, if 30 messages are shown
        // and 50 arrive, prependMessages inserts only the 20 ids not yet shown at the top.
        if (firstPage || adapter.items.isEmpty()) {
            adapter.replaceItems(items)
            scrollToBottom()
        } else {
            adapter.prependMessages(items)
        }
    }

    /**
     * The name goes both to the toolbar and to the group-created notice row, if the list has one.
     */
    override fun setHeader(title: String) {
        binding.chatToolbar.setTitle(title)
        adapter.updateConversationName(title)
    }

    override fun updateInputBar(text: String) {
        if (text != lastInputText) {
            lastInputText = text
            binding.messageInputBar.setText(text)
        }
    }

    /**
     * A message the user sent always scrolls into view; others only when the newest message was
     * already in view, or else they count as unread.
     */
    override fun addMessagesToList(items: ArrayList<ChatViewItem>, sentBySelf: Boolean) {
        // wasAtBottom is measured before the add; afterwards the new rows would be out of view and
        // the check would fail.
        if (items.isEmpty()) return
        val wasAtBottom = isAtBottom()
        // Duplicates of rows already shown are dropped here, such as a sent message that also
        // comes back from the socket.
        adapter.addMessage(items)
        if (sentBySelf || wasAtBottom) {
            scrollToBottom(smooth = true)
        } else {
            // One increment per incoming item: three new messages raise the count by three, even
            // if some were already shown.
            items.forEach { _ -> scrollListener?.incrementUnreadCount() }
            updateScrollToBottomButton()
            binding.scrollToBottomButton.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike addMessagesToList, this keeps duplicates, sets the grouping flags and counts nothing
     * as unread.
     */
    override fun appendMessages(viewItems: ArrayList<ChatViewItem>) {
        if (viewItems.isEmpty()) return
        val wasAtBottom = isAtBottom()
        adapter.appendMessages(viewItems)
        if (wasAtBottom) scrollToBottom(smooth = true)
    }

    /**
     * The row is matched by messageId and replaced as a whole.
     */
    override fun updateMessageView(messageId: String, messageView: ChatMessageViewItem) {
        adapter.updateMessageView(messageId, messageView)
    }

    /**
     * The row is redrawn from its current item.
     */
    override fun refreshMessageViewItem(messageId: String) {
        adapter.refreshMessageView(messageId)
    }

    override fun setRefresh(refresh: Boolean) {
        // post queues the change on the view's thread, so it can be called from any thread.
        binding.refreshLayout.post {
            binding.refreshLayout.isRefreshing = refresh
        }
    }

    override fun showLoader() {
        binding.loadingView.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        binding.loadingView.visibility = View.GONE
    }
    //endregion

    //region ViewInterface: toolbar and state
    override fun setPrivateChatToolbar(user: User) {
        // The partner's name and single avatar; the subtitle follows from their membership status.
        binding.chatToolbar.setTitle(user.fullName)
        binding.chatToolbar.setupSingleIcon(user)
        setPrivateChatStatus(user.membership?.status)
    }

    override fun setGroupChatToolbar(users: List<User>, groupName: String?, groupImage: String?) {
        // Without a group name the members' names are joined, e.g. "A, B, C".
        binding.chatToolbar.setTitle(groupName ?: users.joinToString(", ") { it.fullName })
        binding.chatToolbar.setupGroupIcons(groupImage)
        // Group chats never show a status subtitle.
        binding.chatToolbar.setSubtitle(null)
    }

    /**
     * The partner's status, e.g. "🌴 On holiday", as the toolbar subtitle; none hides it.
     */
    override fun setPrivateChatStatus(userStatus: UserStatus?) {
        // Blank parts are dropped before joining. A missing emoji with the text "Busy" gives
        // "Busy"; two blank parts give an empty string and hide the subtitle.
        val text = listOfNotNull(userStatus?.emoji, userStatus?.text)
            .filter { it.isNotBlank() }
            .joinToString(" ")
        binding.chatToolbar.setSubtitle(if (text.isEmpty()) null else text)
    }

    /**
     * After leaving a group the input bar is replaced by a note, and replying is off.
     */
    override fun hasUserLeftGroup(hasLeft: Boolean, groupName: String?) {
        // The bar and the note swap places. The note's text is set in both cases.
        binding.messageInputBar.visibility = if (hasLeft) View.GONE else View.VISIBLE
        binding.leftGroupView.visibility = if (hasLeft) View.VISIBLE else View.GONE
        binding.leftGroupView.text = getString(R.string.currentuser_left_groupchat)
        if (hasLeft) {
            // A pending reply is hidden and the keyboard closed, since nothing can be sent any
            // more.
            binding.replyPreview.hide()
            hideKeyboard()
        }
        enableSwipeGestures(!hasLeft)
    }

    override fun showNotificationsDisabledView(shouldShow: Boolean, userName: String?) {
        // The text is only filled in while the notice shows; a missing name becomes an empty
        // string in the message.
        binding.notificationsDisabledView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            binding.notificationsDisabledView.text =
                getString(R.string.chat_notifications_disabled_message, userName ?: "")
        }
    }

    /**
     * Enabling twice keeps the one helper already attached. Disabling detaches it and clears the
     * field, so the next enable builds a new one.
     */
    override fun enableSwipeGestures(enabled: Boolean) {
        if (enabled && swipeToReplyHelper == null) {
            swipeToReplyHelper = createSwipeToReplyHelper().also {
                it.attachToRecyclerView(binding.recyclerView)
            }
        } else if (!enabled) {
            swipeToReplyHelper?.attachToRecyclerView(null)
            swipeToReplyHelper = null
        }
    }

    override fun enableAttachmentButtons(shouldEnable: Boolean) {
        // The add, gallery and GIF buttons are always switched together.
        binding.messageInputBar.enableActionAddButton(shouldEnable)
        binding.messageInputBar.enableGalleryButton(shouldEnable)
        binding.messageInputBar.enableGifButton(shouldEnable)
    }

    /**
     * closeAction is handed to the preview, which decides when to run it.
     */
    override fun showReplyPreview(shouldShow: Boolean, authorName: String?, messageBody: String?, closeAction: (() -> Unit)?) {
        if (shouldShow) {
            binding.replyPreview.setupData(authorName, messageBody, closeAction)
            binding.replyPreview.show()
        } else {
            binding.replyPreview.hide()
        }
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (shouldShow) {
            binding.messageInputBar.setFocused(true)
            // The bar is focused first, so the soft keyboard attaches to it. With no focused view,
            // nothing is shown.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            currentFocus?.let { imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
        } else {
            binding.messageInputBar.setFocused(false)
            hideKeyboard()
        }
    }

    override fun exitPage() {
        // Leaves with the same slide-out animation as the back button.
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }
    //endregion

    //region ViewInterface: navigation
    override fun openCamera() {
        // The camera opens only from the permission callback, and only if the permission is
        // granted.
        requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    override fun openGallery() {
        // The picker opens from the permission callback once any storage permission is granted.
        requestGalleryPermission.launch(PermissionsHelper.STORAGE)
    }

    override fun requestDocumentPicker() {
        documentPickerContract.launch("*/*")
    }

    /**
     * The following screens all slide in from the right over this one.
     */
    override fun openChatSearch(conversationId: String, conversationImg: String, conversationName: String) {
        startActivity(ChatSearchActivity.newIntent(this, conversationId, conversationImg, conversationName))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openUserProfile(userId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this,
                targetFragmentClassName = ProfileFragment::class.java.name,
                targetFragmentArguments = ProfileFragment.newBundle(userId, true)
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun onGroupInfoClicked(conversationId: String) {
        startActivity(GroupChatInfoActivity.newInstance(this, conversationId))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun onAddNewCollegaues(conversationId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this,
                GroupChatAddExtraInitialUsersFragment::class.java.name,
                GroupChatAddExtraInitialUsersFragment.newBundle(conversationId)
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openForwarding(conversationId: String, messageId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this,
                ForwardingInitialUsersChooserFragment::class.java.name,
                ForwardingInitialUsersChooserFragment.newBundle(conversationId, messageId)
            )
        )
        // Forwarding slides up from the bottom instead.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openReactionSheet(
        conversationId: String,
        isGroupChat: Boolean,
        messageId: String,
        shortName: String,
        availableReactions: List<MessageReaction>
    ) {
        // The reactions sheet is shown as a dialog fragment over this screen.
        UserReactionsSheetDialog.newInstance(conversationId, isGroupChat, messageId, shortName, availableReactions)
            .show(supportFragmentManager, "custombottomsheet")
    }

    override fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>) {
        // The intent is built from the preview contract but started without a result, so nothing
        // comes back here.
        val intent = AttachmentPreviewActivity.Contract().createIntent(
            this,
            AttachmentPreviewActivity.AttachmentPreviewConfig(attachments)
        )
        startActivity(intent)
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun didClickAttachmentVideo(videoUrl: String) {
        // The video URL is handed straight to the in-app player.
        startActivity(VideoViewActivity.newIntent(this, videoUrl))
    }

    override fun didClickAttachmentDocument(documentUrl: String) {
        openExternally(documentUrl)
    }

    /**
     * Audio plays in the same player as video.
     */
    override fun didClickAttachmentAudio(audioUrl: String) {
        // Audio plays in the same player as video.
        startActivity(VideoViewActivity.newIntent(this, audioUrl))
    }

    override fun didClickAttachmentUnknown(unknownFileUrl: String) {
        openExternally(unknownFileUrl)
    }

    /**
     * Hands the URL to whichever app can view it. If starting that app throws, the exception is
     * logged and an error dialog shows.
     */
    private fun openExternally(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // No app can open it
            FACrashLogger.logException(e)
            showErrorDialog(R.string.document_unknown_download_error_message)
        }
    }
    //endregion

    //region ViewInterface: dialogs
    override fun openAttachmentPicker(dialog: ActionSheetDialog) {
        // The keyboard is hidden first so it does not cover the sheet. The three dialog methods
        // below share the same tag.
        hideKeyboard()
        dialog.show(supportFragmentManager, "customBottomSheet")
    }

    override fun showCopyDialog(dialog: ActionSheetDialog) {
        hideKeyboard()
        dialog.show(supportFragmentManager, "customBottomSheet")
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        hideKeyboard()
        dialog.show(supportFragmentManager, "customBottomSheet")
    }

    /**
     * A missing title becomes an empty string in the title text. Only the positive button asks the
     * presenter to delete.
     */
    override fun showDeleteChatDialog(title: String?) {
        showDialog(
            getString(R.string.confirm_delete_chat_alert_title, title ?: ""),
            getString(R.string.confirm_delete_chat_alert_message),
            getString(R.string.remove),
            getString(R.string.dialog_cancel),
            R.style.AlertDialogDeleteTheme
        ) { presenter?.requestDeleteChat() }
    }

    /**
     * Only the positive button asks the presenter to leave the group.
     */
    override fun showLeaveGroupDialog(title: String?) {
        showDialog(
            getString(R.string.confirm_leave_user_alert_title, title ?: ""),
            getString(R.string.confirm_leave_user_alert_message),
            getString(R.string.confirm_leave_user_alert_positive_button),
            getString(R.string.dialog_cancel),
            R.style.AlertDialogDeleteTheme
        ) { presenter?.requestLeaveGroup() }
    }

    /**
     * action runs only when the positive button is pressed.
     */
    override fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Unit) {
        showDialog(
            getString(titleRes),
            getString(bodyRes),
            getString(R.string.remove),
            getString(R.string.dialog_cancel),
            R.style.AlertDialogDeleteTheme,
            action
        )
    }

    override fun showErrorDialog(titleRes: Int, bodyRes: Int) {
        // An error has only an OK button, and nothing runs on it.
        showDialog(getString(titleRes), getString(bodyRes), getString(R.string.dialog_ok), null)
    }

    override fun showAttachmentError() {
        showDialog(
            getString(R.string.error_title_text),
            getString(R.string.chat_attachment_send_error_message),
            getString(R.string.dialog_ok),
            null
        )
    }

    override fun startDefaultLoadingDialog() {
        // The dialog is created once and reused; each call resets its message before showing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(R.string.msg_text_loading)
        progressDialog?.show()
    }

    override fun stopDefaultLoadingDialog() {
        // runOnUiThread lets this be called from any thread.
        runOnUiThread { progressDialog?.dismiss() }
    }

    /**
     * The keyboard is hidden before the upload dialog appears.
     */
    override fun startAttachmentLoadingDialog() {
        hideKeyboard()
        if (attachmentLoadingDialog == null) {
            attachmentLoadingDialog = ProgressDialog(this)
        }
        attachmentLoadingDialog?.setMessage(R.string.is_uploading)
        attachmentLoadingDialog?.show()
    }

    override fun updateAttachmentLoadingDialog(messageRes: Int) {
        // The new message is applied on the UI thread, whichever thread reports the progress.
        runOnUiThread { attachmentLoadingDialog?.setMessage(messageRes) }
    }

    override fun stopAttachmentLoadingDialog() {
        runOnUiThread { attachmentLoadingDialog?.dismiss() }
    }

    //endregion

    //region ViewInterface: copy and save
    override fun copyToClipboard(message: String?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The text is stored under a label from the string resources; a toast confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.key_timeline_label), message))
        Toast.makeText(this, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
    }

    /**
     * Before Android 10 writing to the shared gallery needs the storage permission; from 10 on
     * the MediaStore needs none, so the attachment is saved at once.
     */
    override fun requestSaveAttachment(attachmentViewModel: AttachmentViewModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            presenter?.saveMediaAttachment(attachmentViewModel)
        } else {
            // Stored for the permission callback, which saves it and then clears it.
            attachmentToSave = attachmentViewModel
            requestSavePermission.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    override fun saveImageToGallery(source: Bitmap) {
        // Glide hands the bitmap over on its own thread; writing it may take a moment.
        Thread {
            // The write runs on its own thread; the result goes back to the UI thread for the
            // dialog and toast.
            val saved = ImageHelper.saveJpegToGallery(contentResolver, source)
            runOnUiThread { onMediaSaved(saved) }
        }.start()
    }

    override fun saveVideoToGallery(stream: InputStream) {
        Thread {
            // Same path as for images: the video stream is written on a background thread, and the
            // result is reported on the UI thread.
            val saved = ImageHelper.saveMp4ToGallery(contentResolver, stream)
            runOnUiThread { onMediaSaved(saved) }
        }.start()
    }

    private fun onMediaSaved(saved: Boolean) {
        // The general loading dialog is closed in both outcomes.
        stopDefaultLoadingDialog()
        if (saved) {
            Toast.makeText(this, getString(R.string.chat_attachment_saved_message), Toast.LENGTH_SHORT).show()
        } else {
            showErrorDialog(R.string.image_download_error_message)
        }
    }
    //endregion

    companion object {
        /**
         * The intent extras written by newInstance and read in onCreate.
         */
        private const val EXTRA_CONVERSATION_ID = "CONVERSATION_ID"
        private const val EXTRA_IS_GROUP = "IS_GROUP"
        private const val EXTRA_GROUP_NAME = "GROUP_NAME_BY_USER"
        /**
         * The most items the gallery picker allows in one pick.
         */
        private const val MAX_GALLERY_ITEMS = 10
        /**
         * Passed to the pagination listener as its prefetch setting.
         */
        private const val PAGINATION_PREFETCH = 5

        /**
         * The intent that opens the conversation [externalId]. [groupNameByUser] is shown as the
         * title until the conversation is read (e.g. a group just named by its creator). An unknown
         * [isGroup] (null) counts as a private chat until the conversation is read.
         */
        fun newInstance(
            context: Context,
            externalId: String,
            isGroup: Boolean? = false,
            groupNameByUser: String? = null
        ): Intent = Intent(context, ChatActivity::class.java).apply {
            // The id is the only extra onCreate requires; without it the screen closes at once.
            putExtra(EXTRA_CONVERSATION_ID, externalId)
            putExtra(EXTRA_IS_GROUP, isGroup ?: false)
            putExtra(EXTRA_GROUP_NAME, groupNameByUser)
        }
    }
}
