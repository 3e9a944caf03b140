package com.dranotra.mobile.app.module.timeline.composer

/**
 * The kind of an attached file, which decides its icon, colour and how it opens. The API names
 * it in `file_type` ("image", "video", "gif", "audio", "pdf", "document", "spreadsheet",
 * "presentation"); anything else is [Unknown].
 */
enum class FileType {
    Image,
    Video,
    Gif,
    Audio,
    Document,
    Pdf,
    Presentation,
    Spreadsheet,
    Unknown;

    /**
     * lowercase() without a locale is locale-invariant, so "IMAGE" maps to Image on any device
     * language.
     */
    companion object {
        /**
         * The type for an API `file_type` value, ignoring case; null and unknown values give
         * [Unknown].
         */
        @JvmStatic
        fun fromString(value: String?): FileType = when (value?.lowercase()) {
            "image" -> Image
            "video" -> Video
            "gif" -> Gif
            "audio" -> Audio
            "pdf" -> Pdf
            "document" -> Document
            "spreadsheet" -> Spreadsheet
            "presentation" -> Presentation
            else -> Unknown
        }
    }
}
