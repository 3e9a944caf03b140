/*
 * Gson model of a question whose JSON "parameters" object fills the question field.
 */
package com.dranotra.mobile.app.data.model.pulse

import com.google.gson.annotations.SerializedName

class Question(
    @SerializedName("id") val id: String,
    @SerializedName("parameters") val question: QuestionParameters
)
