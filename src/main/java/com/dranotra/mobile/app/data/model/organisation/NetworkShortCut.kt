package com.dranotra.mobile.app.data.model.organisation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A shortcut of the More tab (`GET /v3/networks/{network_id}/shortcuts`): an app to open, with its
 * store page, and/or a web page. [color] is a hex string, [icon] an image URL.
 */
data class NetworkShortCut(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("android") val android: AndroidInfo?,
    @SerializedName("web") val web: WebInfo?
) : Serializable {

    /**
     * The Android app: its package name and its Play Store link.
     */
    data class AndroidInfo(
        @SerializedName("application_id") val applicationId: String?,
        @SerializedName("play_store_url") val playStoreUrl: String?
    ) : Serializable

    /**
     * The web page to open. url may be null, and so may the whole android or web part, so a
     * shortcut can lack either way of opening.
     */
    data class WebInfo(
        @SerializedName("url") val url: String?
    ) : Serializable
}
