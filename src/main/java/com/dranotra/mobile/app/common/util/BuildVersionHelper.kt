package com.dranotra.mobile.app.common.util

import android.os.Build

/**
 *
 * Checks the minimum API version and executes the block if so, avoiding the [Build.VERSION_CODES] and the [Build.VERSION.SDK_INT] in the code.
 */

fun <T>sdk29AndUp(onSdk29: () -> T?): T? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return onSdk29()
    }
    // Below API 29 the result is null, so a block that itself returns null looks the same as
    // running on an older device.
    return null
}

fun <T>sdk33AndUp(onSdk29: () -> T?): T? {
    // The gate here is API 33 (TIRAMISU), whatever the parameter name says.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return onSdk29()
    }
    return null
}


fun <T>sdk23AndUp(onSdk23: () -> T): T? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return onSdk23()
    }
    return null
}

/**
 *  Checks if the current SDK version is 29 or above, or below
 */
fun checkSDK(onSdk29AndUp:()->Unit,onSdk28AndLower:()->Unit){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        onSdk29AndUp()
    }else{
        onSdk28AndLower()
    }
}
