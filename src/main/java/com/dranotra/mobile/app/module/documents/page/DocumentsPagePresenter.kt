/*
 * Loads and pages one document list chosen by a fixed page filter (All, Recent, Favorites, Folder,
 * Search or Personal), turns the results into list cells, and handles downloading, favoriting and
 * opening documents. Lifecycle and UI calls (pageResumed, pageSelected, hostResumed, search,
 * refresh, scrolledToBottom) all end in fetchDocuments, which picks a data manager request by
 * filter and hands the response to handlerDocumentsResponse, which builds DocumentListItem cells
 * bound to DocumentItemActions and pushes them to the view. Paging state (cursor, hasMoreItems,
 * isFetching) and reload flags (initialDataLoaded, forceRefreshOnResume) are shared across these
 * calls. attach must come first so the view is set and the bus subscriptions are live; detach
 * drops the view, disposes pending work and unregisters. Favorite toggles and opens are posted as
 * bus events, and each registered presenter, this one included, reacts in its onEvent methods.
 */
package com.dranotra.mobile.app.module.documents.page

import android.graphics.Bitmap
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.DocumentsDataManager
import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.documents.Document
import com.dranotra.mobile.app.event.DocumentOpenedEvent
import com.dranotra.mobile.app.event.DocumentUpdateEvent
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentFilterHeaderItem
import com.dranotra.mobile.app.module.documents.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

/**
 * documentViewModel is the document or folder the page belongs to: Folder pages use its id as the
 * parent, and the overflow menu acts on it. The scheduler defaults run work on a new thread and
 * deliver on the Android main thread; fetches, favorite toggles and opens use them, while
 * saveVideo and downloadDocument set fixed schedulers of their own.
 */
