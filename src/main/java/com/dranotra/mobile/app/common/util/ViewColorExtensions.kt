package com.dranotra.mobile.app.common.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.dranotra.mobile.app.R

// Brand colouring of single views. Each helper can be called on the view (`button.changeColor(c)`)
// or with the view as first argument (`changeColor(button, c)`); both do the same.

/**
 * Fills the view's background in [color], keeping its shape (a rounded button or badge stays
 * rounded). A view without a background gets a plain one.
 */
fun View.changeColor(@ColorInt color: Int) {
    when (val background = background?.mutate()) {
        null -> setBackgroundColor(color)
        is GradientDrawable -> background.setColor(color)
        is ShapeDrawable -> background.paint.color = color
        is ColorDrawable -> background.color = color
        else -> background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

@JvmName("changeViewColor")
fun changeColor(view: View, @ColorInt color: Int) = view.changeColor(color)

/**
 * Draws the text cursor of the field in [color], a 2dp wide bar.
 */
fun EditText.setCursorColor(context: Context, @ColorInt color: Int) {
    val cursor = GradientDrawable().apply {
        setColor(color)
        setSize(ScreenUtils.dpToPx(2f, context), textSize.toInt())
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable = cursor
    } else {
        // Before API 29 the cursor can only be changed through the editor's private fields.
        try {
            val editorField = TextView::class.java.getDeclaredField("mEditor").apply { isAccessible = true }
            val editor = editorField.get(this) ?: return
            val drawableField = editor.javaClass.getDeclaredField("mCursorDrawable").apply { isAccessible = true }
            drawableField.set(editor, arrayOf(cursor, cursor))
        } catch (e: Exception) {
            // The field layout differs on some devices; the cursor then keeps the theme colour.
        }
    }
}

@JvmName("setEditTextCursorColor")
fun setCursorColor(editText: EditText, context: Context, @ColorInt color: Int) =
    editText.setCursorColor(context, color)

/**
 * Colours a switch in the organisation's button colour when on, and light gray when off.
 */
fun SwitchCompat.setDefaultColor(context: Context) {
    val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
    val accent = ColorUtil.buttonColor
    val off = ContextCompat.getColor(context, R.color.light_gray)
    thumbTintList = ColorStateList(states, intArrayOf(accent, ContextCompat.getColor(context, android.R.color.white)))
    // The track is the thumb's colour at half strength, as in the platform switch.
    trackTintList = ColorStateList(states, intArrayOf(ColorUtils.setAlphaComponent(accent, 128), off))
}

@JvmName("setSwitchDefaultColor")
fun setDefaultColor(switch: SwitchCompat, context: Context) = switch.setDefaultColor(context)

/**
 * Tints the text view's compound drawables (start, top, end, bottom icons) in [color].
 */
fun TextView.tintDrawables(@ColorInt color: Int) {
    val tinted = TextViewCompat.getCompoundDrawablesRelative(this).map { drawable ->
        drawable?.let {
            DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, color) }
        }
    }
    setCompoundDrawablesRelativeWithIntrinsicBounds(tinted[0], tinted[1], tinted[2], tinted[3])
}
