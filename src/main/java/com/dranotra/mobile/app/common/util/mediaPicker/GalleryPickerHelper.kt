package com.dranotra.mobile.app.common.util.mediaPicker

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 *  This class is used to load the gallery media from the device storage.
 *  It allows a client to loadGalleryMedia which items from the device storage.
 */
class GalleryPickerHelper {
    companion object {
        /**
         * Cache slot cleared by clearGalleryMedia(). The loading paths shown here neither read nor
         * fill it.
         */
        private var instance: ArrayList<GalleryObject>? = null

        /**
         * Fetches all photos and optionally videos from the device storage
         * on a background thread.
         *
         * @param contentResolver, shouldFetch, withVideos, callback
         */
        fun loadGalleryMedia(
            contentResolver: ContentResolver,
            shouldFetch: Boolean = false,
            withVideos: Boolean = true,
            callback: GalleryCallback,
        ) {
            // The MediaStore query runs off the main thread, so the callback is also invoked on
            // this worker thread. Callers must switch threads before touching views.
            Thread {
                callback.onGalleryMediaLoaded(getGalleryStorage(contentResolver, withVideos))
            }.start()
        }

        /**
         * Client can call this method to clear the cache of gallery items.
         */
        fun clearGalleryMedia() {
            instance = null
        }

        /**
         * Gets all media (photos, videos or both) from the device storage.
         *
         * @param contentResolver, fetchVideos
         * @return arraylist with all gallery media
         */
        fun getGalleryStorage(
            contentResolver: ContentResolver,
            fetchVideos: Boolean = true,
        ): ArrayList<GalleryObject> {
            val images = ArrayList<GalleryObject>()

            images.addAll(getMedia(contentResolver, false))

            if (fetchVideos) {
                images.addAll(getMedia(contentResolver, true))
            }

            // Images and videos are merged into one list, newest first. Items with the same
            // timestamp are ordered largest first.
            images.sortWith(
                compareByDescending<GalleryObject> { it.lastModified }.thenByDescending { it.size },
            )

            return images
        }

        /**
         * Gets all media (photos or videos) from the device storage.
         *
         * @param contentResolver, isVideo
         * @return arraylist with all gallery media
         */
        private fun getMedia(contentResolver: ContentResolver, isVideo: Boolean): ArrayList<GalleryObject> {
            val uri = if (isVideo) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

            val projection = if (isVideo) {
                arrayOf(
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.MediaColumns.SIZE
                )
            } else {
                arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.MediaColumns.SIZE
                )
            }

            // The image column names are used for videos too. They resolve to the same shared
            // MediaColumns names, so the same sort and fallback work for both tables.
            val column = MediaStore.Images.Media.DATE_MODIFIED
            val column2 = MediaStore.Images.Media.DATE_ADDED

            return getMedia(contentResolver, uri, projection, column, column2, isVideo)
        }

        /**
         * Gets all media (photos or videos) from the device storage.
         *
         * @param contentResolver, uri, projection, column, column2, isVideo
         * @return arraylist with all gallery media
         */
        private fun getMedia(
            contentResolver: ContentResolver,
            uri: Uri,
            projection: Array<String>,
            column: String,
            column2: String,
            isVideo: Boolean,
        ): ArrayList<GalleryObject> {
            val images = ArrayList<GalleryObject>()
            // A null cursor, for example when the provider is unavailable, gives an empty list
            // rather than an error.
            val cursor = contentResolver.query(uri, projection, null, null, "$column DESC")

            cursor?.let {
                val columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val columnIndexLastModified = cursor.getColumnIndex(column)
                val columnIndexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)

                while (cursor.moveToNext()) {
                    // Sizes are read as Int, so files above Int.MAX_VALUE bytes overflow and may
                    // be dropped by the 5000-byte filter.
                    val fileSize = cursor.getInt(columnIndexSize)

                    // Only use media that is larger than 5kB
                    if (fileSize > 5000) {
                        val pathOfImage = cursor.getString(columnIndexData)

                        // The match is case-sensitive and on the path suffix only. For example,
                        // ".GIF" files are kept.
                        if (!pathOfImage.endsWith("gif")) {
                            // Falls back to DATE_ADDED when DATE_MODIFIED is null, then to "0".
                            // Images and videos both project DATE_ADDED for that fallback.
                            val lastModified =
                                cursor.getString(columnIndexLastModified)
                                    ?: (
                                        cursor.getString(cursor.getColumnIndex(column2))
                                            ?: "0"
                                        )

                            // Get duration if media is a video
                            val duration = if (isVideo) {
                                cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                            } else {
                                ""
                            }

                            // Add the galleryObject but do not add the caption
                            images.add(
                                GalleryObject(
                                    lastModified.toInt(),
                                    fileSize,
                                    pathOfImage,
                                    isVideo = isVideo,
                                    duration = duration,
                                ),
                            )
                        }
                    }
                }
                // Closed only after a normal loop. An exception while reading rows leaves the
                // cursor open.
                cursor.close()
            }

            return images
        }

        /**
         * Creates a new GalleryObject
         *
         * @param path of the media item.
         * @param callback which returns the gallery item.
         */
        fun createGalleryObject(path: String, callback: (GalleryObject) -> Unit) {
            val file = File(path)
            // lastModified() returns milliseconds, truncated to Int here. MediaStore rows store
            // seconds, so these objects sort differently from queried ones.
            val lastModified = file.lastModified().toInt()
            val size = file.length().toInt()
            val imagePath = file.absolutePath

            callback(
                GalleryObject(
                    lastModified = lastModified,
                    size = size,
                    imagePath = imagePath,
                ),
            )
        }
    }

    interface GalleryCallback {
        fun onGalleryMediaLoaded(galleryItems: ArrayList<GalleryObject>)
    }
}
