// Stands in for OnPhotoTapListener of the PhotoView library (package com.github.chrisbanes.photoview),
// which the app uses through PhotoView.setOnPhotoTapListener; see PhotoView.java beside this file.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told of a single tap on a {@link PhotoView}.
 */
public interface OnPhotoTapListener {

    /**
     * @param view the tapped view
     * @param x    horizontal tap position relative to the shown photo: 0 at its left edge, 1 at its
     *             right edge (outside 0..1 for a tap beside the photo)
     * @param y    vertical position, 0 at the photo's top edge, 1 at its bottom edge
     */
    void onPhotoTap(ImageView view, float x, float y);
}
