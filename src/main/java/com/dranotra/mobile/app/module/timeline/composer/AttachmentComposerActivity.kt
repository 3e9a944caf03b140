package com.dranotra.mobile.app.module.timeline.composer

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ActivityAttachemntComposerBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorTAG
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextItem
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.UrlPreviewViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.composer.views.AttachmentNavigatorView
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import java.io.Serializable
import java.util.Calendar
import java.util.Date

// Functions for BasicRecyclerAdapter to simplify management of composer cells.

internal fun BasicRecyclerAdapter<ViewItem>.hasEditedItems(): Boolean {
	// Only the first InputTextItem is checked; a missing item counts as no text change.
	val inputItem = items.firstOrNull { it is InputTextItem } as? InputTextItem
	val hasChangedText = inputItem?.isNotEmpty() ?: false

	// Any photo grid, document list, poll or URL preview counts as an edit, whatever its content.
	val otherItem = items.firstOrNull { it is PhotoGridItem || it is DocumentListItem || it is PollPreviewItem || it is UrlPreviewViewItem }

	return hasChangedText || otherItem != null
}

/**
 * Keeps order photos, then documents, then poll: a new grid goes before the document list, or
 * before the poll if there is no document list, else at the end. Returns the affected position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePhotoGridViewItem(newItem: PhotoGridItem): Int {
	val documentIdx = items.indexOfFirst { it is DocumentListItem }
	val pollIdx = items.indexOfFirst { it is PollPreviewItem }

	var inserted = -1

	items.indexOfFirst { it is PhotoGridItem }
		.let { position ->
			if (position == -1) {
				// The poll and document indices are read before any insert, so they are still
				// valid here.
				if (pollIdx == -1 && documentIdx == -1) {
					addAll(mutableListOf(newItem))
					inserted = items.size - 1
				}
				else if (documentIdx != -1) {
					insertAll(mutableListOf(newItem), documentIdx)
					inserted = documentIdx
				}
				else if (pollIdx != -1 && documentIdx == -1) {
					insertAll(mutableListOf(newItem), pollIdx)
					inserted = pollIdx
				}
			}
			else {
				// An existing grid is replaced in place, keeping its position.
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

internal fun BasicRecyclerAdapter<ViewItem>.getChips(): ChipListItem? {
	return items.indexOfFirst { it is ChipListItem }.let { position ->
		if (position == -1) null
		else items[position] as ChipListItem
	}
}

/**
 * Inserts a new document list before the poll if one exists, else at the end; an existing one is
 * replaced in place. Returns the affected position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.replaceDocumentListViewItem(newItem: DocumentListItem): Int {
	val pollIdx = items.indexOfFirst { it is PollPreviewItem }
	var inserted = -1

	items.indexOfFirst { it is DocumentListItem }
		.let { position ->
			if (position == -1) {
				if (pollIdx == -1) {
					addAll(mutableListOf(newItem))
					inserted = items.size -1
				}
				else {
					insertAll(mutableListOf(newItem), pollIdx)
					inserted = pollIdx
				}
			}
			else {
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

/**
 * Appends a new poll at the end, or replaces an existing one in place; returns its position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePollViewItem(newItem: PollPreviewItem): Int {
	var inserted = -1

	items.indexOfFirst { it is PollPreviewItem }
		.let { position ->
			if (position == -1) {
				addAll(mutableListOf(newItem))
				inserted = items.size - 1
			}
			else {
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

/**
 * A new URL preview is always appended, with no ordering against other cells.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateUrlPreviewViewItem(newItem: UrlPreviewViewItem): Int {
	var inserted = -1

	items.indexOfFirst { it is UrlPreviewViewItem }
		.let { position ->
			if (position == -1) {
				addAll(mutableListOf(newItem))
				inserted = items.size - 1
			}
			else {
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

/**
 * Removes only the first matching item; does nothing when none is present.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removePhotoGridViewItem() {
	val item = items.firstOrNull { it is PhotoGridItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeDocumentListViewItem() {
	val item = items.firstOrNull { it is DocumentListItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.removePollPreviewViewItem() {
	val item = items.firstOrNull { it is PollPreviewItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeUrlPreviewViewItem() {
	val item = items.firstOrNull { it is UrlPreviewViewItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.updateScheduleChip(scheduleTitle: String) {
	(items.firstOrNull { it is ChipListItem } as? ChipListItem)?.updateScheduleChip(scheduleTitle)
}

/**
 * Returns -1 when there is no document list.
 */
