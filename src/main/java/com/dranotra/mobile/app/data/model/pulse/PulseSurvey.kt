/*
 * Gson model of a pulse survey with its id, round id and every question it asks.
 */
package com.dranotra.mobile.app.data.model.pulse

import com.google.gson.annotations.SerializedName

class PulseSurvey(
    @SerializedName("id") val id: String,
    @SerializedName("round_id") val roundId: String,
    @SerializedName("questions") val questions: Array<Question>
)
