package com.dranotra.mobile.app.module.timeline.composer.cells

/**
 * Taps on a photo grid; [itemPosition] is the index of the tapped medium.
 */
interface PhotoGridActions {
    /**
     * An index into the full media list; the "+N" tile reports 3.
     */
    fun onItemClicked(itemPosition: Int)
}
