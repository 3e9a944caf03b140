/*
 * Holds the Gson-mapped settings of one module component: text, an attachment, multiple-choice
 * options with points and a hint, and nested ModuleComponent lists for correct and incorrect
 * feedback.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

data class ModuleComponentParameter(
    @SerializedName("attachment_id") val attachmentId: String?,
    @SerializedName("attachment") val attachment: MultimediaAttachment?,
    val text: String?,
    @SerializedName("multiple_choice") val multipleChoice: Boolean?,
    val options: List<MultipleChoiceOptions>?,
    val points: Int?,
    val hint: String?,
    @SerializedName("correct_feedback") val correctFeedback: List<ModuleComponent>?,
    @SerializedName("incorrect_feedback") val incorrectFeedback: List<ModuleComponent>?
)
