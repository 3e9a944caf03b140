package com.dranotra.mobile.app.module.timeline.composer

import java.io.Serializable

/**
 * The preview of a link: in the composer (where [originalUrl] is the link as typed, the key of
 * the blacklist of closed previews) and on a posted message. [name] is the site's name,
 * [favIcon] and [imagePreview] image urls.
 */
data class UrlPreviewViewModel(
    val originalUrl: String,
    val url: String?,
    val title: String?,
    val name: String?,
    val description: String?,
    val favIcon: String?,
    val imagePreview: String?
) : Serializable
