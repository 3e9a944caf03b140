package com.dranotra.mobile.app.module.forms.details

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

import io.reactivex.Single

import java.util.Date
import java.util.TimeZone

/**
 * Contracts between the form editor (FormDetailActivity, for a new form or a draft), its
 * presenter and its interactor, which holds the answers until they are sent or saved.
 */
class FormDetailVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun setupComponents(components: List<ViewItem>)
        fun setToolbarTitle(title: String)
        fun showAnonymousLabel()
        fun openWebPage(url: String)
        fun openImage(attachmentFile: AttachmentFile)
        fun openYoutubeVideo(videoId: String)
        fun openVideo(videoPath: String)
        fun openPdf(pdfPath: String)
        fun closePage()
        fun showUnknownError()
        /**
         * With [withCloseAction] the dialog can only be left through OK, which closes the page.
         */
        fun showErrorDialog(body: Int, withCloseAction: Boolean = false)
        fun showKeyboard(open: Boolean)
        /**
         * Lets the user pick one or, with [allowMultipleSelection], several of [options];
         * [selectedItemsListener] gets the chosen ids, [chooserDismissedListener] runs when the
         * chooser is closed without a choice.
         */
        fun openBottomChooser(
            title: String?,
            selectedOptionIds: List<String>?,
            options: List<FormOptionViewModel>,
            allowMultipleSelection: Boolean,
            selectedItemsListener: (List<String>) -> Unit,
            chooserDismissedListener: () -> Unit
        )
        fun openBottomChooser(actionSheetDialog: ActionSheetDialog)
        fun showBottomActionBar(showBottomActionBar: Boolean)
        /**
         * Picks a date, and with [timeSelect] a time too, starting at [preSelectedDate] or now.
         */
        fun openDateTimePicker(
            timeSelect: Boolean,
            preSelectedDate: Date?,
            dateSelected: (Date) -> Unit,
            clearAction: () -> Unit
        )
        fun openTimePicker(
            hourOfDay: Int?,
            minute: Int?,
            timeSelected: (Int, Int) -> Unit,
            clearAction: () -> Unit
        )
        fun requestOpenCamera()
        fun requestOpenGallery()
        fun requestOpenDocumentPicker()
        fun updateDropdownComponentViewItem(questionId: String, viewItem: ViewItem)
        fun updateDateTimeComponentViewItem(questionId: String, viewItem: ViewItem)
        /**
         * Shows the error of every required question without an answer; true when there is none.
         */
        fun validateComponents(): Boolean
        fun showValidationError()
        fun openTimeZonePicker(defaultTimeZoneId: String)
        fun updateAllDateComponentViews(newTimeZone: TimeZone)
        fun updateFileUploadComponentViewItem(questionId: String?, attachmentViewModel: AttachmentViewModel)
        /**
         * [index] is the number of the new submission.
         */
        fun showSuccessMessage(index: String)
        fun showDraftSuccessMessage()
        fun startAttachmentLoadingDialog()
        fun stopAttachmentLoadingDialog()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun refresh()
        fun clickedAnonymousLabel()
        fun submitClicked()
        fun saveDraftClicked()
        fun selectNewTimezone(newTimeZone: TimeZone)
        /**
         * A photo or video was picked for the file question the user last chose.
         */
        fun onAttachmentReady(attachmentFile: AttachmentFile)
        fun onDocumentReady(filePath: String, fileName: String?)
    }

    interface Interactor {
        fun fetchFormDetails(formId: String): Single<Form>
        /**
         * Loads a draft: its form, and its answers into the interactor.
         */
        fun fetchFormSubmissionDetails(submissionId: String): Single<Form>
        fun getAnonymousURL(): String
        fun sendFormAnswers(): Single<FormSubmission>
        fun saveFormToDrafts(): Single<FormSubmission>
        fun updateFormFromDrafts(): Single<FormSubmission>
        /**
         * A null answer removes the stored one.
         */
        fun updateAnswer(questionId: String, answer: Any?)
        fun updateDateTimeAnswer(questionId: String, dateAnswer: Date)
        fun updateDateAnswer(questionId: String, dateAnswer: Date)
        fun updateTimeAnswer(questionId: String, hour: Int, minute: Int)
        fun isAnswered(questionId: String): Boolean
        fun addAttachmentId(questionId: String, attachmentId: String)
        fun removeAttachmentId(questionId: String, attachmentId: String)
        fun getAnswerList(questionId: String): List<*>?
        fun getAnswerDateTime(questionId: String): Date?
        fun getAnswerDate(questionId: String): Date?
        fun getAnswerTime(questionId: String): Date?
        fun getBooleanAnswer(questionId: String): Boolean?
        fun getStringAnswer(questionId: String): String?
        fun getTimeZone(): TimeZone
        fun setTimeZone(newTimeZone: TimeZone)
        /**
         * Emits the path of the compressed copy.
         */
        fun compressAttachment(attachmentPath: String, isVideo: Boolean): Single<String>
        /**
         * Uploads a file for a file question; a null name falls back to the file's own name.
         */
        fun uploadFile(attachmentPath: String, attachmentName: String? = null): Single<Attachment>
        fun getDropdownAnswer(questionId: String): String?
        fun getIntAnswer(questionId: String): Int?
        fun getAnswerAttachments(questionId: String): List<AttachmentViewModel>
        fun getAnswerIdList(questionId: String): List<String>?
        /**
         * Deletes the loaded draft; emits its id when the server confirms.
         */
        fun deleteFormSubmission(): Single<String?>
        fun clearCache()
    }
}
