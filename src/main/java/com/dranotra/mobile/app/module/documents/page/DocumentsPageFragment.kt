/*
 * Shows one page of documents and forwards user actions to a DocumentsPagePresenter. The presenter
 * calls back through the View methods to fill, patch or empty the list, show states and dialogs,
 * and save or open files. The page kind and folder arrive through newInstance's arguments;
 * onViewCreated reads them, builds the presenter and sets up the toolbar and search bar for that
 * kind. Saving runs on plain threads and reports back on the UI thread through onSaved.
 * onDestroyView drops the presenter and the binding, so each later call reaches the view through
 * null-safe calls.
 */
package com.dranotra.mobile.app.module.documents.page

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ImageHelper
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.DocumentsPageFragmentBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentListItem
import com.dranotra.mobile.app.module.documents.details.DocumentDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.io.InputStream
import java.io.Serializable

/**
 * One page of documents. All, Recent and Favorites are the pages of DocumentsFragment's pager and
 * show no toolbar; Folder, Personal and Search are pushed as pages of their own, with a toolbar
 * (and, for Search, the search bar). A folder page's toolbar menu opens the folder's action sheet.
 */
class DocumentsPageFragment : FAPagerFragment(), DocumentsPageMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    /**
     * Stored in the arguments bundle with putSerializable. Folder and Personal pages also carry a
     * DocumentViewModel; the other pages carry none.
     */
    enum class DocumentPageFilter : Serializable { All, Recent, Favorites, Folder, Search, Personal }

    companion object {
        /**
         * Keys shared by newInstance and onViewCreated; a value put under one key is read back
         * under the same key.
         */
        private const val DOCUMENT_PAGE_FILTER = "DOCUMENT_PAGE_FILTER"
        private const val DOCUMENT_VIEW_MODEL = "DOCUMENT_VIEW_MODEL"

        /**
         * @param documentViewModel the folder (or the personal documents root) a Folder or
         * Personal page shows; null on the other pages
         */
        fun newInstance(documentPageFilter: DocumentPageFilter, documentViewModel: DocumentViewModel? = null): DocumentsPageFragment {
            return DocumentsPageFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DOCUMENT_PAGE_FILTER, documentPageFilter)
                    // A null view model is stored as null and read back as null through the safe
                    // cast in onViewCreated.
                    putSerializable(DOCUMENT_VIEW_MODEL, documentViewModel)
                }
            }
        }
    }

    /**
     * Nulled in onDestroyView because the fragment outlives its view. Every later access goes
     * through ?. so late callbacks touch nothing.
     */
    private var binding: DocumentsPageFragmentBinding? = null
    /**
     * Created for each view in onViewCreated and dropped with it, so a rebuilt view gets a fresh
     * presenter.
     */
    private var presenter: DocumentsPageMVPInterfaces.Presenter? = null
    /**
     * Lives as long as the fragment. The list methods below patch its rows by position.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var progressDialog: ProgressDialog? = null

    /**
     * The document waiting for the storage permission (before Android 10 only).
     */
    private var documentToDownload: DocumentViewModel? = null

    /**
     * Registered as a field initializer, since activity-result launchers must be registered before
     * the fragment is created.
     */
    private val requestSavePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val document = documentToDownload
            // Cleared before it is used, so one request downloads at most once. A denied
            // permission drops the request without a message.
            documentToDownload = null
            if (granted && document != null) {
                presenter?.downloadMedia(document)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DocumentsPageFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the page sets up nothing: no presenter and no listeners.
        val args = arguments ?: return
        @Suppress("DEPRECATION")
        val filter = args.getSerializable(DOCUMENT_PAGE_FILTER) as? DocumentPageFilter ?: DocumentPageFilter.All
        @Suppress("DEPRECATION")
        val documentViewModel = args.getSerializable(DOCUMENT_VIEW_MODEL) as? DocumentViewModel

        // Built and attached before the listeners below, because they call into it.
        presenter = DocumentsPagePresenter(
            filter,
            documentViewModel,
            model.userDataManager,
            model.documentsDataManager,
            model.downloadFilesDataManager,
            model.analytics,
            model.eventBus,
            Glide.with(this),
        ).apply { attach(this@DocumentsPageFragment) }

        binding?.let { bind ->
            bind.recyclerView.layoutManager = LinearLayoutManager(context)
            bind.recyclerView.adapter = adapter
            // Paging: reaching the bottom of the list asks the presenter for more.
            bind.recyclerView.addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }
            bind.refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }

            when (filter) {
                // Pages of the pager get their chrome from the parent screen.
                DocumentPageFilter.All, DocumentPageFilter.Recent, DocumentPageFilter.Favorites -> {
                    bind.toolbar.visibility = View.GONE
                    bind.searchBar.visibility = View.GONE
                }
                DocumentPageFilter.Folder, DocumentPageFilter.Personal -> {
                    bind.toolbar.visibility = View.VISIBLE
                    bind.searchBar.visibility = View.GONE
                    // The personal root has a null name, so either the Personal filter or the root
                    // flag picks the fixed label. Any other folder shows its own name.
                    bind.toolbar.title = if (filter == DocumentPageFilter.Personal || documentViewModel?.isPersonalDocumentRoot == true) {
                        getString(R.string.personal_documents_label)
                    } else {
                        documentViewModel?.name
                    }
                    bind.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
                    // The folder's own actions (details, favourite) are in the toolbar menu.
                    bind.toolbar.menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.document_info_action)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                    // Every menu click goes to the presenter; only the one info item is added
                    // above.
                    bind.toolbar.setOnMenuItemClickListener {
                        presenter?.overflowMenuClicked()
                        true
                    }
                }
                DocumentPageFilter.Search -> {
                    bind.toolbar.visibility = View.VISIBLE
                    bind.toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp)
                    bind.toolbar.setNavigationOnClickListener {
                        dismissKeyboard()
                        activity?.onBackPressed()
                    }
                    bind.searchBar.visibility = View.VISIBLE
                    // Registers this fragment, so onKeyboardClosed can unfocus the search bar.
                    attachKeyboardListener(this)
                    bind.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                        // Typing alone does not search; only the search action or clearing the bar
                        // does.
                        override fun onSearch(searchQuery: String) {
                        }

                        override fun onSearchClicked(searchQuery: String) {
                            activity?.runOnUiThread {
                                // An empty query becomes null, the same as clearing the bar.
                                presenter?.search(if (searchQuery.isEmpty()) null else searchQuery)
                            }
                        }

                        override fun onClear() {
                            activity?.runOnUiThread {
                                presenter?.search(null)
                            }
                        }
                    })
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Pushed pages hide the bottom bar like the documents overview does.
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // ViewPager2 resumes only the page on screen, so a page of the pager loads once it is
        // shown; a pushed page is on screen when resumed.
        presenter?.pageResumed()
    }

    /**
     * Forwards the host screen's resume to the presenter, separately from this page's own
     * onResume.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    /**
     * Called when the pager brings this page on screen.
     */
    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    /**
     * Detaches and drops the presenter before the binding goes. The progress dialog is dismissed
     * because it was built on this fragment's context.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        presenter = null
        progressDialog?.dismiss()
        binding = null
    }

    // region List
    override fun startLoading() {
        // Pull-to-refresh already shows its own spinner
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    /**
     * Ends both spinners, whichever of them was showing.
     */
    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * The loader card goes at the end of the list. The same instance must later reach
     * hideListLoader to be removed.
     */
    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(listOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateListItems(items: List<Any>) {
        removeErrorView()
        // Items that are not ViewItems are dropped. The error view's loading state is ended first,
        // so it does not cover the new rows.
        adapter.replaceItems(items.filterIsInstance<ViewItem>())
    }

    override fun appendListItems(items: List<Any>) {
        adapter.addAll(items.filterIsInstance<ViewItem>())
    }

    /**
     * A negative index inserts at 0, e.g. -1 in a list of 2 inserts at the top, and 5 inserts at
     * 2.
     */
    override fun appendListItem(index: Int, item: ViewItem) {
        // An index past the end (an empty list) appends.
        adapter.insertAll(listOf(item), index.coerceIn(0, adapter.items.size))
    }

    override fun updateListItem(id: String, item: ViewItem) {
        val index = indexOfDocument(id)
        if (index == -1) return
        // Replaced in place and redrawn with notifyItemChanged; an id that is not in the list is
        // ignored.
        adapter.items[index] = item
        adapter.notifyItemChanged(index)
    }

    override fun removeListItem(id: String) {
        val index = indexOfDocument(id)
        if (index == -1) return
        // Removes only the first row with that id.
        adapter.remove(adapter.items[index])
    }

    /**
     * Only DocumentListItem rows count, so loader cards and other rows never match. The result is
     * -1 when nothing matches.
     */
    private fun indexOfDocument(id: String): Int =
        adapter.items.indexOfFirst { it is DocumentListItem && it.documentViewModel.id == id }

    override fun scrollToTop() {
        binding?.recyclerView?.scrollToPosition(0)
    }
    // endregion

    // region States
    override fun showEmptyState() {
        // Clears the rows, so the empty message is not shown under stale items.
        adapter.replaceItems(emptyList())
        binding?.loadingErrorView?.showError(
            getString(R.string.documents_empty_title),
            getString(R.string.documents_empty_body),
        )
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.let {
            it.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body))
            // Retry reloads through the presenter's refresh, the same path as pull-to-refresh.
            it.onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    /**
     * Ends the error view's loading state, the same call stopLoading makes.
     */
    override fun removeErrorView() {
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Focuses the search bar and opens the keyboard while the search hint message shows.
     */
    override fun showSearchDefaultState() {
        binding?.searchBar?.focus(true)
        openKeyboard()
        binding?.loadingErrorView?.showError(
            getString(R.string.documents_search_title),
            getString(R.string.documents_search_body),
        )
    }

    /**
     * A null query is shown as an empty string in the message.
     */
    override fun showSearchNotFoundError(searchQuery: String?) {
        binding?.loadingErrorView?.showError(
            getString(R.string.documents_search_not_found_title),
            getString(R.string.documents_search_not_found_body, searchQuery.orEmpty()),
        )
    }
    // endregion

    // region Dialogs
    override fun startLoadingDialog(messageRes: Int) {
        // Without a context no dialog is shown. One dialog is created lazily and reused; only its
        // message changes.
        val ctx = context ?: return
        if (progressDialog == null) {
            progressDialog = ProgressDialog(ctx)
        }
        progressDialog?.setMessage(messageRes)
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * The negative button is added only when its resource is given. A null positive action leaves
     * a button that just closes the dialog.
     */
    override fun showAlertDialog(titleRes: Int, messageRes: Int, negativeButtonRes: Int?, positiveButtonRes: Int, positiveAction: (() -> Unit)?) {
        val ctx = context ?: return
        val builder = AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(positiveButtonRes) { _, _ -> positiveAction?.invoke() }
        negativeButtonRes?.let { builder.setNegativeButton(it, null) }
        builder.show()
    }

    override fun showDialog(dialog: BottomSheetDialogFragment, tag: String) {
        // childFragmentManager throws on a fragment that is not attached, so the dialog is skipped
        // then.
        if (!isAdded) return
        dialog.show(childFragmentManager, tag)
    }
    // endregion

    // region Saving
    override fun downloadMediaRequested(documentViewModel: DocumentViewModel) {
        // From Android 10 on, the MediaStore and Downloads need no storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            presenter?.downloadMedia(documentViewModel)
        } else {
            // Below Android 10 the document is parked and the permission is asked for. The result
            // callback of requestSavePermission picks the document up.
            documentToDownload = documentViewModel
            requestSavePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun saveImageToGallery(bitmap: Bitmap) {
        val resolver = context?.contentResolver ?: return
        // Glide hands the bitmap over on its own thread; writing it may take a moment.
        Thread {
            // Runs off the main thread. The result returns on the UI thread, where onSaved ends
            // the loading dialog; if the activity is gone by then, nothing is shown.
            val saved = ImageHelper.saveJpegToGallery(resolver, bitmap)
            activity?.runOnUiThread { onSaved(saved, R.string.chat_attachment_saved_message, R.string.image_download_error_message) }
        }.start()
    }

    override fun saveVideoToGallery(stream: InputStream) {
        val resolver = context?.contentResolver ?: return
        Thread {
            // Same flow as for images, with the video error message.
            val saved = ImageHelper.saveMp4ToGallery(resolver, stream)
            activity?.runOnUiThread { onSaved(saved, R.string.chat_attachment_saved_message, R.string.video_download_error_message) }
        }.start()
    }

    override fun saveDocumentToDownloads(name: String?, mimeType: String, stream: InputStream) {
        val resolver = context?.contentResolver ?: return
        // A missing name becomes "document_" followed by the current time in milliseconds.
        val fileName = name ?: "document_${System.currentTimeMillis()}"
        Thread {
            val saved = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                        put(MediaStore.Downloads.MIME_TYPE, mimeType)
                        put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                    }
                    // From Android 10 on, a Downloads entry is inserted with its name, type and
                    // folder, and the stream is copied into it.
                    val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    // Counts as saved only when the entry was created and an output stream could
                    // be opened. Once the output is open, use closes the input after copying.
                    uri != null && stream.use { input ->
                        resolver.openOutputStream(uri)?.use { input.copyTo(it) }
                    } != null
                } else {
                    @Suppress("DEPRECATION")
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    dir.mkdirs()
                    stream.use { input -> java.io.File(dir, fileName).outputStream().use { input.copyTo(it) } }
                    true
                }
            } catch (e: Exception) {
                // Any exception while writing is logged and reported as not saved.
                FACrashLogger.logException(e)
                false
            }
            activity?.runOnUiThread { onSaved(saved, R.string.document_saved_message, R.string.document_unknown_download_error_message) }
        }.start()
    }

    private fun onSaved(saved: Boolean, successRes: Int, errorRes: Int) {
        // Ends the loading dialog before checking the context, so the dialog does not stay open.
        // Success shows a short toast, failure an alert with only an OK button.
        stopLoadingDialog()
        val ctx = context ?: return
        if (saved) {
            Toast.makeText(ctx, getString(successRes), Toast.LENGTH_SHORT).show()
        } else {
            showAlertDialog(R.string.error_title_text, errorRes, null, R.string.dialog_ok, null)
        }
    }
    // endregion

    // region Navigation
    override fun openDetails(documentViewModel: DocumentViewModel) {
        fragmentNavigation.pushFragment(DocumentDetailsFragment.newInstance(documentViewModel))
    }

    override fun openFolder(documentViewModel: DocumentViewModel) {
        // The personal root opens as a Personal page and any other folder as a Folder page, each a
        // new instance of this fragment pushed on the stack.
        val filter = if (documentViewModel.isPersonalDocumentRoot) DocumentPageFilter.Personal else DocumentPageFilter.Folder
        fragmentNavigation.pushFragment(newInstance(filter, documentViewModel))
    }

    override fun openDocument(documentViewModel: DocumentViewModel) {
        val ctx = context ?: return
        val attachment = documentViewModel.attachment
        // A document without a path cannot be opened, so the user gets an error alert instead.
        if (attachment == null || attachment.path.isNullOrEmpty()) {
            showAlertDialog(R.string.error_title_text, R.string.document_attachment_not_found_message, null, R.string.dialog_ok, null)
            return
        }
        when (documentViewModel.fileType) {
            // Images, Gifs and videos open in the in-app preview as a one-item gallery starting at
            // index 0, sliding up.
            FileType.Image, FileType.Gif, FileType.Video -> {
                val file = AttachmentFile(
                    fileURL = attachment.path,
                    thumbURL = attachment.thumbPath,
                    fileType = when (documentViewModel.fileType) {
                        FileType.Video -> AttachmentFile.AttachmentFileType.VIDEO
                        FileType.Gif -> AttachmentFile.AttachmentFileType.GIF
                        else -> AttachmentFile.AttachmentFileType.PHOTO
                    },
                    fileName = documentViewModel.name,
                )
                val config = AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(file), 0)
                startActivity(AttachmentPreviewActivity.Contract().createIntent(ctx, config))
                activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            }
            else -> {
                try {
                    // Every other type goes to another app by its URL. When no app handles
                    // ACTION_VIEW, a toast names the document instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachment.path)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(ctx, getString(R.string.document_open_error_app_not_found, documentViewModel.name), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    // endregion

    override fun onKeyboardOpened() {}

    override fun onKeyboardClosed() {
        // Takes focus off the search bar once the keyboard closes.
        binding?.searchBar?.focus(false)
    }
}
