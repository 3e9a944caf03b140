package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST /v2/organisations/{org}/files/url: the server fetches the file at [url] (a GIF)
 * and stores it under [name]. [isDocument] is "true" or "false", as in the multipart upload.
 */
data class PostURLRequest(
    @SerializedName("url") val url: String,
    @SerializedName("name") val name: String,
    @SerializedName("is_document") val isDocument: String
) : Serializable
