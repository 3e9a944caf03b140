/*
 * Shows the device gallery as a grid of selectable cards behind a leading camera card, and tracks
 * the user's picks, in tap order, in the shared selectedItems list. loadGallery fills
 * galleryStorage and cards once the media query calls back. A tap passes through isTapped, which
 * checks the file size, then isTappedOnValidFile, which updates selection badges and tells the
 * view which grid positions changed. addPicture puts a newly captured photo right after the camera
 * card and selects it. onFinishedClicked caches every selected file in cacheDir before handing the
 * list back to the view.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.content.ContentResolver
import com.bumptech.glide.RequestManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.MVPMediaPicker
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.BaseFAPresenter
import java.io.File

class MediaPickerPresenter(
    val selectedItems: ArrayList<GalleryObject>,
    val glide: RequestManager,
    val cacheDir: File,
    val contentResolver: ContentResolver,
    val maxSelectionNo: Int,
    val multiSelect: Boolean,
    val withVideos: Boolean,
    val navigateToCamera: Boolean
) : BaseFAPresenter<MVPMediaPicker.View>(), MVPMediaPicker.Presenter {

    /**
     * Stays null until loadGallery's callback runs; until then isTapped ignores every tap, because
     * its lookup falls back to -1.
     */
    private var galleryStorage: ArrayList<GalleryObject>? = null
    /**
     * Once loaded, index 0 holds the camera card, and positions sent to the view are indexes into
     * this list. Card lookups by path expect a matching card to exist here.
     */
    private var cards: MutableList<ViewItem> = mutableListOf()
    //TODO: handle video (only if its under given max size)
    private val MAXSIZE = 500000000

    override fun loadGallery() {
        view?.startLoading()
        GalleryPickerHelper.loadGalleryMedia(contentResolver, false, withVideos,
        object: GalleryPickerHelper.GalleryCallback {
            override fun onGalleryMediaLoaded(galleryItems: ArrayList<GalleryObject>) {
                galleryStorage = galleryItems
                // Cards whose path is already in selectedItems come back marked as tapped.
                cards = getViewModels(galleryItems)

                view?.stopLoading()
                view?.setItems(cards)
                // The camera request still goes through the max-selection check in
                // captureCardClicked.
                if (navigateToCamera) {
                    captureCardClicked()
                }
            }
        })
    }

    override fun addPicture(path: String) {
        // Create a gallery object for the new picture
        GalleryPickerHelper.createGalleryObject(path) {
            // Add to the gallery storage
            galleryStorage?.add(0, it)
            // Single-select leaves the number at -1, the same value isTappedOnValidFile passes for
            // a single pick.
            var galleryIndex = -1
            if (!multiSelect) {
                deSelectCurrentlySelectedItems()
                selectedItems.add(it)
            }
            else {
                selectedItems.add(it)
                // The badge is the count after adding. With two items already selected, the new
                // card shows 3.
                galleryIndex = selectedItems.size
            }
            val card = createViewModel(it, true, galleryIndex)
            // Position 0 holds the capture card
            cards.add(1, card)
            view?.insertItem(card, 1)
        }
    }

    override fun onFinishedClicked() {
        // Make a cache or local file for each selected item
        view?.startLoadingDialog()
        // The copies run on a worker thread, and the view's stopLoadingDialog and
        // saveWithSelectedItems are called from that thread only after every item has its
        // cachedFilePath.
        Thread {
            for (item in selectedItems) {
                val fileCopy = File(item.filePath)
                item.cachedFilePath = FileSelectionHelper.cacheGalleryFile(fileCopy, cacheDir)
            }
            view?.stopLoadingDialog()
            view?.saveWithSelectedItems(selectedItems)
        }.start()
    }

    fun getViewModels(items: List<GalleryObject>): ArrayList<ViewItem> {
        val cards = ArrayList<ViewItem>()
        val captureCard = CaptureImageCard {
            captureCardClicked()
        }
        cards.add(captureCard)
        items.forEach {
            val card = createViewModel(it)
            // The 0-based position in selectedItems becomes a 1-based badge number, matched by
            // filePath.
            val index = selectedItems.indexOfFirst { item ->
                item.filePath == it.filePath
            }
            if (index >= 0) {
                card.isTapped = true
                card.numberOfSelectedImage = index + 1
            }
            cards.add(card)
        }
        return cards
    }

    private fun captureCardClicked() {
        // The limit applies only to multi-select, since single-select replaces the current pick.
        if (multiSelect && selectedItems.size >= maxSelectionNo) {
            view?.showMaxFilesReachedMessage()
            return
        }
        view?.requestOpenCamera()
    }

    private fun createViewModel(
        galleryItem: GalleryObject,
        isTapped: Boolean = false,
        number: Int = 0
    ): GalleryImagePickerCard {
        return GalleryImagePickerCard(
            glide,
            galleryItem.filePath,
            galleryItem.isVideo,
            galleryItem.durationMedia,
            isTapped,
            number
        ) {
            isTapped(galleryItem)
        }
    }

    private fun isTapped(galleryItem: GalleryObject) {
        // A tapped item whose path is not in the loaded gallery is ignored.
        val index = galleryStorage?.indexOfFirst {
            it.filePath == galleryItem.filePath
        } ?: -1
        if (index == -1) {
            return
        }
        // The comparison is inclusive, so a file of exactly MAXSIZE bytes is accepted.
        val valid = galleryItem.sizeInByte <= MAXSIZE

        if (!valid) {
            view?.showDialogWithMessage(R.string.dialog_message_file_too_big)
        } else {
            isTappedOnValidFile(galleryItem)
        }
    }

    private fun isTappedOnValidFile(galleryItem: GalleryObject) {
        val itemIndex =
            cards.indexOfFirst { it is GalleryImagePickerCard && it.uri == galleryItem.filePath }
        val tappedItem = cards[itemIndex] as GalleryImagePickerCard
        val tapped = tappedItem.isTapped
        // Everything is cleared first and the tapped item is then selected again, so tapping the
        // current pick keeps it selected.
        if (!multiSelect) {
            deSelectCurrentlySelectedItems()
            updateTappedItem(galleryItem, tappedItem, -1)
            tappedItem.isTapped = true
        } else {
            // The limit blocks only new selections. Deselecting always goes through.
            if (tapped == false && selectedItems.size >= maxSelectionNo) {
                view?.showMaxFilesReachedMessage()
                return
            }
            tappedItem.isTapped = !tapped
            if (!tapped) {
                // The new pick is numbered one past the current count, and updateTappedItem then
                // appends it.
                updateTappedItem(galleryItem, tappedItem, selectedItems.size + 1)
            } else {
                updateDeselectItem(galleryItem)
            }
        }

        view?.updateGridItem(itemIndex)
    }

    private fun deSelectCurrentlySelectedItems() {
        selectedItems.forEach {
            val index = cards.indexOfFirst { item ->
                item is GalleryImagePickerCard && item.uri == it.filePath
            }
            val card = cards[index] as GalleryImagePickerCard
            card.setNumber(0)
            card.isTapped = false
            view?.updateGridItem(index)
        }
        // Cleared only after the loop, because the loop reads the list.
        selectedItems.clear()
    }


    private fun updateDeselectItem(galleryItem: GalleryObject) {
        val indexInSelections = selectedItems.indexOfFirst { it.filePath == galleryItem.filePath }
        // Example: with A(1), B(2), C(3) selected, removing B at index 1 leaves [A, C]. The
        // subList from index 1 then covers only C, whose badge drops from 3 to 2.
        selectedItems.removeAt(indexInSelections)

        if (selectedItems.size == 0) {
            return
        }

        val selectedItemsToUpdate = selectedItems.subList(indexInSelections, selectedItems.size)

        selectedItemsToUpdate.forEach {
            val index = cards.indexOfFirst { item ->
                item is GalleryImagePickerCard && item.uri == it.filePath
            }
            val card = cards[index] as GalleryImagePickerCard
            card.setNumber(card.numberOfSelectedImage - 1)
            view?.updateGridItem(index)
        }
    }

    /**
     * Appending keeps the order of selectedItems in step with the badge numbers.
     */
    private fun updateTappedItem(galleryItem: GalleryObject, tappedItem: GalleryImagePickerCard, itemNo: Int) {
        selectedItems.add(galleryItem)
        tappedItem.setNumber(itemNo)
    }

}
