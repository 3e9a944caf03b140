package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The answer to one question of a form. [answer] is a String (text, dates as "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd" or "HH:mm:ss"), a number (read back as a Double), a Boolean, or a list of ids
 * (dropdown and checklist options, uploaded files).
 */
data class FormQuestionAnswer(
    @SerializedName("question_id") val questionId: String,
    @SerializedName("answer") val answer: Any
) : Serializable
