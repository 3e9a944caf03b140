package com.dranotra.mobile.app.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.dranotra.mobile.app.appstate.FACrashLogger
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/**
 * Shrinks photos before upload: at most [MAX_SIDE] pixels on the longer side, turned upright by
 * their EXIF orientation, saved as JPEG at [JPEG_QUALITY].
 */
object ImageCompressor {

    private const val MAX_SIDE = 1920
    private const val JPEG_QUALITY = 80

    /**
     * Writes the compressed copy of the image at [filePath] into the folder [destinationDir] and
     * returns its path (`<name>.jpg`). When the image cannot be read or written, the original
     * [filePath] is returned, so the caller uploads the file as it is.
     */
    @JvmStatic
    fun compressImage(filePath: String, destinationDir: String): String {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(filePath, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return filePath

            // Decodes at the largest power-of-two reduction that still keeps the longer side at
            // MAX_SIDE or more, e.g. 4032px gives a sample size of 2 (2016px); the exact scaling
            // below does the rest.
            var sampleSize = 1
            while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2
            }
            val decoded = BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: return filePath

            val matrix = Matrix()
            val longerSide = max(decoded.width, decoded.height)
            if (longerSide > MAX_SIDE) {
                val scale = MAX_SIDE.toFloat() / longerSide
                matrix.postScale(scale, scale)
            }
            val rotation = exifRotation(filePath)
            if (rotation != 0) {
                matrix.postRotate(rotation.toFloat())
            }
            val result = if (matrix.isIdentity) decoded else
                Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)

            val name = File(filePath).nameWithoutExtension.ifEmpty { "image" }
            val output = File(destinationDir, "$name.jpg")
            FileOutputStream(output).use { stream ->
                result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
            }
            if (result !== decoded) decoded.recycle()
            result.recycle()
            output.path
        } catch (e: Exception) {
            FACrashLogger.logException(e)
            filePath
        } catch (e: OutOfMemoryError) {
            filePath
        }
    }

    /**
     * Degrees to turn the image clockwise to show it upright; 0 without EXIF data.
     */
    private fun exifRotation(filePath: String): Int {
        return try {
            when (ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }
}
