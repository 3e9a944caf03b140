package com.dranotra.mobile.app.common.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Device helpers.
 */
object PhoneUtil {

    /**
     * A short haptic tick of [milliseconds] at the default strength, e.g. on a long press. Does
     * nothing without a context or on a device without a vibrator.
     */
    @JvmStatic
    fun vibrateDevice(milliseconds: Long, context: Context?) {
        val vibrator: Vibrator? = when {
            context == null -> null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
            else -> @Suppress("DEPRECATION") (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
        }
        if (vibrator == null || !vibrator.hasVibrator()) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }
}
