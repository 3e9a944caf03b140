package com.dranotra.mobile.app.module.documents.page

import android.graphics.Bitmap
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.InputStream

/**
 * Contract between a page of documents (DocumentsPageFragment: all, recent, favourites, a
 * folder, the personal documents, or a search) and its presenter.
 */
class DocumentsPageMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        /**
         * Takes the card itself so the view can show it and later hide it.
         */
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        /**
         * Replaces the list; the items are the list's view items.
         */
        fun updateListItems(items: List<Any>)
        /**
         * Adds after the current items; updateListItems replaces them instead.
         */
        fun appendListItems(items: List<Any>)
        /**
         * Inserts a single item at the given position.
         */
        fun appendListItem(index: Int, item: ViewItem)
        /**
         * Replaces the row of the document with the given id, if it is in the list.
         */
        fun updateListItem(id: String, item: ViewItem)
        /**
         * Removes the row of the document with the given id.
         */
        fun removeListItem(id: String)
        fun scrollToTop()
        fun showEmptyState()
        fun showInitialLoadError()
        fun removeErrorView()
        fun showSearchDefaultState()
        fun showSearchNotFoundError(searchQuery: String?)
        /**
         * messageRes is a string resource shown while the dialog is up.
         */
        fun startLoadingDialog(messageRes: Int)
        fun stopLoadingDialog()
        /**
         * An alert with a title, a message, an optional negative button and a positive button,
         * whose optional action runs when it is tapped.
         */
        fun showAlertDialog(titleRes: Int, messageRes: Int, negativeButtonRes: Int?, positiveButtonRes: Int, positiveAction: (() -> Unit)?)
        fun showDialog(dialog: BottomSheetDialogFragment, tag: String)
        /**
         * Saving needs storage permission; the view asks for it, then calls downloadMedia.
         */
        fun downloadMediaRequested(documentViewModel: DocumentViewModel)
        fun saveImageToGallery(bitmap: Bitmap)
        fun saveVideoToGallery(stream: InputStream)
        /**
         * Other files go to downloads with their name, which may be null, and their MIME type.
         */
        fun saveDocumentToDownloads(name: String?, mimeType: String, stream: InputStream)
        fun openDetails(documentViewModel: DocumentViewModel)
        /**
         * Opens a folder, or the personal documents root, as a page of its own.
         */
        fun openFolder(documentViewModel: DocumentViewModel)
        /**
         * Opens a file: photos and videos in the previewer, other files in an app that can show
         * them.
         */
        fun openDocument(documentViewModel: DocumentViewModel)
    }

    interface Presenter {
        /**
         * The folder or document the page was opened for; null on the top-level pages.
         */
        var documentViewModel: DocumentViewModel?
        fun getDocumentPageFilter(): DocumentsPageFragment.DocumentPageFilter
        fun attach(view: View)
        fun detach()
        fun search(searchQuery: String?)
        fun refresh()
        fun scrolledToBottom()
        /**
         * The page came on screen; the first time it loads its documents.
         */
        fun pageResumed()
        fun pageSelected()
        fun hostResumed()
        /**
         * The overflow button of the page's own folder.
         */
        fun overflowMenuClicked()
        /**
         * Called by the view once the storage permission from downloadMediaRequested is granted.
         */
        fun downloadMedia(documentViewModel: DocumentViewModel)
    }
}
