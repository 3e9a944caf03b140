/*
 * Loads one completed form submission for the current organisation and keeps its answers so that
 * typed getters can read them by question id. fetchCompletedFormDetails fills the answer map,
 * dropdown components, attachment view models and time zone as a side effect of the Single's map
 * step. So the answer getters return null or an empty list until that Single has emitted. Each
 * getter casts the raw stored answer to the type it expects and yields null on a mismatch.
 */
package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager
import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import io.reactivex.Single
import java.util.Date
import okhttp3.ResponseBody
import retrofit2.Response

class FormCompletedDetailInteractor(
        private val formsDataManager: FormsDataManager,
        private val userDataManager: UserDataManager,
        private val downloadFilesDataManager: DownloadFilesDataManager
) : FormCompletedDetailVIPInterfaces.Interactor {

        /**
         * Raw answers keyed by question id; values keep whatever type the response held, and the
         * getters below cast them.
         */
        private val answerMap = HashMap<String, Any>()

        private var dropdownComponents = listOf<FormComponentViewModel.QuestionDropdownComponent>()
        private var attachmentViewModels = listOf<AttachmentViewModel>()

        private var timeZoneId: String? = null

        override fun fetchCompletedFormDetails(submissionId: String): Single<Form> {
                return formsDataManager.fetchCompletedFormDetails(
                        userDataManager.currentOrganisation.id,
                        submissionId)
                        .map {
                                val componentViewModels = FormDetailsViewModel(it.form).componentViewModels

                                dropdownComponents = componentViewModels
                                        .filterIsInstance<FormComponentViewModel.QuestionDropdownComponent>()

                                attachmentViewModels =
                                        it.attachments?.map { attachment -> AttachmentViewModel.fromAttachment(attachment) } ?: listOf()

                                timeZoneId = it.timezone.name

                                // A repeated question id keeps the last answer, since later
                                // entries overwrite earlier ones.
                                it.answers.forEach { answerDto -> answerMap[answerDto.questionId] = answerDto.answer }

                                it.form
                        }
        }

        override val anonymousURL: String
                get() = userDataManager.anonymousFormURL

        override fun getBooleanAnswer(questionId: String): Boolean? {
                return answerMap[questionId] as? Boolean
        }

        override fun getIntAnswer(questionId: String): Int? {
                // Numbers are read only when stored as Double and are truncated toward zero, so
                // 3.7 gives 3 and an Integer value gives null.
                return (answerMap[questionId] as? Double)?.toInt()
        }

        override fun getStringAnswer(questionId: String): String? {
                return answerMap[questionId] as? String
        }

        override fun getDropdownAnswer(questionId: String): String? {
                val answerIds = answerMap[questionId] as? List<*> ?: return null

                val component = dropdownComponents.firstOrNull { it.id == questionId }
                        ?: return null

                // The answer holds the selected option ids. For example, options (1, Red), (2,
                // Blue), (3, Green) with answer [3, 1] give "Red, Green" in option order, using
                // joinToString's default comma separator. A question with no matching dropdown
                // component gives null.
                return component.options.filter { answerIds.contains(it.id) }
                        .joinToString { it.value }
        }

        override fun getAnswerDateTime(questionId: String): Date? {
                return (answerMap[questionId] as? String)?.let {
                        // Date-time answers are parsed from strings in this pattern; the date-only
                        // and time-only getters below differ only in the pattern they use.
                        DateHelper.getTimeZonedDate(it, "yyyy-MM-dd HH:mm:ss")
                }
        }

        override fun getAnswerDate(questionId: String): Date? {
                return (answerMap[questionId] as? String)?.let {
                        DateHelper.getTimeZonedDate(it, "yyyy-MM-dd")
                }
        }

        override fun getAnswerTime(questionId: String): Date? {
                return (answerMap[questionId] as? String)?.let {
                        DateHelper.getTimeZonedDate(it, "HH:mm:ss")
                }
        }

        override fun getAnswerAttachments(questionId: String): List<AttachmentViewModel> {
                (answerMap[questionId] as? List<*>)?.let {
                        // Keeps the fetched attachments whose id appears in the answer's list, in
                        // the order of the attachments list; a missing or non-list answer gives an
                        // empty list.
                        return attachmentViewModels.filter { attachment -> it.contains(attachment.id) }
                } ?: return listOf()
        }

        override fun getAnswerIdList(questionId: String): List<String>? {
                return answerMap[questionId] as? List<String>
        }

        override fun getTimeZoneId(): String? {
                return timeZoneId
        }

        override fun downloadFile(path: String): Single<Response<ResponseBody>> {
                return downloadFilesDataManager.downloadFile(path)
        }
}
