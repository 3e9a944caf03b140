package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One page of a survey: its content and question components in display order, and whether its
 * questions must be answered before the user may go on.
 */
data class SurveyScreen(
    @SerializedName("id") val id: String = "",
    @SerializedName("settings") val settings: Settings = Settings(),
    @SerializedName("components") val components: List<SurveyScreenComponent> = emptyList()
) : Serializable {

    /**
     * answerRequired defaults to false, so a screen without settings or without that key lets the
     * user go on unanswered.
     */
    data class Settings(
        @SerializedName("answer_required") val answerRequired: Boolean = false
    ) : Serializable
}
