package com.dranotra.mobile.app.common

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.BaseFAPresenter
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject

/**
 * Contract of the media picker: a grid of the device's photos (and videos) with a camera card on
 * top, from which up to a given number of items are chosen and returned.
 *
 * The presenter loads the gallery on a worker thread, so the view must be ready for calls from a
 * thread other than the main one.
 */
interface MVPMediaPicker {

    interface View : BaseFAPresenter.ViewInterface {
        fun startLoading()
        fun stopLoading()

        /**
         * The blocking dialog shown while the chosen files are copied.
         */
        fun startLoadingDialog()
        fun stopLoadingDialog()

        /**
         * Shows exactly [viewItems]: the camera card, then one card per gallery item.
         */
        fun setItems(viewItems: List<ViewItem>)
        fun insertItem(viewItem: ViewItem, index: Int)

        /**
         * Redraws the card at [index] after its selection changed.
         */
        fun updateGridItem(index: Int)

        fun showDialogWithMessage(@StringRes message: Int)
        fun showMaxFilesReachedMessage()
        fun requestOpenCamera()

        /**
         * Returns the chosen items, each with its cached copy, to the caller.
         */
        fun saveWithSelectedItems(items: ArrayList<GalleryObject>)
    }

    interface Presenter {
        fun loadGallery()

        /**
         * Adds the photo just taken at [path] to the grid and selects it.
         */
        fun addPicture(path: String)
        fun onFinishedClicked()
    }
}
