package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The body of a 403 answer to a survey call: `{"error": "survey_expired"}` or
 * `{"error": "survey_completed"}`. The survey data manager also builds one itself for a survey
 * answered earlier in the session.
 */
data class SurveyError(
    @SerializedName("error") val type: String? = null
) : Serializable {

    /**
     * False for a null type, as from a body without an error key.
     */
    fun hasExpired(): Boolean = type == ErrorType.EXPIRED_ERROR.type

    fun isAlreadyCompleted(): Boolean = type == ErrorType.COMPLETED_ERROR.type

    /**
     * The wire values of [type].
     */
    enum class ErrorType(val type: String) {
        /**
         * The exact texts of the error key. Any other value matches neither check.
         */
        EXPIRED_ERROR("survey_expired"),
        COMPLETED_ERROR("survey_completed")
    }
}
