package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A survey in the user's list (GET .../users/me/surveys) and in the feed's survey card. [state]
 * is a [State] value; the list changes it when a survey was completed or found expired.
 */
data class Survey(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("question_count") val questionCount: Int = 0,
    @SerializedName("state") var state: String? = null,
    @SerializedName("settings") val settings: Settings = Settings()
) : Serializable {

    /**
     * Compares the raw text. A null or unrecognised state makes both this and isExpired false.
     */
    val isCompleted: Boolean
        get() = state == State.COMPLETED.value

    val isExpired: Boolean
        get() = state == State.EXPIRED.value

    /**
     * The wire values of [state].
     */
    enum class State(val value: String) {
        /**
         * state stays a String, so a value outside these three still parses but matches no entry.
         */
        OPEN("open"),
        COMPLETED("completed"),
        EXPIRED("expired")
    }

    /**
     * The deadline (null when there is none) and whether answers are anonymous. Survey details
     * carry the same settings.
     */
    data class Settings(
        @SerializedName("expires_at") val expiresAt: Date? = null,
        @SerializedName("is_anonymous") val isAnonymous: Boolean = false
    ) : Serializable
}