class DocumentsPagePresenter(

        private val documentPageFilter: DocumentsPageFragment.DocumentPageFilter,
        override var documentViewModel: DocumentViewModel?,
        private val userDataManager: UserDataManager,
        private val documentsDataManager: DocumentsDataManager,
        private val downloadFilesDataManager: DownloadFilesDataManager,
        internal val analytics: OTAnalytics,
        private val eventBus: FaBus,
        private val glide: RequestManager,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()

) : DocumentsPageMVPInterfaces.Presenter {

    override fun getDocumentPageFilter() = documentPageFilter

    /**
     * Holds the subscriptions of fetches, downloads, favorite toggles and opens; detach clears it,
     * which disposes every pending call so no callback runs for a detached page.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Null while detached; every view call goes through a safe call, so a result that still
     * arrives then changes nothing on screen.
     */
    internal var view: DocumentsPageMVPInterfaces.View? = null

    /**
     * Set when a page request starts and cleared in both callbacks; while true, fetchDocuments
     * starts nothing, so repeated scroll-to-bottom calls cannot request the same page twice.
     */
    private var isFetching = false
    /**
     * Becomes false once a response has no non-empty next cursor; after that only refresh turns
     * paging back on.
     */
    private var hasMoreItems: Boolean = true
    /**
     * Last non-empty query; kept so that later pages of a Search list send the same query.
     */
    private var searchQuery: String = ""
    /**
     * Sent with every request; refresh sets it back to this starting value, and each successful
     * response replaces it with its next cursor, which may be null.
     */
    private var cursor: String? = "true"

    /**
     * The subscription of the latest page request, kept so refresh can remove, and so dispose, it
     * from the bag.
     */
    private var fetchDisposable: Disposable? = null

    /**
     * Passed to every request except Recent and shown in the filter header; this class only reads
     * it.
     */
    internal var selectedFilter: String? = null

    /**
     * One card instance, so the view can hide exactly the loader it was asked to show earlier.
     */
    private val loadingCard = LoadingCard()

    /**
     * Set after the first fetch ends, whether it succeeded or failed; from then on pageResumed
     * fetches nothing and DocumentOpenedEvent is applied.
     */
    private var initialDataLoaded = false
    /**
     * Set when a Favorites page learns a document was newly favorited; pageSelected and
     * hostResumed then reload the list, and any finished fetch clears it again.
     */
    private var forceRefreshOnResume = false

    /**
     * Registering on the bus is what lets the onEvent methods below receive updates; it is undone
     * in detach.
     */
    override fun attach(view: DocumentsPageMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        // clear, unlike dispose, leaves the bag usable, so a later attach can add new
        // subscriptions to it.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * A null or empty query clears the list and shows the default search state without a request,
     * leaving the stored query as it was; a non-empty query is stored and reloads from the first
     * page.
     */
    override fun search(searchQuery: String?) {
        if (searchQuery.isNullOrEmpty()) {
            view?.updateListItems(mutableListOf())
            view?.showSearchDefaultState()
        } else {
            this.searchQuery = searchQuery
            this.refresh()
        }
    }

    /**
     * Resets paging to the first page before fetching, so the response replaces the list rather
     * than being appended.
     */
    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        // Clearing isFetching lets this refresh start even while an earlier page is still in
        // flight; that earlier request is disposed so only the new response reaches the view.
        fetchDisposable?.let { disposeBag.remove(it) }
        isFetching = false
        fetchDocuments()
    }

    /**
     * Passing false makes the result append and use the list loader card instead of the full
     * loading state; the call does nothing while a page is in flight or after the last page.
     */
    override fun scrolledToBottom() {
        fetchDocuments(false)
    }

    /**
     * Runs only until the first fetch finishes; a Search page shows its default state instead,
     * since it has no query yet.
     */
    override fun pageResumed() {
        if (initialDataLoaded) return

        if (getDocumentPageFilter() == DocumentsPageFragment.DocumentPageFilter.Search) {
            view?.updateListItems(mutableListOf())
            view?.showSearchDefaultState()
        } else {
            fetchDocuments()
        }
    }

    /**
     * Clearing the list before refresh keeps stale favorites off screen while the reload runs;
     * view analytics are logged on every selection whether or not a reload happens.
     */
    override fun pageSelected() {
        if (forceRefreshOnResume) {
            view?.updateListItems(mutableListOf())
            this.refresh()
        }
        logAnalytics()
    }

    /**
     * Same steps as pageSelected, for when the hosting screen resumes.
     */
    override fun hostResumed() {
        if (forceRefreshOnResume) {
            view?.updateListItems(mutableListOf())
            this.refresh()
        }
        logAnalytics()
    }

    /**
     * Opens the action sheet for the page's own document; does nothing when the page has none.
     */
    override fun overflowMenuClicked() {
        documentViewModel?.let {
            createBottomSheet(it)
        }
    }

    /**
     * Images go through Glide and videos through a raw download, both to the gallery; every other
     * type is streamed and saved to downloads with a MIME type picked from its file type. A null
     * attachment only shows an alert.
     */
    override fun downloadMedia(documentViewModel: DocumentViewModel) {
        val attachment = documentViewModel.attachment
        if (attachment != null) {
            when (documentViewModel.fileType) {
                FileType.Image -> savePhoto(attachment.path)
                FileType.Video -> saveVideo(attachment.path)
                else -> {
                    view?.startLoadingDialog(R.string.document_dialog_downloading_message)
                    downloadDocument(attachment.path) { stream ->
                        val mimeType = when (documentViewModel.fileType) {
                            FileType.Audio -> "audio/*"
                            FileType.Document -> "application/*"
                            FileType.Spreadsheet -> "application/*"
                            FileType.Pdf -> "application/pdf"
                            FileType.Presentation -> "application/*"
                            FileType.Image -> "image/*"
                            FileType.Video -> "video/*"
                            else -> "*/*"
                        }

                        view?.saveDocumentToDownloads(documentViewModel.name, mimeType, stream)
                    }
                }
            }
            // Logged as soon as the download is started, before its outcome is known, so it counts
            // attempts rather than completed saves.
            analytics.logDownloadDocument(attachment.file_type.toString(), attachment.file_extension)
        } else {
            view?.showAlertDialog(
                    R.string.error_title_text,
                    R.string.document_attachment_not_found_message,
                    null,
                    R.string.dialog_ok,
                    null
            )
        }
    }

    /**
     * Loads the image as a Bitmap with submit(), so no view target is involved and the result
     * arrives only through the listener. Both callbacks return false, which lets Glide carry on
     * with its normal handling.
     */
    private fun savePhoto(photoURL: String) {
        view?.startLoadingDialog(R.string.document_dialog_downloading_message)

        glide
                .asBitmap()
                .load(photoURL)
                .listener(object : RequestListener<Bitmap> {

                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                    ): Boolean = run {
                        view?.stopLoadingDialog()

                        view?.showAlertDialog(
                                R.string.error_title_text,
                                R.string.image_download_error_message,
                                null,
                                R.string.dialog_ok,
                                null
                        )
                        false
                    }

                    override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {

                        // A non-null bitmap is handed to the view and the callback returns early;
                        // a null bitmap falls through to the same alert as a failed load.
                        resource
                                ?.let {
                                    view?.saveImageToGallery(it)
                                    return@onResourceReady false
                                }

                        view?.stopLoadingDialog()

                        view?.showAlertDialog(
                                R.string.error_title_text,
                                R.string.image_download_error_message,
                                null,
                                R.string.dialog_ok,
                                null
                        )
                        return false
                    }

                })
                .submit()
    }

    /**
     * Downloads the whole video response and passes its body stream to the view; a null response
     * or body shows the same error as a failed request.
     */
    private fun saveVideo(videoURL: String) {
        view?.startLoadingDialog(R.string.document_dialog_downloading_message)

        disposeBag.add(
                downloadFilesDataManager.downloadFile(videoURL)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // it may be null here, so a missing response is treated like a
                                    // missing body.
                                    it?.body()?.byteStream()
                                            ?.let { stream ->
                                                view?.saveVideoToGallery(stream)
                                                return@subscribe
                                            }

                                    view?.stopLoadingDialog()
                                    view?.showAlertDialog(
                                            R.string.error_title_text,
                                            R.string.video_download_error_message,
                                            null,
                                            R.string.dialog_ok,
                                            null
                                    )
                                },
                                {
                                    view?.stopLoadingDialog()
                                    view?.showAlertDialog(
                                            R.string.error_title_text,
                                            R.string.video_download_error_message,
                                            null,
                                            R.string.dialog_ok,
                                            null
                                    )
                                }
                        )
        )
    }

    /**
     * Shared download path for non-media files: a body stream goes to success, while a missing
     * body and a failed request both stop the loading dialog and show the generic download error.
     * On success, stopping the dialog is left to whatever success does.
     */
    private fun downloadDocument(url: String, success: (stream: InputStream) -> Unit) {
        disposeBag.add(
                downloadFilesDataManager.downloadFile(url)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    response.body()?.byteStream()
                                            ?.let {
                                                success(it)
                                                return@subscribe
                                            }

                                    view?.stopLoadingDialog()
                                    view?.showAlertDialog(
                                            R.string.error_title_text,
                                            R.string.document_unknown_download_error_message,
                                            null,
                                            R.string.dialog_ok,
                                            null
                                    )
                                },
                                {
                                    view?.stopLoadingDialog()
                                    view?.showAlertDialog(
                                            R.string.error_title_text,
                                            R.string.document_unknown_download_error_message,
                                            null,
                                            R.string.dialog_ok,
                                            null
                                    )
                                }
                        )
        )
    }

    /**
     * Only All, Recent and Favorites log a view event; Folder, Search and Personal pages log
     * nothing.
     */
    private fun logAnalytics() {
        when (getDocumentPageFilter()) {
            DocumentsPageFragment.DocumentPageFilter.All -> analytics.logViewAllDocuments()
            DocumentsPageFragment.DocumentPageFilter.Recent -> analytics.logViewRecentDocuments()
            DocumentsPageFragment.DocumentPageFilter.Favorites -> analytics.logViewFavoriteDocuments()
            else -> return
        }
    }

    /**
     * Builds the request for the page filter, every one scoped to the current organisation, then
     * subscribes only if more pages exist and none is in flight. initialLoad true means the
     * response replaces the list; false means it is appended as the next page.
     */
    private fun fetchDocuments(initialLoad: Boolean = true) {

        val fetchRequest: Single<ArrayResponse<Document>> = when (getDocumentPageFilter()) {

            DocumentsPageFragment.DocumentPageFilter.All -> {
                documentsDataManager.fetchAllDocuments(
                        userDataManager.getCurrentOrganisation().id,
                        cursor,
                        selectedFilter
                )
            }

            DocumentsPageFragment.DocumentPageFilter.Recent -> {
                documentsDataManager.fetchRecentDocuments(
                        userDataManager.getCurrentOrganisation().id,
                        cursor
                )
            }

            DocumentsPageFragment.DocumentPageFilter.Favorites -> {
                documentsDataManager.fetchFavoriteDocuments(
                        userDataManager.getCurrentOrganisation().id,
                        cursor,
                        selectedFilter
                )
            }

            // The parent id comes from the page's own document and may be null when the page has
            // none.
            DocumentsPageFragment.DocumentPageFilter.Folder -> {
                documentsDataManager
                        .fetchSubdirectoryDocuments(
                                userDataManager.getCurrentOrganisation().id,
                                documentViewModel?.id,
                                cursor,
                                selectedFilter
                        )
            }

            DocumentsPageFragment.DocumentPageFilter.Search -> {
                documentsDataManager
                        .searchDocuments(
                                userDataManager.getCurrentOrganisation().id,
                                searchQuery,
                                cursor,
                                selectedFilter
                        )
            }

            // This call takes selectedFilter before cursor, unlike the others.
            DocumentsPageFragment.DocumentPageFilter.Personal -> {
                documentsDataManager
                        .fetchPersonalDocuments(
                                userDataManager.getCurrentOrganisation().id,
                                selectedFilter,
                                cursor
                        )
            }
        }

        if (hasMoreItems && !isFetching) {
            isFetching = true
            // The first page shows the full loading state; later pages rely on the loader card
            // shown at the end of the list after the previous page.
            if (initialLoad) {
                view?.startLoading()
            }

            disposeBag.add(
                    fetchRequest
                            .subscribeOn(subscribeOn)
                            .observeOn(observeOn)
                            .subscribe(
                                    { response ->

                                        isFetching = false
                                        if (initialLoad) {
                                            view?.stopLoading()
                                        } else {
                                            view?.hideListLoader(loadingCard)
                                        }

                                        val documents = response.data
                                        // A null hasPersonalDocuments flag counts as false.
                                        handlerDocumentsResponse(documents, response.meta.hasPersonalDocuments == true, initialLoad)
                                        cursor = response.meta.pagination?.nextCursor


                                        // A null pagination, a null cursor and an empty cursor all
                                        // give false. For example, a nextCursor of "abc" gives
                                        // true, the loader card is appended, and the next
                                        // scrolledToBottom sends "abc" as the cursor.
                                        hasMoreItems = response.meta.pagination?.nextCursor?.isNotEmpty() ?: false
                                        if (hasMoreItems) {
                                            view?.showListLoader(loadingCard)
                                        }

                                        // Marking the page loaded and clearing the reload flag
                                        // here, and on failure below, stops pageResumed from
                                        // fetching again.
                                        initialDataLoaded = true
                                        forceRefreshOnResume = false
                                    },
                                    {
                                        isFetching = false
                                        it.printStackTrace()
                                        // Only a first-page failure shows the initial load error;
                                        // a failed later page just hides the loader card, and
                                        // hasMoreItems stays true so another scroll can try the
                                        // same cursor again.
                                        FACrashLogger.logException(it)
                                        if (initialLoad) {
                                            view?.stopLoading()
                                            view?.showInitialLoadError()
                                        } else {
                                            view?.hideListLoader(loadingCard)
                                        }

                                        initialDataLoaded = true
                                        forceRefreshOnResume = false
                                    }
                            ).also { fetchDisposable = it }
            )
        }
    }

    /**
     * The server returns the updated document. If this page has its own document it is replaced,
     * so the next overflow menu shows the new favorite state, and the update event lets every
     * registered page, this one included, refresh its copy.
     */
    private fun toggleFavoriteDocument(documentId: String) {
        disposeBag.add(
                documentsDataManager
                        .toggleFavoriteDocument(userDataManager.getCurrentOrganisation().id, documentId)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe(
                                {
                                    val document = DocumentViewModel(it)

                                    if (documentViewModel != null) {
                                        documentViewModel = document
                                    }

                                    eventBus.post(DocumentUpdateEvent(document))
                                },
                                {
                                    view?.showAlertDialog(
                                            R.string.error_title_text,
                                            R.string.document_favorite_error_message,
                                            null,
                                            R.string.dialog_ok,
                                            null
                                    )
                                }
                        )
        )
    }

    /**
     * On a first page an empty Search result shows the not-found state, and an empty result shows
     * the empty state except on All when personal documents exist. Every page but Recent gets the
     * filter header, and All with personal documents gets a personal-root item built from the
     * current user before the documents. For example, All with no documents but personal ones
     * shows only the header and that root item.
     */
    private fun handlerDocumentsResponse(documents: List<Document>?, hasPersonalDocuments: Boolean, initialLoad: Boolean) {

        val documentList = mutableListOf<Any>()

        if (initialLoad) {
            if (documents.isNullOrEmpty() && getDocumentPageFilter() == DocumentsPageFragment.DocumentPageFilter.Search) {
                view?.updateListItems(mutableListOf())
                view?.showSearchNotFoundError(searchQuery)
                return
            }

            if (documents.isNullOrEmpty() && (getDocumentPageFilter() != DocumentsPageFragment.DocumentPageFilter.All || !hasPersonalDocuments)) {
                view?.showEmptyState()
                return
            }

            if (getDocumentPageFilter() != DocumentsPageFragment.DocumentPageFilter.Recent) {
                documentList.add(getDocumentFilter())
            }

            if (getDocumentPageFilter() == DocumentsPageFragment.DocumentPageFilter.All && hasPersonalDocuments) {
                documentList.add(createDocumentViewItem(DocumentViewModel(userDataManager.getCurrentUser())))
            }
        }

        // On an initial load the empty cases returned above, except All with personal documents,
        // where a null list adds nothing here; on later pages a null data list also adds nothing.
        documentList.addAll(documents.orEmpty().map { createDocumentViewItem(DocumentViewModel(it)) })

        // A first page replaces the list, dropping earlier items; later pages are added after
        // them.
        if (initialLoad) {
            view?.updateListItems(documentList)
        } else {
            view?.appendListItems(documentList)
        }
    }

    /**
     * Each cell gets its own DocumentItemActions bound to this presenter, so taps on a cell come
     * back here.
     */
    private fun createDocumentViewItem(viewModel: DocumentViewModel) = DocumentListItem(
            viewModel,
            DocumentItemActions(viewModel, this)
    )

    /**
     * Tells the server the document was opened; on success the posted event moves it to the top of
     * any Recent page. A failure posts no event.
     */
    fun openDocument(documentId: String) {
        disposeBag.add(
                documentsDataManager
                        .openDocument(userDataManager.getCurrentOrganisation().id, documentId)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe(
                                { eventBus.post(DocumentOpenedEvent(DocumentViewModel(it))) },
                                { }
                        )
        )
    }

    /**
     * The header shows the current filter; tapping it opens a sort sheet whose three options keep
     * the order they are listed in, with the tapped title marked as selected. The choice is
     * handled by DocuentFilterDialogActions bound to this presenter.
     */
    private fun getDocumentFilter(): DocumentFilterHeaderItem {
        return DocumentFilterHeaderItem(
                selectedFilter,
                action = { selectedTitle ->
                    val sortDialog = ActionSheetDialog()
                    sortDialog.setUpDialog(
                            R.string.documents_sort_title,
                            selectedItemString = selectedTitle,
                            optionsWithLogo = linkedMapOf(
                                    R.string.document_sort_name_action to R.drawable.ic_name_sorting_action,
                                    R.string.document_sort_date_added_action to R.drawable.ic_date_added_sorting_action,
                                    R.string.document_sort_date_modified_action to R.drawable.ic_date_modified_sorting_action
                            ),
                            listener = DocuentFilterDialogActions(this))

                    view?.showDialog(
                            sortDialog,
                            "customBottomSheet"
                    )


                }
        )
    }

    /**
     * A personal-root item gets the personal documents title and no name; any other item gets its
     * name with a title resource of 0. Download or save-to-gallery is offered only for files that
     * are not folders, info always, and the favorite toggle for any item but the personal root.
     * For example, a favorited PDF offers Download, Info and Remove favorite, in that order.
     */
    internal fun createBottomSheet(documentViewModel: DocumentViewModel) {

        val bottomSheetDialog = ActionSheetDialog()
        bottomSheetDialog.setUpDialog(
                titleRes = when (documentViewModel.isPersonalDocumentRoot) {
                    true -> R.string.personal_documents_label
                    else -> 0
                },
                title = when (documentViewModel.isPersonalDocumentRoot) {
                    true -> null
                    else -> documentViewModel.name
                },
                optionsWithLogo = linkedMapOf<Int, Int>()
                        .let { actions ->
                            if (!documentViewModel.isFolder) {
                                when (documentViewModel.fileType) {
                                    FileType.Image, FileType.Video -> actions[R.string.document_save_to_gallery_action] = R.drawable.ic_download_outline
                                    else -> actions[R.string.document_download_action] = R.drawable.ic_download_outline
                                }
                            }

                            actions.apply { put(R.string.document_info_action, R.drawable.ic_info_outline) }
                        }
                        .let { actions ->
                            if (documentViewModel.isPersonalDocumentRoot) {
                                actions
                            } else {
                                if (documentViewModel.isFavorite) {
                                    actions.apply {
                                        put(
                                                R.string.document_remove_favorite_action,
                                                R.drawable.ic_mark_not_important
                                        )
                                    }
                                } else {
                                    actions.apply {
                                        put(
                                                R.string.document_favorite_action,
                                                R.drawable.ic_mark_important
                                        )
                                    }
                                }
                            }
                        },
                listener = object : ActionSheetDialog.DialogActions {
                    override fun onActionSelected(key: Int) {
                        // Keys are the same string resources used as option labels above, so each
                        // choice maps back to one action; both favorite labels go to the same
                        // toggle call.
                        when (key) {
                            R.string.document_download_action, R.string.document_save_to_gallery_action ->
                                view?.downloadMediaRequested(documentViewModel)

                            R.string.document_favorite_action, R.string.document_remove_favorite_action ->
                                toggleFavoriteDocument(documentViewModel.id)

                            R.string.document_info_action ->
                                view?.openDetails(documentViewModel)

                        }
                    }
                })

        view?.showDialog(
                bottomSheetDialog,
                "customBottomSheet"
        )
    }

    /**
     * On a Favorites page a newly favorited document only flags a reload on the next select or
     * resume, while an unfavorited one is removed at once. Other pages replace their own document
     * if they have one and redraw the matching cell.
     */
    @Subscribe
    fun onEvent(event: DocumentUpdateEvent) {
        if (getDocumentPageFilter() == DocumentsPageFragment.DocumentPageFilter.Favorites) {
            if (event.documentViewModel.isFavorite) {
                forceRefreshOnResume = true
            } else {
                view?.removeListItem(event.documentViewModel.id)
            }

        } else {
            if (documentViewModel != null) {
                documentViewModel = event.documentViewModel
            }

            view?.updateListItem(event.documentViewModel.id, createDocumentViewItem(event.documentViewModel))
        }
    }

    /**
     * Only Recent pages react, and only after their first load. Any earlier copy of the document
     * is removed and a fresh cell is inserted at position 0, so a document that was third in the
     * list moves to first, and the list scrolls up to show it.
     */
    @Subscribe
    fun onEvent(event: DocumentOpenedEvent) {
        if (getDocumentPageFilter() != DocumentsPageFragment.DocumentPageFilter.Recent) return

        if (initialDataLoaded) {
            view?.removeErrorView()
            view?.removeListItem(event.documentViewModel.id)
            view?.appendListItem(0, createDocumentViewItem(event.documentViewModel))
            view?.scrollToTop()
        }
    }
}
