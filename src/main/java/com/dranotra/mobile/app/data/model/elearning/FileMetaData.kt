package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Size of an attached image in dp-like units; the image component scales width by the screen
 * density and falls back to full width when it is wider than the screen.
 */
data class FileMetaData(
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
)