internal fun BasicRecyclerAdapter<ViewItem>.documentListIndex(): Int {
	return items.indexOfFirst { it is DocumentListItem }
}


/**
 * The message composer: writes a new timeline message (text with @mentions, photos and videos,
 * documents, a poll or a link preview, a schedule, comments on or off, importance, the group it
 * goes to) or edits one. [AttachmentComposerPresenter] builds the screen as a list of cells (the
 * chips, the text field, the attachments) plus the attachment navigator at the bottom; this screen
 * shows what it is told, opens the pickers and hands their results back.
 *
 * Started through [Contract] with an [AttachmentComposerConfig]: with a timeline model it edits
 * that message, else it writes a new one in the config's filter. It returns an
 * [AttachmentComposerResult]: the new or updated message, or for a message with media the
 * [UploadModel] that the caller uploads in the background.
 */
class AttachmentComposerActivity : BaseActivity(), AttachmentComposerVIPInterfaces.View {

    private lateinit var binding: ActivityAttachemntComposerBinding
    private lateinit var presenter: AttachmentComposerPresenter

    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var inputTextItem: InputTextItem? = null

    private val fileSelectionHelper by lazy { FileSelectionHelper(this) }

    //region Activity results
    private val requestGalleryPermission: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            // An empty result means nothing had to be asked (already granted).
            if (result.isEmpty() || result.containsValue(true)) {
                launchPhotoPicker()
            } else {
                fileSelectionHelper.showStoragePermissionAlert()
            }
        }

    /** The items chosen before opening the picker, so it starts with them selected. */
    private var pendingGallerySelection = ArrayList<GalleryObject>()

    private val galleryPickerContract: ActivityResultLauncher<MediaPickerActivity.MediaPickerConfig> =
        registerForActivityResult(MediaPickerActivity.Contract()) { result ->
            val items = result.galleryItems
            // A cancelled picker leaves the grid as it was.
            if (result.success && items != null) {
                presenter.updateGalleryItems(items)
            }
        }

    private val documentPickerContract: ActivityResultLauncher<String> =
        registerForActivityResult(FileSelectionHelper.DocumentPickerContract()) { uri ->
            uri ?: return@registerForActivityResult
            fileSelectionHelper.createFileForUri(uri,
                onSuccess = { filePath, _, fileSizeInBytes, fileName ->
                    val extension = fileName.substringAfterLast('.', "").lowercase().ifEmpty { null }
                    presenter.addDocument(filePath, fileName, fileSizeInBytes, extension)
                },
                onError = {
                    showAlert(0, R.string.new_timeline_composer_document_error)
                })
        }

    /** The previewer hands back the media when some were rotated, added or deleted there. */
    private val attachmentPreviewContract =
        registerForActivityResult(AttachmentPreviewActivity.Contract()) { files ->
            // Null when the previewer closed without changes.
            if (files != null) {
                presenter.updateAttachmentsFromPreview(files)
            }
        }
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttachemntComposerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val config = intent.getSerializableExtra(EXTRA_CONFIG) as? AttachmentComposerConfig
        val timelineViewModel = config?.timelineViewModel
        val filter = config?.filter
        // Nothing to write in nor to edit.
        if (config == null || (timelineViewModel == null && filter == null)) {
            finish()
            return
        }

        setupToolbar(
            binding.composerToolbar,
            if (timelineViewModel != null) R.string.new_timeline_composer_title_edit else R.string.new_timeline_composer_title_new,
            true,
            true
        )
        binding.sendButton.setOnClickListener { sendPressed() }

        binding.composerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.composerList.adapter = adapter

        binding.attachmentNavigator.setOnStateChangeListener { state ->
            // The expanded sheet covers the keyboard's place: the field gives up focus meanwhile.
            if (state == AttachmentNavigatorView.STATE_EXPANDED) {
                hideKeyboard()
                binding.mentionsView.show(false)
            }
        }

        val interactor = AttachmentComposerInteractor(model.userDataManager, model.timelineDataManager)
        presenter = AttachmentComposerPresenter(interactor, FaBus.getInstance(), resources.displayMetrics.widthPixels)
        presenter.attachView(this)

        if (timelineViewModel != null) {
            presenter.createLayout(timelineViewModel, config.isWelcome)
        } else if (filter != null) {
            presenter.createLayout(filter, config.isWelcome)
        }

        updateSendButton()
        focusInputWhenLaidOut()
    }

    override fun onResume() {
        super.onResume()
        if (::presenter.isInitialized) presenter.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) presenter.detachView()
    }

    /**
     * Back first closes the expanded attachment sheet, then asks before dropping what was written.
     */
    override fun onBackPressed() {
        if (::binding.isInitialized && binding.attachmentNavigator.isExpanded()) {
            binding.attachmentNavigator.collapse()
            return
        }

        if (::presenter.isInitialized && !presenter.isEditMode() && adapter.hasEditedItems()) {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.new_timeline_composer_discard_alert_title)
                .setMessage(R.string.new_timeline_composer_discard_alert_message)
                .setPositiveButton(R.string.new_timeline_composer_discard_alert_button) { _, _ -> closeComposer() }
                .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
                .show()
            return
        }

        closeComposer()
    }
    //endregion

    //region View: layout
    override fun setupChips(chips: ChipListItem) {
        adapter.getChips()?.let { adapter.remove(it) }
        adapter.insertAll(mutableListOf(chips), 0)
    }

    override fun setupInputLayout(inputTextItem: InputTextItem) {
        this.inputTextItem?.let { adapter.remove(it) }
        this.inputTextItem = inputTextItem
        // The text field follows the chips, ahead of every attachment.
        val position = if (adapter.getChips() != null) 1 else 0
        adapter.insertAll(mutableListOf(inputTextItem), position)
        updateSendButton()
    }

    override fun setupAttachmentNavigator(items: List<AttachmentNavigatorItem>, moreButton: AttachmentNavigatorItem) {
        binding.attachmentNavigator.setupItems(items, moreButton)
    }

    override fun setupMentionsView(showMentionNavigationBtn: Boolean) {
        // With the navigator's bar at the bottom, the suggestions keep clear of it.
        binding.mentionsView.setup(showMentionNavigationBtn)
        if (!showMentionNavigationBtn) {
            // Without the navigator the list needs no room for its bar.
            binding.composerList.setPadding(0, 0, 0, 0)
        }
    }

    override fun addAttachmentNavigatorView(item: AttachmentNavigatorItem) {
        binding.attachmentNavigator.addViewToExpandedList(item)
    }

    override fun removeAttachmentNavigatorView(tag: AttachmentNavigatorTAG) {
        binding.attachmentNavigator.removeViewFromExpandedList(tag)
    }

    override fun enableAttachmentNavigatorViews(tags: List<AttachmentNavigatorTAG>, enabled: Boolean) {
        tags.forEach { binding.attachmentNavigator.enableItem(it, enabled) }
    }

    override fun updateAttachmentNavigatorItem(tag: AttachmentNavigatorTAG, icon: Int, title: Int) {
        binding.attachmentNavigator.updateItem(tag, icon, title)
    }

    override fun expandAttachmentSheet() {
        hideKeyboard()
        inputTextItem?.let { runCatching { it.clearFocus() } }
        binding.attachmentNavigator.expand()
    }
    //endregion

    //region View: text field and mentions
    override fun onFieldFocused() {
        // Typing and the expanded sheet do not go together.
        binding.attachmentNavigator.collapse()
    }

    override fun onFieldLostFocus() {
        binding.mentionsView.show(false)
    }

    override fun onTextChanged() {
        updateSendButton()
    }

    override fun addMentionSymbol() {
        val item = inputTextItem ?: return
        // The sheet closes first, so the "@" lands in the field once it is back in view.
        collapseNavigatorThen {
            runCatching {
                item.requestFocusAtLastFocusedPosition()
                item.addMentionCharacter()
                showKeyboard()
            }
        }
    }

    override fun updateMentionViewItem(mentionViewItems: List<MentionViewItem>) {
        binding.mentionsView.update(mentionViewItems, binding.composerContent.height)
    }

    override fun showMentionsViewItem(shouldShow: Boolean) {
        binding.mentionsView.show(shouldShow)
    }
    //endregion

    //region View: pickers and editors
    override fun openPhotoPicker(selectedItems: ArrayList<GalleryObject>) {
        pendingGallerySelection = selectedItems
        collapseNavigatorThen {
            requestGalleryPermission.launch(PermissionsHelper.STORAGE)
        }
    }

    private fun launchPhotoPicker() {
        // The cache is not cleared here: it also holds the documents already attached. The
        // timeline clears it once the message is posted.
        galleryPickerContract.launch(
            MediaPickerActivity.MediaPickerConfig(
                MAX_GALLERY_ITEMS,
                multiSelect = true,
                withVideos = true,
                alreadySelectedObjects = pendingGallerySelection
            )
        )
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openDocumentPicker() {
        collapseNavigatorThen {
            documentPickerContract.launch("*/*")
        }
    }

    override fun openPollEditor(pollViewModel: PollComposerViewModel?) {
        hideKeyboard()
        collapseNavigatorThen {
            startActivity(PollComposerActivity.createIntent(this, pollViewModel))
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openAttachmentPreview(attachments: ArrayList<AttachmentFile>, startItem: Int) {
        hideKeyboard()
        attachmentPreviewContract.launch(
            AttachmentPreviewActivity.AttachmentPreviewConfig(
                files = attachments,
                canEdit = true,
                currentItem = startItem,
                allowSaving = false
            )
        )
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }
    //endregion

    //region View: attachment cells
    override fun updatePhotoGridViewItem(photoGridItem: PhotoGridItem) {
        val position = adapter.updatePhotoGridViewItem(photoGridItem)
        scrollTo(position)
        updateSendButton()
    }

    override fun removePhotoGridViewItem() {
        adapter.removePhotoGridViewItem()
        updateSendButton()
    }

    override fun replaceDocumentListViewItem(documentListItem: DocumentListItem) {
        val position = adapter.replaceDocumentListViewItem(documentListItem)
        scrollTo(position)
        updateSendButton()
    }

    override fun removeDocumentListViewItem() {
        adapter.removeDocumentListViewItem()
        updateSendButton()
    }

    override fun onDocumentItemAdded() {
        // The list item changed its own content; its row is redrawn where it stands.
        val position = adapter.documentListIndex()
        if (position != -1) {
            adapter.notifyItemChanged(position)
            scrollTo(position)
        }
        updateSendButton()
    }

    override fun updatePollViewItem(pollPreviewItem: PollPreviewItem) {
        val position = adapter.updatePollViewItem(pollPreviewItem)
        scrollTo(position)
        updateSendButton()
    }

    override fun removePollPreviewItem() {
        adapter.removePollPreviewViewItem()
        updateSendButton()
    }

    override fun updateUrlPreviewItem(urlPreviewViewItem: UrlPreviewViewItem) {
        adapter.updateUrlPreviewViewItem(urlPreviewViewItem)
        updateSendButton()
    }

    override fun removeUrlPreviewItem() {
        adapter.removeUrlPreviewViewItem()
        updateSendButton()
    }
    //endregion

    //region View: chips, dialogs and alerts
    /**
     * Picks a day (today or later), then a time; on today the time cannot be before the next
     * minute, so a message is never scheduled in the past.
     */
    override fun showCalendarPicker() {
        hideKeyboard()
        val now = Calendar.getInstance()
        DatePickerDialog(
            this,
            R.style.AlertDialogTheme,
            { _, year, month, dayOfMonth ->
                val chosen = Calendar.getInstance().apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }
                showTimePicker(chosen)
            },
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        ).apply {
            datePicker.minDate = now.timeInMillis - 1000
        }.show()
    }

    private fun showTimePicker(day: Calendar) {
        val now = Calendar.getInstance()
        // The earliest time offered is the next minute (11:00 after 10:59).
        val nextMinute = (now.clone() as Calendar).apply { add(Calendar.MINUTE, 1) }
        val isToday = day.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)

        val dialog = BoundTimePickerDialog(
            this,
            R.style.AlertDialogTheme,
            { _, hourOfDay, minute ->
                day.set(Calendar.HOUR_OF_DAY, hourOfDay)
                day.set(Calendar.MINUTE, minute)
                day.set(Calendar.SECOND, 0)
                day.set(Calendar.MILLISECOND, 0)
                // Time may have passed while the dialog was open.
                val date = if (day.timeInMillis <= System.currentTimeMillis()) {
                    Date(System.currentTimeMillis() + 60_000)
                } else {
                    day.time
                }
                presenter.setMessageScheduleDate(date)
            },
            nextMinute.get(Calendar.HOUR_OF_DAY),
            nextMinute.get(Calendar.MINUTE),
            DateFormat.is24HourFormat(this)
        )
        if (isToday) {
            dialog.setMin(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + 1)
        }
        dialog.show()
    }

    override fun updateSchedulerChip(day: String, time: String) {
        adapter.updateScheduleChip(getString(R.string.new_timeline_composer_schedule_chip_title, day, time))
    }

    override fun showImportantTag(show: Boolean) {
        inputTextItem?.setImportant(show)
    }

    override fun showImportantAlert() {
        showAlert(R.string.new_timeline_composer_important_alert_title, R.string.new_timeline_composer_important_alert_message)
    }

    override fun showRemovePollAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.new_timeline_composer_remove_poll_alert_title)
            .setMessage(R.string.new_timeline_composer_remove_poll_alert_message)
            .setPositiveButton(R.string.new_timeline_composer_remove_poll_alert_button) { _, _ ->
                presenter.removePollViewItem()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showDuplicateDocumentAlert() {
        showAlert(R.string.new_timeline_composer_duplicate_document_alert_title, R.string.new_timeline_composer_duplicate_document_alert_message)
    }

    override fun showEmptyDocumentAlert() {
        showAlert(R.string.new_timeline_composer_empty_document_alert_title, R.string.new_timeline_composer_empty_document_alert_message)
    }

    override fun showActionSheet(dialog: ActionSheetDialog) {
        hideKeyboard()
        dialog.show(supportFragmentManager, ActionSheetDialog::class.java.simpleName)
    }

    override fun showGroupChooserDialog(dialog: GroupChooserSheetDialog) {
        hideKeyboard()
        dialog.show(supportFragmentManager, GroupChooserSheetDialog::class.java.simpleName)
    }

    /** A plain alert with an OK button; a [title] of 0 shows none. */
    private fun showAlert(title: Int, message: Int) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
        if (title != 0) builder.setTitle(title)
        builder.show()
    }
    //endregion

    //region View: sending
    override fun startLoading() {
        binding.loadingOverlay.visibility = View.VISIBLE
        binding.sendButton.isEnabled = false
        binding.sendButton.alpha = DISABLED_ALPHA
    }

    override fun stopLoading() {
        binding.loadingOverlay.visibility = View.GONE
        updateSendButton()
    }

    /**
     * Edits come back here too: an edited message is returned as the updated one, so the callers
     * that only refresh existing cards find it.
     */
    override fun didFinishPosting(newTimelineData: NewTimelineData) {
        if (presenter.isEditMode()) {
            finishWithResult(Intent().putExtra(EXTRA_UPDATED_MESSAGE, newTimelineData))
        } else {
            finishWithResult(Intent().putExtra(EXTRA_NEW_MESSAGE, newTimelineData))
        }
    }

    override fun didFinishPostingWithMedia(uploadModel: UploadModel) {
        finishWithResult(Intent().putExtra(EXTRA_UPLOAD_MODEL, uploadModel))
    }

    override fun didFinishEditing(newTimelineData: NewTimelineData) {
        finishWithResult(Intent().putExtra(EXTRA_UPDATED_MESSAGE, newTimelineData))
    }

    private fun sendPressed() {
        val item = inputTextItem ?: return
        if (binding.loadingOverlay.visibility == View.VISIBLE) return
        hideKeyboard()
        presenter.onSendClicked(item)
    }

    /** Sending needs some text or an attachment (photos, documents, a poll or a link preview). */
    private fun updateSendButton() {
        if (!::presenter.isInitialized) return
        val canSend = !inputTextItem?.text.isNullOrBlank() || presenter.containsAttachments()
        binding.sendButton.isEnabled = canSend
        binding.sendButton.alpha = if (canSend) 1f else DISABLED_ALPHA
    }

    private fun finishWithResult(data: Intent) {
        hideKeyboard()
        setResult(Activity.RESULT_OK, data)
        finishWithModalAnimation()
    }

    private fun closeComposer() {
        hideKeyboard()
        setResult(Activity.RESULT_CANCELED)
        finishWithModalAnimation()
    }
    //endregion

    /**
     * Runs [action] once the attachment sheet is closed: at once when it is not open (the
     * navigator drops the action when it has no sheet).
     */
    private fun collapseNavigatorThen(action: () -> Unit) {
        if (binding.attachmentNavigator.isExpanded()) {
            binding.attachmentNavigator.collapse(action)
        } else {
            action()
        }
    }

    private fun scrollTo(position: Int) {
        if (position >= 0) binding.composerList.smoothScrollToPosition(position)
    }

    /**
     * The field exists only once its row is bound, so the focus waits for the first layout.
     */
    private fun focusInputWhenLaidOut() {
        binding.composerList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.composerList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val item = inputTextItem ?: return
                runCatching {
                    item.requestFocus()
                    showKeyboard()
                }
            }
        })
    }

    /**
     * A posted or edited message with the users it mentions ([relatedUsers]), which the callers
     * need to show the mentions' names before the message is read again.
     */
    class NewTimelineData(
        val faObject: FAObject<*>?,
        selectedMentions: List<User>
    ) : Serializable {
        val relatedUsers: List<User> = selectedMentions
    }

    /**
     * How the composer opens: with [timelineViewModel] it edits that message, else it writes a new
     * one in [filter]. [isWelcome] writes (or edits) the welcome message.
     */
    class AttachmentComposerConfig(
        val timelineViewModel: TimelineViewModel?,
        val isWelcome: Boolean = false,
        val filter: TimelineFilter? = null
    ) : Serializable

    /**
     * What the composer returns. [success] is false when it was closed without posting; else one
     * of [newMessage], [updatedMessage] or (a message with media still to upload) [uploadModel].
     */
    class AttachmentComposerResult(
        val success: Boolean,
        val newMessage: NewTimelineData? = null,
        val updatedMessage: NewTimelineData? = null,
        val uploadModel: UploadModel? = null
    )

    class Contract : ActivityResultContract<AttachmentComposerConfig, AttachmentComposerResult>() {

        override fun createIntent(context: Context, input: AttachmentComposerConfig): Intent {
            return Intent(context, AttachmentComposerActivity::class.java)
                .putExtra(EXTRA_CONFIG, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): AttachmentComposerResult {
            if (resultCode != Activity.RESULT_OK || intent == null) return AttachmentComposerResult(false)

            return AttachmentComposerResult(
                success = true,
                newMessage = intent.getSerializableExtra(EXTRA_NEW_MESSAGE) as? NewTimelineData,
                updatedMessage = intent.getSerializableExtra(EXTRA_UPDATED_MESSAGE) as? NewTimelineData,
                uploadModel = intent.getSerializableExtra(EXTRA_UPLOAD_MODEL) as? UploadModel
            )
        }
    }

    companion object {
        private const val EXTRA_CONFIG = "ATTACHMENT_COMPOSER_CONFIG"
        private const val EXTRA_NEW_MESSAGE = "ATTACHMENT_COMPOSER_NEW_MESSAGE"
        private const val EXTRA_UPDATED_MESSAGE = "ATTACHMENT_COMPOSER_UPDATED_MESSAGE"
        private const val EXTRA_UPLOAD_MODEL = "ATTACHMENT_COMPOSER_UPLOAD_MODEL"
        private const val MAX_GALLERY_ITEMS = 10
        private const val DISABLED_ALPHA = 0.5f
    }
}
