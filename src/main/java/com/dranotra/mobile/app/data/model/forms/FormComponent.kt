package com.dranotra.mobile.app.data.model.forms

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One block of a form: content (text, image, pdf, video) or a question. [type] is the wire value
 * FormComponentViewModel.FormComponentType maps ("text", "question_dropdown", ...); which
 * [parameters] are set depends on it. Questions take their title from parameters.text, as text
 * blocks take their body.
 */
data class FormComponent(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("parameters") val parameters: Parameters = Parameters()
) : Serializable {

    /**
     * Every field is nullable with a null default, so a component carries only the keys of its own
     * type and leaves the rest null. Read null as "not sent", not as false or zero. The slider
     * keys are amountOfSteps and the left, centre and right labels. labelTrue and labelFalse name
     * the two sides of a Boolean answer, and allowMultipleUploads belongs to a file question.
     */
    data class Parameters(
        @SerializedName("text") val text: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("answer_required") val answerRequired: Boolean? = null,
        /** The file of an image, pdf or video block. */
        @SerializedName("attachment") val attachment: Attachment? = null,
        /** The choices of a dropdown or checklist question. */
        @SerializedName("options") val options: List<Option>? = null,
        @SerializedName("allow_multiple_options") val allowMultipleOptions: Boolean? = null,
        @SerializedName("allow_date_select") val allowDateSelect: Boolean? = null,
        @SerializedName("allow_time_select") val allowTimeSelect: Boolean? = null,
        @SerializedName("amount_of_steps") val amountOfSteps: Int? = null,
        @SerializedName("label_left") val leftLabel: String? = null,
        @SerializedName("label_center") val centerLabel: String? = null,
        @SerializedName("label_right") val rightLabel: String? = null,
        @SerializedName("label_true") val labelTrue: String? = null,
        @SerializedName("label_false") val labelFalse: String? = null,
        @SerializedName("allow_multiple_uploads") val allowMultipleUploads: Boolean? = null
    ) : Serializable

    /**
     * A choice of a dropdown or checklist question; the answer holds the chosen ids. On a
     * checklist, [isRequired] marks an item that must be ticked.
     */
    data class Option(
        @SerializedName("id") val id: String = "",
        @SerializedName("label") val label: String = "",
        @SerializedName("is_required") val isRequired: Boolean = false
    ) : Serializable
}
