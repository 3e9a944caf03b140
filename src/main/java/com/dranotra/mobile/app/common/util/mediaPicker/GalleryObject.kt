package com.dranotra.mobile.app.common.util.mediaPicker

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import java.io.File
import java.io.Serializable

/**
 * A photo or video on the device, as the media picker lists and returns it.
 *
 * [imagePath] ([filePath]) is the file in the device's storage, [lastModified] its MediaStore
 * time, [size] ([sizeInByte]) its length in bytes, [duration] ([durationMedia]) the MediaStore
 * duration of a video in milliseconds as text, and [datumText] an optional caption. The picker
 * copies each chosen file into the app's cache ([cachedFilePath]); the upload keeps its
 * compressed copy in [compressedFilePath], so a retry does not compress again.
 *
 * Serializable, as lists of these go through the picker's result intent.
 */
class GalleryObject(
    val lastModified: Int = 0,
    val size: Int = 0,
    val imagePath: String = "",
    val datumText: String? = null,
    val isVideo: Boolean = false,
    val duration: String? = null,
) : Serializable {

    /**
     * A medium that is already in the cache, e.g. one picked earlier whose cached copy is about to
     * be posted; [cachedFilePath] is then both the file and its cached copy.
     */
    constructor(
        fileName: Int,
        sizeInByte: Int,
        cachedFilePath: String,
        isVideo: Boolean = false,
        durationMedia: String? = null,
    ) : this(fileName, sizeInByte, cachedFilePath, null, isVideo, durationMedia) {
        this.cachedFilePath = cachedFilePath
    }

    /**
     * A photo made by the app itself (e.g. a cropped picture), known only by its path.
     */
    constructor(filePath: String) : this(imagePath = filePath)

    var cachedFilePath: String? = null
    var compressedFilePath: String? = null

    /**
     * Pixel size of the medium, measured before it is laid out in a photo grid; null until then.
     */
    var mediaWidth: Int? = null
    var mediaHeight: Int? = null

    val filePath: String
        get() = imagePath

    val sizeInByte: Int
        get() = size

    val durationMedia: String?
        get() = duration

    /**
     * What a preview shows: the cached copy when there is one, else the file (for a video Glide
     * draws a frame of it).
     */
    val thumbnail: String
        get() = cachedFilePath ?: filePath

    companion object {
        private const val serialVersionUID = 1L

        /**
         * The gallery objects of local attachment files, e.g. those left after editing a selection
         * in the attachment preview: [AttachmentFile.originalFileURL] is the file,
         * [AttachmentFile.fileURL] its cached copy.
         */
        @JvmStatic
        fun fromAttachmentFiles(files: List<AttachmentFile>): List<GalleryObject> {
            return files.map { file ->
                GalleryObject(
                    imagePath = file.originalFileURL,
                    isVideo = file.fileType == AttachmentFile.AttachmentFileType.VIDEO
                ).apply {
                    cachedFilePath = file.fileURL
                    mediaWidth = file.fileWidth.takeIf { it > 0 }
                    mediaHeight = file.fileHeight.takeIf { it > 0 }
                }
            }
        }
    }
}

/**
 * The attachment files that show these gallery objects in the attachment preview: local files,
 * shown from their cached copy when there is one.
 */
fun List<GalleryObject>.toAttachmentFiles(): List<AttachmentFile> {
    return map { galleryObject ->
        AttachmentFile(
            fileURL = galleryObject.cachedFilePath ?: galleryObject.filePath,
            thumbURL = galleryObject.thumbnail,
            fileType = if (galleryObject.isVideo) AttachmentFile.AttachmentFileType.VIDEO else AttachmentFile.AttachmentFileType.PHOTO,
            isLocal = true,
            fileName = File(galleryObject.filePath).name,
            originalFileURL = galleryObject.filePath,
            fileWidth = galleryObject.mediaWidth ?: 0,
            fileHeight = galleryObject.mediaHeight ?: 0
        )
    }
}
