package com.dranotra.mobile.app.data.model.forms

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A filled-in form, submitted or saved as a draft (GET|POST|PUT .../users/me/forms/.../submissions).
 * [submissionStatus] is "published" or "draft". The answers name the files of file questions by
 * id; [attachments] holds those files. [number] is the running number of the user's submissions
 * of the form.
 */
data class FormSubmission(
    @SerializedName("id") val id: String = "",
    @SerializedName("form") val form: Form = Form(),
    @SerializedName("number") val number: Int? = null,
    @SerializedName("submission_status") val submissionStatus: String? = null,
    @SerializedName("timezone") val timezone: FormTimezone = FormTimezone(),
    @SerializedName("answers") val answers: List<FormQuestionAnswer> = emptyList(),
    @SerializedName("attachments") val attachments: List<Attachment>? = null,
    @SerializedName("created_at") val createdAt: Date? = null,
    @SerializedName("updated_at") val updatedAt: Date? = null,
    @SerializedName("submitted_at") val submittedAt: Date? = null
) : Serializable {
    /** The submission's running number, as the success message names it. */
    val index: Int?
        get() = number
}
