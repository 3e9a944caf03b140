package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse

import io.reactivex.Single

import java.io.File
import java.util.TimeZone

/**
 * Forms of an organisation: the forms to fill in, the user's submitted forms and drafts, one form
 * or submission, file answers, and sending, saving and deleting a submission. The lists take the
 * cursor of the previous page, or null for the first page.
 */
interface FormsDataManager {
    /**
     * Each search takes the same cursor as its plain list, plus a query that may not be null.
     */
    fun fetchForms(organisationId: String, cursor: String?): Single<GenericPaginationResponse<Form>>

    fun searchForms(organisationId: String, cursor: String?, query: String): Single<GenericPaginationResponse<Form>>

    fun fetchFormDetails(organisationId: String, formId: String): Single<Form>

    fun fetchSubmittedForms(organisationId: String, cursor: String?): Single<GenericPaginationResponse<FormSubmission>>

    fun searchSubmittedForms(organisationId: String, cursor: String?, query: String): Single<GenericPaginationResponse<FormSubmission>>

    fun fetchDraftForms(organisationId: String, cursor: String?): Single<GenericPaginationResponse<FormSubmission>>

    fun searchDraftForms(organisationId: String, cursor: String?, query: String): Single<GenericPaginationResponse<FormSubmission>>

    /**
     * The lookup is by submission id, not form id, since one form can have many submissions.
     */
    fun fetchCompletedFormDetails(orgId: String, submissionId: String): Single<FormSubmission>

    /**
     * Emits the path of the compressed copy; the work runs on the subscribing thread.
     */
    fun compressAttachment(filePath: String, isVideo: Boolean): Single<String>

    /**
     * Uploads a file answer as a document; a null name falls back to the file's own name.
     */
    fun postFile(orgId: String, file: File, fileName: String?): Single<Attachment>

    /**
     * Sending, saving and updating all take the same time zone and answers map; only the id
     * differs.
     */
    fun submitForm(orgId: String, formId: String, timeZone: TimeZone, answers: Map<String, Any>): Single<FormSubmission>

    /**
     * This creates a draft from a form id. updateFormFromDrafts changes an existing draft by its
     * submission id.
     */
    fun saveFormToDrafts(orgId: String, formId: String, timeZone: TimeZone, answers: Map<String, Any>): Single<FormSubmission>

    fun updateFormFromDrafts(orgId: String, formSubmissionId: String, timeZone: TimeZone, answers: Map<String, Any>): Single<FormSubmission>

    /**
     * Deletes by submission id, the id the submitted and draft lists carry.
     */
    fun deleteFormSubmission(orgId: String, formSubmissionId: String): Single<SuccessResponse>
}
