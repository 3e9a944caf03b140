/*
 * Collects the Android permission names the app requests, grouped so that a caller can ask for a
 * related set at once.
 */
package com.dranotra.mobile.app.common.util

import android.Manifest
import android.os.Build

class PermissionsHelper {



    companion object{
        /**
         * CALENDAR_ALL uses the const values declared below; they are compile-time constants, so
         * their order here does not matter.
         */
        val CALENDAR_ALL: Array<String> = arrayOf( CALENDAR_READ, CALENDAR_WRITE)



        const val CALENDAR_WRITE: String = Manifest.permission.WRITE_CALENDAR
        const val CALENDAR_READ: String = Manifest.permission.READ_CALENDAR

        const val CAMERA: String = Manifest.permission.CAMERA

        /**
         * The storage set is chosen once, when the companion is initialised: media images and
         * video from API 33, read external storage from 29 to 32, write external storage below 29.
         */
        val STORAGE: Array<String> =
                if (Build.VERSION.SDK_INT >= 33) {
                    arrayOf( Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else if (Build.VERSION.SDK_INT >= 29){
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                } else {
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

    }



}
