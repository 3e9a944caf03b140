package com.dranotra.mobile.app.data.model.surveys

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One block of a survey screen: content (text, image, pdf, video) or a question (written text,
 * multiple choice, slider). [type] is the wire value and [type_2] its [ComponentType]; which
 * [parameters] are set depends on it.
 */
data class SurveyScreenComponent(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String? = null,
    @SerializedName("parameters") val parameters: Parameters = Parameters()
) : Serializable {

    /**
     * The component type; UNKNOWN for a type this app does not know.
     */
    val type_2: ComponentType
        get() = ComponentType.from(type)

    /**
     * The raw type stays a String and is mapped on each read of type_2. A type the server adds
     * later therefore still parses and shows up as UNKNOWN, which callers can skip.
     */
    enum class ComponentType(val value: String) {
        // The value is matched exactly, case included: "Text" gives UNKNOWN.
        TEXT("text"),
        IMAGE("image"),
        PDF("pdf"),
        VIDEO("video"),
        EXTERNAL_VIDEO("external_video"),
        QUESTION_TEXT("question_text"),
        QUESTION_MULTIPLE_CHOICE("question_multiple_choice"),
        QUESTION_SLIDER("question_slider"),
        UNKNOWN("unknown");

        // For example, from("question_slider") gives QUESTION_SLIDER and from(null) gives UNKNOWN.
        // UNKNOWN's own value "unknown" also maps to UNKNOWN.
        companion object {
            /**
             * Exact match on [value]; UNKNOWN for null or an unknown value.
             */
            fun from(value: String?): ComponentType = values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    /**
     * [text] is the body of a text block and the title of a question. A slider has
     * [amountOfSteps] points with labels at both ends and the centre.
     */
    data class Parameters(
        @SerializedName("text") val text: String? = null,
        @SerializedName("description") val description: String? = null,
        /** The file of an image, pdf or video block. */
        @SerializedName("attachment") val attachment: Attachment? = null,
        @SerializedName("options") val options: List<Option>? = null,
        @SerializedName("allow_multiple_options") val allowMultipleOptions: Boolean? = null,
        @SerializedName("amount_of_steps") val amountOfSteps: Int? = null,
        @SerializedName("label_left") val labelLeft: String? = null,
        @SerializedName("label_center") val labelCenter: String? = null,
        @SerializedName("label_right") val labelRight: String? = null
    ) : Serializable

    /**
     * A choice of a multiple-choice question; the answer holds the chosen ids.
     */
    data class Option(
        @SerializedName("id") val id: String = "",
        @SerializedName("value") val value: String = ""
    ) : Serializable
}
