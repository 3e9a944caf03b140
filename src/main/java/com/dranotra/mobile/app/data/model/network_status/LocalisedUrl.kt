package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One language version of a link; [locale] is a language code such as "nl" or "en".
 */
data class LocalisedUrl(
    @SerializedName("locale") val locale: String,
    @SerializedName("url") val url: String
) : Serializable
