package com.dranotra.mobile.app.data.model.login

import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed request, as the login reads it:
 * `{"status_code": 401, "type": "wrong_credentials", "error_info": {"attempts_remaining": 2}}`.
 * [type] names the error; other screens compare it too (for example "peek_a_link_error" for a
 * link preview).
 */
class AuthorizationErrorBody(
    @SerializedName("status_code") val status_code: Int,
    @SerializedName("type") val type: String?,
    @SerializedName("error_info") val errorInfo: ErrorInfo?
) {

    /**
     * Wrong e-mail or password; [ErrorInfo.attemptsRemaining] tells how many tries are left.
     */
    val isWrongCredentials: Boolean
        get() = type == TYPE_WRONG_CREDENTIALS

    /**
     * The account is locked after too many attempts; [ErrorInfo.remainingMinutes] tells for how
     * long.
     */
    val isTooManyRequests: Boolean
        get() = type == TYPE_TOO_MANY_REQUESTS

    /**
     * Either field may be missing. attemptsRemaining goes with wrong credentials and
     * remainingMinutes with too many requests.
     */
    class ErrorInfo(
        @SerializedName("attempts_remaining") val attemptsRemaining: Int?,
        @SerializedName("remaining_minutes") val remainingMinutes: Int?
    )

    companion object {
        /**
         * The wire values of type. The checks compare them exactly, case included.
         */
        const val TYPE_WRONG_CREDENTIALS = "wrong_credentials"
        const val TYPE_TOO_MANY_REQUESTS = "too_many_requests"
    }
}
