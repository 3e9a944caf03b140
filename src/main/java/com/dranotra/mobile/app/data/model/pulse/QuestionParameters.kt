/*
 * Gson model of how one question is shown: a step count, three labels and the question text.
 */
package com.dranotra.mobile.app.data.model.pulse

import com.google.gson.annotations.SerializedName

class QuestionParameters(
    @SerializedName("amount_of_steps") val amountOfSteps: Int,
    @SerializedName("label_left") val labelLeft: String,
    @SerializedName("label_center") val labelCenter: String,
    @SerializedName("label_right") val labelRight: String,
    @SerializedName("text") val text: String
)
