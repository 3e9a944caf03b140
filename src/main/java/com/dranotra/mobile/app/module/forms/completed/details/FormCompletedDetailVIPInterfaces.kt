package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

import java.io.InputStream
import java.util.Date

/**
 * Contracts between the read-only view of a submitted form (FormCompletedDetailActivity), its
 * presenter and its interactor, which holds the submission's answers.
 */
class FormCompletedDetailVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun setupComponents(components: List<ViewItem>)
        fun setToolbarTitle(title: String)
        fun showSubmitButton()
        fun showAnonymousLabel()
        fun openWebPage(url: String?)
        fun openImage(attachmentFile: AttachmentFile)
        fun openYoutubeVideo(videoId: String)
        fun openVideo(videoPath: String)
        fun openPdf(pdfPath: String)
        fun openAttachmentPreview(attachmentFile: AttachmentFile)
        /**
         * Opens a downloaded file answer in an app that can show it.
         */
        fun openDocument(docName: String, docExtension: String, docStream: InputStream)
        fun closePage()
        fun showUnknownError()
        fun showErrorDialog(textRes: Int, withCloseAction: Boolean = false)
        fun showErrorDialog(textString: String, withCloseAction: Boolean = false)
        fun showSuccessMessage()
        fun showKeyboard(shouldShow: Boolean)
        fun openBottomChooser(
            title: String?,
            selectedItemIds: List<String>?,
            availableOptions: List<FormOptionViewModel>,
            withMultiSelect: Boolean,
            onItemChosen: (List<String>) -> Unit,
            onCancel: () -> Unit
        )
        fun openDateTimePicker(
            withTime: Boolean,
            currentDate: Date?,
            callback: (Date) -> Unit,
            canceled: () -> Unit
        )
        fun openTimePicker(
            selectedHour: Int?,
            selectedMinute: Int?,
            callback: (Int, Int) -> Unit,
            canceled: () -> Unit
        )
        fun updateDropdownComponentViewItem(id: String, component: ViewItem)
        fun updateDateTimeComponentViewItem(id: String, component: ViewItem)
        fun startLoadingDialog(labelRes: Int)
        fun stopLoadingDialog()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun refresh()
        fun clickedAnonymousLabel()
    }

    interface Interactor {
        fun fetchCompletedFormDetails(submissionId: String): Single<Form>
        val anonymousURL: String
        fun getBooleanAnswer(questionId: String): Boolean?
        fun getIntAnswer(questionId: String): Int?
        fun getStringAnswer(questionId: String): String?
        /**
         * The labels of the chosen options, in option order, joined with ", ".
         */
        fun getDropdownAnswer(questionId: String): String?
        fun getAnswerDateTime(questionId: String): Date?
        fun getAnswerDate(questionId: String): Date?
        fun getAnswerTime(questionId: String): Date?
        fun getAnswerAttachments(questionId: String): List<AttachmentViewModel>
        fun getAnswerIdList(questionId: String): List<String>?
        /**
         * The zone the answers were given in.
         */
        fun getTimeZoneId(): String?
        fun downloadFile(path: String): Single<Response<ResponseBody>>
    }
}
