package com.dranotra.mobile.app.data.model.pulse

import com.google.gson.annotations.SerializedName

/**
 * The answer to one pulse survey question: the chosen point on its scale, as text ("1" to the
 * question's amount of steps).
 */
class PulseSurveyResponse(
    @SerializedName("value") val value: String
)
