package com.dranotra.mobile.app.module.timeline.composer

import java.io.Serializable

/**
 * One tile of a photo grid: a photo, video or GIF of a post, or a medium picked in the composer
 * ([isLocalResource]; then [mediaURL] is the cached local copy that is sent and [fileSize] its
 * size in bytes). [thumbnailUrl] is the still drawn for a video; [mediaWidth] and [mediaHeight]
 * are the pixel size the grid lays the tile out by, null when unknown.
 */
class MediaViewModel(
    val thumbnailUrl: String? = null,
    val mediaURL: String? = null,
    val isVideo: Boolean = false,
    val isLocalResource: Boolean = false,
    val fileSize: Int? = null,
    val isGIF: Boolean = false,
    val altText: String? = null,
    val durationMedia: String? = null,
    val mediaWidth: Int? = null,
    val mediaHeight: Int? = null
) : Serializable
