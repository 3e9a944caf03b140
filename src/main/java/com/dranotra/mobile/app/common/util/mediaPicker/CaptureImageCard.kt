/*
 * Builds the camera tile in the media picker list: it tints the background, icon and title with
 * the current main brand colour and runs onClickAction when the container is tapped.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemGalleryPickerCameraBinding

class CaptureImageCard(val onClickAction: () -> Unit): ViewItem(R.layout.item_gallery_picker_camera) {


    override fun bind(view: View) {
        (DataBindingUtil.findBinding<ItemGalleryPickerCameraBinding>(view) ?: ItemGalleryPickerCameraBinding.bind(view)).let {
            // Alpha 55 of 255 (about 22%) gives a faint background; colours are read on each bind,
            // so they follow any overrides set at that moment.
            it.container.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(ColorUtil.mainColor,55))
            it.icon.setColorFilter(ColorUtil.mainColor, PorterDuff.Mode.SRC_IN)
            it.title.setTextColor(ColorUtil.mainColor)
            it.container.setOnClickListener {
                onClickAction()
            }
        }
    }
}
