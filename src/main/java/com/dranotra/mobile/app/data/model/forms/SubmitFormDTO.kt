package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of a new or changed submission (POST .../forms/{id}/submissions, PUT
 * .../forms/submissions/{id}). [submission_type] is "published" (the default, a sent form) or
 * "draft" (FormsDataManagerImpl.FormSubmissionType).
 */
data class SubmitFormDTO(
    @SerializedName("submission_type") val submission_type: String = "published",
    @SerializedName("timezone") val timezone: FormTimezone,
    @SerializedName("answers") val answers: List<FormQuestionAnswer>
) : Serializable
