package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem

/**
 * The shared photos and videos, laid out as the photo grid of a post [containerWidth] pixels
 * wide. The tiles only show what will be posted; tapping them does nothing.
 */
class AttachmentPreviewCell(
    val photoGridViewModel: PhotoGridViewModel,
    private val containerWidth: Int
) : MediaPreviewCell(R.layout.attachment_composer_photo_grid_item) {

    override fun bind(view: View) {
        // A fresh PhotoGridItem binds the view each time, so a recycled view shows this cell's
        // model. The empty handler only fills PhotoGridActions.
        PhotoGridItem(photoGridViewModel, containerWidth, object : PhotoGridActions {
            override fun onItemClicked(itemPosition: Int) {
            }
        }).bind(view)
    }
}
