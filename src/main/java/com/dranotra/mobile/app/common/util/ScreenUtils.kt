package com.dranotra.mobile.app.common.util

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Conversions between density-independent pixels and screen pixels for the display of a context.
 */
object ScreenUtils {

    /**
     * Rounds to the nearest pixel, e.g. 12dp at density 2.625 gives 32px. Negative values (used
     * for overlapping margins) stay negative.
     */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()
    }

    /**
     * Not rounded, e.g. 32px at density 3.0 gives 10.67dp.
     */
    @JvmStatic
    fun pxToDp(px: Int, context: Context): Float {
        return px / context.resources.displayMetrics.density
    }
}
