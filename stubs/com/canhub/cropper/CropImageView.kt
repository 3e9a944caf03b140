// Stand-in for CanHub Android-Image-Cropper 3.x–4.4 (com.canhub.cropper) CropImageView: not served at the API the app calls.
package com.canhub.cropper

import android.net.Uri

/**
 * Holder of the cropper's option enums and result type. The stand-in has no crop UI: the view
 * itself is never shown (see [CropImageContract]).
 */
class CropImageView private constructor() {

    /** When the crop-window guidelines are shown. */
    enum class Guidelines {
        OFF,
        ON_TOUCH,
        ON,
    }

    /** Shape of the crop window. */
    enum class CropShape {
        RECTANGLE,
        OVAL,
        RECTANGLE_VERTICAL_ONLY,
        RECTANGLE_HORIZONTAL_ONLY,
    }

    /**
     * Outcome of a crop: [uriContent] is the content of the cropped image, [originalUri] the
     * image that was given; [error] is set when the crop failed or was cancelled.
     */
    open class CropResult(
        val originalUri: Uri?,
        val uriContent: Uri?,
        val error: Exception?,
    ) {
        /** True when the crop completed without [error]. */
        val isSuccessful: Boolean
            get() = error == null
    }
}
