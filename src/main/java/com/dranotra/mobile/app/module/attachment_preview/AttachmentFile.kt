package com.dranotra.mobile.app.module.attachment_preview

import java.io.Serializable

/**
 * One item of the attachment previewer: a remote photo, video or GIF, or a file picked on the
 * device ([isLocal]). [fileURL] is what is shown and sent (for a local photo the compressed
 * copy), [originalFileURL] the file as picked, [thumbURL] a still for videos. The previewer marks
 * the page on screen [selected] and stores a photo's size after it was rotated.
 */
class AttachmentFile(
    var fileURL: String? = null,
    var thumbURL: String? = null,
    var fileType: AttachmentFileType = AttachmentFileType.PHOTO,
    var isLocal: Boolean = false,
    var fileName: String? = null,
    originalFileURL: String? = null,
    var fileWidth: Int = 0,
    var fileHeight: Int = 0,
    var selected: Boolean = false,
    /** Whether the file is compressed before it is uploaded (photos and videos from the picker). */
    var compress: Boolean = false,
    /** The file's length in bytes, where the picker knows it. */
    var fileSizeInBytes: Number? = null
) : Serializable {

    /**
     * The file as picked; the same as [fileURL] unless given, and empty without either.
     */
    var originalFileURL: String = originalFileURL ?: fileURL ?: ""

    /**
     * Serialization stores the constants by name. Renaming one breaks AttachmentFiles passed
     * through Intent extras.
     */
    enum class AttachmentFileType {
        PHOTO,
        VIDEO,
        GIF,
        UNKNOWN
    }
}
