// Stand-in for CanHub Android-Image-Cropper 3.x–4.4 (com.canhub.cropper) CropImageContract: not served at the API the app calls.
package com.canhub.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Activity-result contract of the cropper. The stand-in has no crop screen: it launches nothing
 * and answers at once (through [getSynchronousResult]) with the input image as the cropped
 * image, so the caller's picker flow completes. Without an input URI the result carries an
 * error.
 */
class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult>() {

    /**
     * CanHub gives no synchronous result and opens its crop screen; here the uncropped input comes
     * back at once.
     */
    override fun getSynchronousResult(
        context: Context,
        input: CropImageContractOptions,
    ): SynchronousResult<CropImageView.CropResult> = SynchronousResult(cropResultFor(input))

    /** Only used if the synchronous result is bypassed: an intent carrying the image and options. */
    override fun createIntent(context: Context, input: CropImageContractOptions): Intent =
        Intent(ACTION_CROP).apply {
            data = input.uri
            putExtra(EXTRA_OPTIONS, input.cropImageOptions)
        }

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        val uri = intent?.data
        return if (resultCode == Activity.RESULT_OK && uri != null) {
            CropImageView.CropResult(originalUri = uri, uriContent = uri, error = null)
        } else {
            CropImageView.CropResult(originalUri = uri, uriContent = null, error = Exception("cropping has been cancelled by the user"))
        }
    }

    private fun cropResultFor(input: CropImageContractOptions): CropImageView.CropResult {
        val uri = input.uri
            ?: return CropImageView.CropResult(originalUri = null, uriContent = null, error = IllegalArgumentException("no image to crop"))
        return CropImageView.CropResult(originalUri = uri, uriContent = uri, error = null)
    }

    private companion object {
        const val ACTION_CROP = "com.canhub.cropper.CROP"
        const val EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS"
    }
}
