package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The preview of a link in a post: read from GET /v1/organisations/{org}/link-preview?url= and
 * sent back with the post. [name] is the site's name, [icon] its favicon url, [image] the preview
 * image url.
 */
data class UrlData(
    @SerializedName("url") val url: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("image") val image: String? = null
) : Serializable
