package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The answer to one survey question: the written text (String), the slider value (Int) or the ids
 * of the chosen options (List of String). [value] changes while the user is still answering.
 */
data class Answer(
    @SerializedName("question_id") val questionId: String,
    @SerializedName("value") var value: Any
) : Serializable
