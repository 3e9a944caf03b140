// Stand-in for androidx.emoji (androidx.emoji:emoji) EmojiSpan: not served (emoji2 uses another package).
package androidx.emoji.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Marks one emoji (a whole sequence: base, modifiers, variation selectors, joined parts) in text
 * processed by [EmojiCompat]. It draws the covered text with the system font, unchanged.
 */
open class EmojiSpan : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            val metrics = paint.fontMetricsInt
            fm.ascent = metrics.ascent
            fm.descent = metrics.descent
            fm.top = metrics.top
            fm.bottom = metrics.bottom
            fm.leading = metrics.leading
        }
        if (text == null) return 0
        // Measured text width; androidx.emoji scales the emoji metadata's width instead.
        return Math.round(paint.measureText(text, start, end))
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        if (text == null) return
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
}
