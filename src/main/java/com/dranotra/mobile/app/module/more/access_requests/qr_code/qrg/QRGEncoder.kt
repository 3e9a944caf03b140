package com.dranotra.mobile.app.module.more.access_requests.qr_code.qrg

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws [data] as a square QR code bitmap with ZXing: dark modules on white, [dimension] pixels a
 * side (ZXing grows it to the smallest size that fits the code when it is smaller, for example 0
 * before the target view is laid out).
 *
 * @param bundle extra data of the structured types; not used by TEXT_TYPE, may be null
 * @param type what [data] holds; only [TEXT_TYPE] (the text itself) is supported
 */
class QRGEncoder(
    private val data: String,
    private val bundle: Bundle?,
    private val type: String,
    private val dimension: Int
) {

    /**
     * Encodes on every read.
     *
     * @throws WriterException when ZXing cannot encode the contents
     * @throws IllegalArgumentException for an unsupported type
     */
    val bitmap: Bitmap
        @Throws(WriterException::class)
        get() {
            // Width and height are both dimension, with the UTF-8, level M and one-module-margin
            // hints.
            val matrix = QRCodeWriter().encode(contents(), BarcodeFormat.QR_CODE, dimension, dimension, HINTS)

            val width = matrix.width
            val height = matrix.height
            // One colour per pixel, row by row: pixel (x, y) sits at y * width + x, so (3, 2) in a
            // 200-wide matrix is index 403.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    // A set bit is a dark module.
                    pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }

            // ARGB_8888 takes 4 bytes per pixel, so a 500 by 500 code is 1,000,000 bytes,
            // allocated on every read.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The stride equals width because the rows are packed without padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }

    private fun contents(): String = when (type) {
        TEXT_TYPE -> data
        else -> throw IllegalArgumentException("Unsupported QR code type: $type")
    }

    companion object {
        const val TEXT_TYPE = "TEXT_TYPE"

        /**
         * UTF-8 so links with non-ASCII characters survive; a narrow quiet zone since the view
         * draws its own margin.
         */
        private val HINTS: Map<EncodeHintType, Any> = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1
        )
    }
}
