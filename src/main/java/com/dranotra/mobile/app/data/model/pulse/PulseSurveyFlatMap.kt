/*
 * Gson model of a pulse survey narrowed to one question, keeping the survey and round ids.
 */
package com.dranotra.mobile.app.data.model.pulse

import com.google.gson.annotations.SerializedName

class PulseSurveyFlatMap(
    @SerializedName("id") val id: String,
    @SerializedName("round_id") val roundId: String,
    @SerializedName("question") val question: Question
)
