package com.dranotra.mobile.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the 403 the organisations call returns when the account belongs to another (white-label)
 * app: `{"error_info": {"app_name": "...", "urls": {"android": "<store link>"}}}`. Without
 * error_info the app is unknown.
 */
class ProfileError(
    @SerializedName("status_code") val status_code: Int?,
    @SerializedName("type") val type: String?,
    @SerializedName("error_info") val error_info: ErrorInfo?
) {

    /**
     * The app the account belongs to, and where to get it.
     */
    class ErrorInfo(
        @SerializedName("app_name") val app_name: String?,
        @SerializedName("urls") val urls: Urls
    )

    /**
     * Either link may be missing. ErrorInfo.urls is declared non-null, but Gson fills fields by
     * reflection, so a body without "urls" still leaves it null.
     */
    class Urls(
        @SerializedName("android") val android: String?,
        @SerializedName("ios") val ios: String?
    )
}
