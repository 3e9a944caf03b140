// Stand-in for CanHub Android-Image-Cropper 3.x–4.4 (com.canhub.cropper) CropImageOptions: not served at the API the app calls.
package com.canhub.cropper

import android.graphics.Color
import java.io.Serializable

/** The crop screen's settings, as set through [CropImageContractOptions]. */
class CropImageOptions : Serializable {
    var guidelines: CropImageView.Guidelines = CropImageView.Guidelines.ON_TOUCH
    var cropShape: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE
    var allowFlipping: Boolean = true
    var allowRotation: Boolean = true
    var allowCounterRotation: Boolean = false
    var backgroundColor: Int = Color.argb(119, 0, 0, 0)
    var fixAspectRatio: Boolean = false
    var aspectRatioX: Int = 1
    var aspectRatioY: Int = 1
}
