package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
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
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import com.linkedin.android.spyglass.ui.MentionsEditText
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * Contract of the message composer: writing a new timeline message (text with mentions, photos
 * and videos, documents, a poll or a link preview, a schedule, comments on or off, importance,
 * the group it goes to) or editing one. The screen is a list of cells (chips, text field,
 * attachments) plus an attachment navigator, all built by the presenter.
 */
class AttachmentComposerVIPInterfaces {

    interface View {
        fun setupChips(chips: ChipListItem)
        fun setupInputLayout(inputTextItem: InputTextItem)
        /**
         * moreButton is passed separately from items.
         */
        fun setupAttachmentNavigator(items: List<AttachmentNavigatorItem>, moreButton: AttachmentNavigatorItem)

        /** [showMentionNavigationBtn] shows the button that types an "@". */
        fun setupMentionsView(showMentionNavigationBtn: Boolean)

        fun addAttachmentNavigatorView(item: AttachmentNavigatorItem)
        fun removeAttachmentNavigatorView(tag: AttachmentNavigatorTAG)
        /**
         * Enables or disables every navigator button whose tag is in tags.
         */
        fun enableAttachmentNavigatorViews(tags: List<AttachmentNavigatorTAG>, enabled: Boolean)
        fun updateAttachmentNavigatorItem(tag: AttachmentNavigatorTAG, icon: Int, title: Int)
        fun expandAttachmentSheet()

        fun onFieldFocused()
        fun onFieldLostFocus()
        fun onTextChanged()
        fun addMentionSymbol()
        fun updateMentionViewItem(mentionViewItems: List<MentionViewItem>)
        fun showMentionsViewItem(shouldShow: Boolean)

        fun openPhotoPicker(selectedItems: ArrayList<GalleryObject>)
        fun openDocumentPicker()

        /** Opens the poll editor, with [pollViewModel] to edit the attached poll. */
        fun openPollEditor(pollViewModel: PollComposerViewModel? = null)
        /**
         * startItem is the index in attachments of the file shown first.
         */
        fun openAttachmentPreview(attachments: ArrayList<AttachmentFile>, startItem: Int)

        fun updatePhotoGridViewItem(photoGridItem: PhotoGridItem)
        fun removePhotoGridViewItem()
        /**
         * Replaces the document list cell as a whole rather than adding a single row.
         */
        fun replaceDocumentListViewItem(documentListItem: DocumentListItem)
        fun removeDocumentListViewItem()
        fun onDocumentItemAdded()
        fun updatePollViewItem(pollPreviewItem: PollPreviewItem)
        fun removePollPreviewItem()
        fun updateUrlPreviewItem(urlPreviewViewItem: UrlPreviewViewItem)
        fun removeUrlPreviewItem()

        fun showCalendarPicker()

        /** Shows the chosen publish time on the schedule chip. */
        fun updateSchedulerChip(day: String, time: String)
        fun showImportantTag(show: Boolean)
        fun showImportantAlert()
        fun showRemovePollAlert()
        fun showDuplicateDocumentAlert()
        fun showEmptyDocumentAlert()
        fun showActionSheet(dialog: ActionSheetDialog)
        fun showGroupChooserDialog(dialog: GroupChooserSheetDialog)

        fun startLoading()
        fun stopLoading()

        /** A message without media was posted. */
        fun didFinishPosting(newTimelineData: AttachmentComposerActivity.NewTimelineData)

        /** A message with media is ready to be uploaded in the background. */
        fun didFinishPostingWithMedia(uploadModel: UploadModel)
        /**
         * An edit of an existing message was saved.
         */
        fun didFinishEditing(newTimelineData: AttachmentComposerActivity.NewTimelineData)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        /** Builds the screen for a new message in [timelineFilter]. */
        fun createLayout(timelineFilter: TimelineFilter, isWelcomeMessage: Boolean)

        /** Builds the screen to edit [timelineViewModel]. */
        fun createLayout(timelineViewModel: TimelineViewModel, isWelcomeMessage: Boolean)
        fun resumed()
        /**
         * chipItems may be null.
         */
        fun changeGroup(timelineFilter: TimelineFilter, chipItems: ChipListItem?)
        /**
         * Looks for links in text. A null text is accepted.
         */
        fun scanTextForUrls(text: String?)
        fun queryMentions(inputField: MentionsEditText?, filter: String?)
        fun removePollViewItem()
        fun setMessageScheduleDate(date: Date)
        fun updateAttachmentsFromPreview(attachments: List<AttachmentFile>)
        fun updateGalleryItems(galleryItems: ArrayList<*>)
        fun addDocument(filePath: String, fileName: String, fileSize: Long, fileExtension: String?)
        fun containsAttachments(): Boolean
        fun isEditMode(): Boolean
        /**
         * Receives the text cell rather than a plain string.
         */
        fun onSendClicked(inputField: InputTextItem)
    }

    interface Interactor {
        /** Users to mention in the timeline; null for timelines without members to mention. */
        fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>?
        fun fetchURLData(url: String): Single<UrlData>

        /**
         * Posts a new message to parentId of type parentType. Attachments, the poll, publishAt,
         * isImportant and urlData may all be null. isImportant is nullable only here, not in the
         * update calls.
         */
        fun postMessage(
            parentId: String,
            parentType: ParentType,
            messageType: String,
            message: String,
            attachments: List<String>?,
            pollQuestion: String?,
            pollOptions: List<String>?,
            publishAt: Date?,
            isImportant: Boolean?,
            canComment: Boolean,
            urlData: UrlData?
        ): Observable<SingleResponse<FAObject<Any>>>

        /**
         * Edits a published message. Only its text, importance and comments flag can change; it
         * sends no target, time, poll or attachments. canMarkImportant is sent alongside
         * isImportant.
         */
        fun updateMessage(
            messageId: String,
            message: String,
            canMarkImportant: Boolean,
            isImportant: Boolean,
            canComment: Boolean
        ): Observable<SingleResponse<FAObject<Any>>>

        /**
         * Changes a scheduled message, including where it goes ([parentId] of type
         * [parentType]) and when; [isImportant] is the message's importance.
         */
        fun updateScheduledMessage(
            messageId: String,
            message: String,
            parentId: String,
            parentType: ParentType,
            isImportant: Boolean,
            canComment: Boolean,
            publishAt: Date?,
            pollQuestion: String?,
            pollOptions: List<String>?
        ): Observable<SingleResponse<FAObject<Any>>>

        fun getFilterName(timelineFilter: TimelineFilter): String
        fun canMarkAsImportant(timelineFilter: TimelineFilter): Boolean
        /**
         * The interactor keeps the welcome flag given by the presenter.
         */
        fun setIsWelcome(value: Boolean)
        fun getCurrentOrganisationId(): String
    }
}
