package com.dranotra.mobile.app.data.model.organisation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Branding of the organisation. The colours are hex strings such as "#1E88E5" (parsed with
 * Color.parseColor); any of them may be missing, and the app then uses its own colour.
 */
data class OrganisationTheme(
    @SerializedName("main_color") val mainColor: String?,
    @SerializedName("button_color") val buttonColor: String?,
    @SerializedName("link_color") val linkColor: String?,
    @SerializedName("header_image_url") val headerBackgroundURL: String?
) : Serializable
