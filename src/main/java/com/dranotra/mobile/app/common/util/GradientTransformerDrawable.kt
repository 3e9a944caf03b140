package com.dranotra.mobile.app.common.util

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

/**
 * The header background in an organisation's colour: a diagonal gradient from [color] at the top
 * left to a darker shade of it (see [ColorUtil.getDarkerColor]) at the bottom right. It stretches
 * to whatever size it is drawn at.
 */
class GradientTransformerDrawable(@ColorInt color: Int) : GradientDrawable(
    Orientation.TL_BR,
    intArrayOf(color, ColorUtil.getDarkerColor(color))
)
