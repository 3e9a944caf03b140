/*
 * Wraps the ApiService form endpoints for one organisation: paged listing and search of forms,
 * submissions and drafts, detail lookups, file upload, attachment compression, and submitting,
 * saving or updating answers. Most calls unwrap the response envelope with map { it.data }, so
 * callers get the payload. Submitted and draft lists share the same endpoints and differ only by
 * the FormSubmissionType value sent. Submit, save and update each build a SubmitFormDTO the same
 * way, from the device time zone plus one FormQuestionAnswer per map entry.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormQuestionAnswer
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.forms.FormTimezone
import com.dranotra.mobile.app.data.model.forms.SubmitFormDTO
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.iceteck.silicompressorr.SiliCompressor
import io.reactivex.Single
import java.io.File
import java.util.TimeZone
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FormsDataManagerImpl(
    private val apiService: ApiService,
    private val siliCompressor: SiliCompressor,
    private val commonStore: CommonStore
) : FormsDataManager {
    companion object {
        /**
         * Page size sent with every list and search request, so each page holds at most 20 items.
         */
        private const val listLimit = 20
    }

    /**
     * The server value of each kind of submission, used both to filter the listing endpoints and
     * to mark a saved form as a draft.
     */
    enum class FormSubmissionType(val value: String) {
        SUBMITTED("published"),
        DRAFT("draft")
    }

    override fun fetchForms(organisationId: String, cursor: String?) =
        apiService.fetchAllForms(organisationId, cursor, listLimit)

    override fun searchForms(organisationId: String, cursor: String?, query: String) =
        apiService.searchAllForms(organisationId, cursor, listLimit, query)

    override fun fetchFormDetails(organisationId: String, formId: String) =
        apiService.fetchFormDetails(organisationId, formId).map { it.data }

    override fun fetchSubmittedForms(organisationId: String, cursor: String?) =
        apiService.fetchSubmittedForms(
            organisationId,
            cursor,
            listLimit,
            FormSubmissionType.SUBMITTED.value
        )

    override fun searchSubmittedForms(organisationId: String, cursor: String?, query: String) =
        apiService.searchSubmittedForms(
            organisationId,
            cursor,
            listLimit,
            query,
            FormSubmissionType.SUBMITTED.value
        )

    /**
     * Drafts use the same endpoint as submitted forms; only the "draft" type value changes what
     * comes back.
     */
    override fun fetchDraftForms(organisationId: String, cursor: String?) =
        apiService.fetchSubmittedForms(
            organisationId,
            cursor,
            listLimit,
            FormSubmissionType.DRAFT.value
        )

    override fun searchDraftForms(organisationId: String, cursor: String?, query: String) =
        apiService.searchSubmittedForms(
            organisationId,
            cursor,
            listLimit,
            query,
            FormSubmissionType.DRAFT.value
        )

    override fun fetchCompletedFormDetails(orgId: String, submissionId: String) =
        apiService.fetchPublishedFormDetails(orgId, submissionId).map { it.data }

    /**
     * Compressed output goes to a new directory under UploadService.fDirLogData with a random UUID
     * name, so separate compressions never share an output folder. The directory is created as
     * soon as this method is called, but compression only runs when the returned Single is
     * subscribed.
     */
    override fun compressAttachment(filePath: String, isVideo: Boolean) =
        File(
            UploadService.fDirLogData.plus(File.separator).plus(UUID.randomUUID())
        ).let {
            // mkdirs() returns false if the directory already exists or cannot be created; either
            // case ends in the error branch below.
            if (it.mkdirs() && it.isDirectory) {
                Single.fromCallable {
                    if (isVideo)
                        siliCompressor.compressVideo(
                            filePath,
                            it.path,
                            0,
                            0,
                            1_200_000
                        )
                    else
                        ImageCompressor.compressImage(filePath, it.path)
                }
            } else {
                // Failing through the Single lets the subscriber handle this error in the same way
                // as a compression failure.
                Single.error(Exception("Error creating compressed file directory"))
            }
        }

    /**
     * The multipart part is named "file", and its file name is fileName when given, otherwise the
     * name of the file on disk. An is_document=true part is sent with it. singleOrError fails if
     * the call emits no item or more than one.
     */
    override fun postFile(
        orgId: String,
        file: File,
        fileName: String?
    ) =
        apiService.postFile(
            orgId,
            MultipartBody.Part.createFormData(
                "file",
                fileName ?: file.name,
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            ),
            MultipartBody.Part.createFormData("is_document", "true")
        )
            .singleOrError().map { it.data }

    /**
     * Leaves submission_type at the SubmitFormDTO default. rawOffset is in milliseconds, so it is
     * sent in seconds: UTC+2 gives 7_200_000 / 1000 = 7200.
     */
    override fun submitForm(
        orgId: String,
        formId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ) =
        apiService.submitForm(
            orgId, formId, SubmitFormDTO(
                timezone = FormTimezone(
                    timezone = timeZone.id,
                    utcOffset = timeZone.rawOffset / 1000
                ),
                answers = answers.map { FormQuestionAnswer(it.key, it.value) }
            )
        ).map { it.data }

    /**
     * Same endpoint and body as submitForm, except that the body is marked as a draft.
     */
    override fun saveFormToDrafts(
        orgId: String,
        formId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ) =
        apiService.submitForm(
            orgId, formId, SubmitFormDTO(
                submission_type = FormSubmissionType.DRAFT.value,
                timezone = FormTimezone(
                    timezone = timeZone.id,
                    utcOffset = timeZone.rawOffset / 1000
                ),
                answers = answers.map { FormQuestionAnswer(it.key, it.value) }
            )
        ).map { it.data }

    /**
     * Updates an existing submission, addressed by its submission id rather than the form id, and
     * keeps it as a draft.
     */
    override fun updateFormFromDrafts(
        orgId: String,
        formSubmissionId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ) =
        apiService.updateForm(
            orgId, formSubmissionId, SubmitFormDTO(
                submission_type = FormSubmissionType.DRAFT.value,
                timezone = FormTimezone(
                    timezone = timeZone.id,
                    utcOffset = timeZone.rawOffset / 1000
                ),
                answers = answers.map { FormQuestionAnswer(it.key, it.value) }
            )
        ).map { it.data }

    /**
     * Unlike the other calls, this returns the API response as it is, without unwrapping data.
     */
    override fun deleteFormSubmission(
        orgId: String,
        formSubmissionId: String
    ) = apiService.deleteFormSubmission(orgId, formSubmissionId)
}
