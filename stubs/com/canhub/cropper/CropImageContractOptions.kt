// Stand-in for CanHub Android-Image-Cropper 3.x–4.4 (com.canhub.cropper) CropImageContractOptions and options(): not served at the API the app calls.
package com.canhub.cropper

import android.net.Uri
import androidx.annotation.ColorInt

/** Input of [CropImageContract]: the image to crop and the crop settings. */
class CropImageContractOptions(
    val uri: Uri?,
    val cropImageOptions: CropImageOptions,
) {
    fun setGuidelines(guidelines: CropImageView.Guidelines): CropImageContractOptions {
        cropImageOptions.guidelines = guidelines
        return this
    }

    fun setAllowFlipping(allowFlipping: Boolean): CropImageContractOptions {
        cropImageOptions.allowFlipping = allowFlipping
        return this
    }

    fun setAllowRotation(allowRotation: Boolean): CropImageContractOptions {
        cropImageOptions.allowRotation = allowRotation
        return this
    }

    fun setAllowCounterRotation(allowCounterRotation: Boolean): CropImageContractOptions {
        cropImageOptions.allowCounterRotation = allowCounterRotation
        return this
    }

    fun setBackgroundColor(@ColorInt backgroundColor: Int): CropImageContractOptions {
        cropImageOptions.backgroundColor = backgroundColor
        return this
    }

    /** Fixes the crop window to [aspectRatioX]:[aspectRatioY]. */
    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int): CropImageContractOptions {
        cropImageOptions.aspectRatioX = aspectRatioX
        cropImageOptions.aspectRatioY = aspectRatioY
        cropImageOptions.fixAspectRatio = true
        return this
    }

    fun setCropShape(cropShape: CropImageView.CropShape): CropImageContractOptions {
        cropImageOptions.cropShape = cropShape
        return this
    }
}

/** Builds the [CropImageContract] input for [uri] with default options changed by [builder]. */
fun options(
    uri: Uri? = null,
    builder: CropImageContractOptions.() -> Unit = {},
): CropImageContractOptions = CropImageContractOptions(uri, CropImageOptions()).apply(builder)
