/*
 * Serves a single photo row for any URI whose text contains "images" and an empty cursor with the
 * requested columns for any other URI. The photo is a JPEG made on first use in the app's files
 * directory. Writes do nothing: insert returns null, and delete and update report 0 rows.
 */
package com.dranotra.mobile.app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.random.Random

/** A device gallery with one photo, as MediaStore serves it to the picker. */
class OnePhotoGallery : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // A null projection gives a cursor with no columns, but the images branch then throws at
        // projection!!.
        val cursor = MatrixCursor(projection ?: arrayOf())
        if (uri.toString().contains("images")) {
            val file = photo
            cursor.addRow(projection!!.map { column ->
                when (column) {
                    // The data column carries the file path and the size column its byte length.
                    // Both date columns get the same fixed number, and every other column gets
                    // "Camera".
                    MediaStore.MediaColumns.DATA -> file.absolutePath
                    MediaStore.MediaColumns.SIZE -> file.length()
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED -> 1_700_000_000
                    else -> "Camera"
                }
            })
        }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** A noisy picture, so its JPEG is well above the picker's 5 kB floor; written again for each test's app. */
        val photo: File
            get() = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg").also { file ->
                if (file.exists()) return@also
                // A fixed seed yields the same pixels on every run.
                val random = Random(7)
                val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
                // OR-ing in the top byte forces full alpha. Each pixel is then an opaque random
                // colour, which JPEG cannot compress much.
                for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, random.nextInt() or 0xFF000000.toInt())
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
    }
}
