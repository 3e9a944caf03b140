/*
 * Keeps the answers a user gives to one form in memory and passes them, with the form id, a time
 * zone and the current organisation id, to FormsDataManager to submit, save as a draft, update a
 * draft or delete. Either fetchFormDetails starts a new form, or fetchFormSubmissionDetails loads
 * a saved submission and seeds the answer map, dropdown components, attachments and time zone from
 * it. Update methods write question-keyed values into answerMap, and getter methods read them back
 * by casting to the expected type. Any getter returns null when the stored value has another type.
 */
package com.dranotra.mobile.app.module.forms.details

import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import io.reactivex.Single

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class FormDetailInteractor(
    private val formsDataManager: FormsDataManager,
    private val userDataManager: UserDataManager
) : FormDetailVIPInterfaces.Interactor {

    /**
     * Variables
     */
    private lateinit var formId: String
    /**
     * Only set when a saved submission is loaded, so updateFormFromDrafts and deleteFormSubmission
     * fail with an error Single until then.
     */
    private var formSubmissionId: String? = null
    /**
     * Sent with every submit, save and update call; it is replaced by the loaded submission's zone
     * or by setTimeZone.
     */
    private var timeZone: TimeZone = TimeZone.getDefault()

    /**
     * Question id to answer value; updateAnswer removes a key instead of storing null, so present
     * keys normally hold non-null values.
     */
    private val answerMap: HashMap<String, Any> = hashMapOf()

    /**
     * Filled only from a loaded submission, so getDropdownAnswer finds no component for a form
     * started with fetchFormDetails.
     */
    private var dropdownComponents: List<FormComponentViewModel.QuestionDropdownComponent> = emptyList()
    private var attachmentViewModels: List<AttachmentViewModel> = emptyList()

    /**
     * API Functions
     */

    override fun fetchFormDetails(formId: String): Single<Form> {
        // Assigned at call time, not on emission, so sendFormAnswers and saveFormToDrafts can run
        // afterwards; calling them before either fetch throws because formId is lateinit.
        this.formId = formId

        // The organisation id is read on each call, so every request uses whichever organisation
        // is current at that moment.
        return formsDataManager.fetchFormDetails(userDataManager.currentOrganisation.id, formId)
    }

    override fun fetchFormSubmissionDetails(submissionId: String): Single<Form> {
        return formsDataManager.fetchCompletedFormDetails(userDataManager.currentOrganisation.id, submissionId)
            .map {
                // These assignments run only when the Single emits, so state stays untouched until
                // the fetch succeeds.
                formSubmissionId = it.id
                formId = it.form.id
                dropdownComponents = FormDetailsViewModel(it.form).componentViewModels.filterIsInstance<FormComponentViewModel.QuestionDropdownComponent>()
                attachmentViewModels = it.attachments?.map { attachment -> AttachmentViewModel.fromAttachment(attachment) } ?: emptyList()
                timeZone = TimeZone.getTimeZone(it.timezone.name)

                // Null answers are skipped, keeping the rule that the map holds no null values;
                // keys from earlier updates are not cleared here.
                it.answers.forEach { answer ->
                    if (answer.answer != null)
                        answerMap[answer.questionId] = answer.answer
                }

                it.form
            }
    }

    override fun getAnonymousURL(): String {
        return userDataManager.anonymousFormURL
    }

    override fun sendFormAnswers(): Single<FormSubmission> {
        return formsDataManager.submitForm(userDataManager.currentOrganisation.id, formId, timeZone, answerMap)
    }

    override fun saveFormToDrafts(): Single<FormSubmission> {
        return formsDataManager.saveFormToDrafts(userDataManager.currentOrganisation.id, formId, timeZone, answerMap)
    }

    override fun updateFormFromDrafts(): Single<FormSubmission> {
        return formSubmissionId?.let {
            formsDataManager.updateFormFromDrafts(userDataManager.currentOrganisation.id, it, timeZone, answerMap)
        } ?: Single.error(Exception("formSubmissionId is null"))
    }

    override fun updateAnswer(questionId: String, answer: Any?) {
        if (answer != null)
            answerMap[questionId] = answer
        else
            answerMap.remove(questionId)
    }

    override fun updateDateTimeAnswer(questionId: String, dateAnswer: Date) {
        // Formatted with the device default zone, not the timeZone field; getAnswerDateTime parses
        // the same pattern back.
        updateAnswer(questionId, DateHelper.getTimeZonedFormattedDate(dateAnswer, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()))
    }

    override fun updateDateAnswer(questionId: String, dateAnswer: Date) {
        updateAnswer(questionId, DateHelper.getTimeZonedFormattedDate(dateAnswer, "yyyy-MM-dd", TimeZone.getDefault()))
    }

    override fun updateTimeAnswer(questionId: String, hour: Int, minute: Int) {
        // The calendar starts at the current moment, so only hour, minute and second are set; the
        // pattern keeps just the time, e.g. hour 9 and minute 5 give a value of the form 09:05:00.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0

        updateAnswer(questionId, DateHelper.getTimeZonedFormattedDate(calendar.time, "HH:mm:ss", TimeZone.getDefault()))
    }

    override fun isAnswered(questionId: String): Boolean {
        return answerMap.containsKey(questionId) && answerMap[questionId] != null
    }

    override fun addAttachmentId(questionId: String, attachmentId: String) {
        // Starts a fresh mutable list when the question has no value yet; an existing value is
        // assumed to be a mutable list of ids.
        if (!answerMap.containsKey(questionId) || answerMap[questionId] == null)
            answerMap[questionId] = mutableListOf<String>()

        @Suppress("UNCHECKED_CAST")
        (answerMap[questionId] as MutableList<String>).add(attachmentId)
    }

    override fun removeAttachmentId(questionId: String, attachmentId: String) {
        if (!answerMap.containsKey(questionId))
            return

        @Suppress("UNCHECKED_CAST")
        val list = answerMap[questionId] as? MutableList<String>
        list?.remove(attachmentId)

        // Dropping the emptied key makes isAnswered report false once the last attachment is gone.
        if (list?.isEmpty() == true) // remove key if list is empty
            answerMap.remove(questionId)
    }

    /**
     * Get Answers
     */

    override fun getAnswerList(questionId: String): List<*>? {
        return answerMap[questionId] as? List<*>
    }

    override fun getAnswerDateTime(questionId: String): Date? {
        // Returns null when the question has no answer or its value is not a String; otherwise it
        // parses with the pattern updateDateTimeAnswer wrote.
        return (answerMap[questionId] as? String)?.let { value ->
            DateHelper.getTimeZonedDate(value, "yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getAnswerDate(questionId: String): Date? {
        return (answerMap[questionId] as? String)?.let { value ->
            DateHelper.getTimeZonedDate(value, "yyyy-MM-dd")
        }
    }

    override fun getAnswerTime(questionId: String): Date? {
        return (answerMap[questionId] as? String)?.let { value ->
            DateHelper.getTimeZonedDate(value, "HH:mm:ss")
        }
    }

    override fun getBooleanAnswer(questionId: String): Boolean? {
        return answerMap[questionId] as? Boolean
    }

    override fun getStringAnswer(questionId: String): String? {
        // A list answer is joined with the default ", " separator, e.g. ["a", "b"] gives "a, b".
        return when (val answer = answerMap[questionId]) {
            is List<*> -> answer.joinToString()
            is String -> answer
            else -> null
        }
    }

    override fun getTimeZone(): TimeZone {
        return timeZone
    }

    override fun setTimeZone(newTimeZone: TimeZone) {
        timeZone = newTimeZone
    }

    override fun compressAttachment(attachmentPath: String, isVideo: Boolean): Single<String> {
        return formsDataManager.compressAttachment(attachmentPath, isVideo)
    }

    override fun uploadFile(attachmentPath: String, attachmentName: String?): Single<Attachment> {
        return formsDataManager.postFile(userDataManager.currentOrganisation.id, File(attachmentPath), attachmentName)
    }

    /**
     * Maps stored option ids to their display values in the component's option order, e.g. ids
     * [o2, o1] with options o1=Red, o2=Blue give "Red, Blue"; null if the answer is not a list or
     * the question is not a loaded dropdown.
     */
    override fun getDropdownAnswer(questionId: String): String? {
        return (answerMap[questionId] as? List<*>)?.let { answerList ->
            dropdownComponents.find { it.id == questionId }?.options
                ?.filter { answerList.contains(it.id) }
                ?.joinToString(transform = { it.value })
        }
    }

    override fun getIntAnswer(questionId: String): Int? {
        // Only Double values match; toInt truncates toward zero, so 3.9 gives 3 and -2.7 gives -2,
        // while a stored Int yields null.
        return (answerMap[questionId] as? Double)?.toInt()
    }

    override fun getAnswerAttachments(questionId: String): List<AttachmentViewModel> {
        // Only attachments loaded with the submission can match, so ids added later through
        // addAttachmentId have no view model here.
        return (answerMap[questionId] as? List<*>)?.let { answerList ->
            attachmentViewModels.filter { answerList.contains(it.id) }
        } ?: emptyList()
    }

    override fun getAnswerIdList(questionId: String): List<String>? {
        // The cast does not check the element type, so callers get whatever the list actually
        // holds.
        @Suppress("UNCHECKED_CAST")
        return answerMap[questionId] as? List<String>
    }


    override fun deleteFormSubmission(): Single<String?> {
        // The Single yields the deleted id only when the server reports success, and an error both
        // on failure and when no submission was loaded.
        return formSubmissionId?.let {
            // The explicit String? type argument makes the flatMap result match the declared
            // Single<String?>.
            formsDataManager.deleteFormSubmission(userDataManager.currentOrganisation.id, it).flatMap<String?> { res ->
                if(res.success) Single.just(it) else Single.error(Exception("deleteFormSubmission was not successful"))
            }
        } ?: Single.error(Exception("formSubmissionId is null"))
    }

    override fun clearCache() {
    }

}
