/*
 * Drives an attachment preview screen over an ordered list of AttachmentFile entries, of which at
 * most one is marked selected. Each change to the list (create, add, replace, delete) rebuilds
 * page fragments and thumbnail cells from the list, pushes them to the view, and then calls
 * selectPage to move the selection and the "n/total" indicator. Photos are saved by loading a
 * bitmap through Glide, and videos by downloading through DownloadFilesDataManager on the injected
 * schedulers. The view is nullable, so calls made before attachView or after detachView are
 * dropped.
 */
package com.dranotra.mobile.app.module.attachment_preview

import android.graphics.Bitmap
import android.media.ExifInterface
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPageFragment
import com.dranotra.mobile.app.module.attachment_preview.thumbnails.AttachmentPreviewCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The subscribeOn and observeOn schedulers are used for the video download, and observeOn also
 * carries the Glide photo callbacks back to the view.
 */
class AttachmentPreviewPresenter(val glide: RequestManager,
                                 val downloadFilesDataManager: DownloadFilesDataManager,
                                 private val subscribeOn: Scheduler = Schedulers.newThread(),
                                 private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : AttachmentPreviewMVPInterfaces.Presenter {

    companion object {
        /**
         * This caps the total file count. validateAndUpdateFiles trims any incoming batch that
         * would take the list past it.
         */
        private const val MAX_NO_OF_FILES = 10
    }

    /**
     * This is null outside attachView and detachView, so every view call is null-safe and is
     * silently skipped while detached.
     */
    private var view: AttachmentPreviewMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    /**
     * This is the list the screen shows. replaceGalleryItems swaps in the caller's list, so that
     * list is then mutated here.
     */
    private var files = ArrayList<AttachmentFile>()
    private var canEdit = false
    private var canSave = false
    /**
     * When set, closeRequested hands the files back through exit(files). Otherwise it calls exit()
     * with no result.
     */
    private var edited = false
    private var rotated = false
    /**
     * This flag backs isLoading and is reset on every completion path of both save flows.
     */
    private var isDownloadingMedia = false

    //MARK: AttachmentPreviewMVPInterfaces.Presenter
    override fun canEdit() = canEdit
    override fun canSaveMedia() = canSave
    override fun isCurrentItemPhoto() = files.firstOrNull { it.selected }?.fileType == AttachmentFile.AttachmentFileType.PHOTO
    /**
     * This yields false when no item is selected.
     */
    override fun isCurrentItemPhotoOrVideo() = files.firstOrNull { it.selected }?.fileType?.let { (it == AttachmentFile.AttachmentFileType.PHOTO || it == AttachmentFile.AttachmentFileType.VIDEO) } ?: false
    override fun isLoading() = isDownloadingMedia

    override fun attachView(view: AttachmentPreviewMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Clearing cancels a pending video download. The Glide photo request is not in this bag,
        // so its callbacks may still run, but they find the view null.
        disposeBag.clear()
    }

    override fun create(files: List<AttachmentFile>, canEdit: Boolean, sendable: Boolean, initialSelectedIndex: Int) {
        this.canEdit = canEdit
        // Saving is offered as soon as any of the files is not stored locally
        this.canSave = files.any { !it.isLocal }

        validateAndUpdateFiles(files)
        // This marks the first entry of the incoming list, so the list must not be empty. The
        // thumbnails built below capture this flag, before selectPage moves it.
        files[0].selected = true

        view?.showActionBar(canEdit, sendable)
        view?.showIndicator(this.files.size > 1)

        createPages(this.files) { view?.toggleControls() }.also { pages ->
            createThumbnails(this.files) { selectPage(it) }.also { thumbs ->
                view?.updatePages(pages)
                view?.updateIndicator(thumbs)
            }
        }

        // An out-of-range initialSelectedIndex is ignored, which leaves the first file selected.
        selectPage(initialSelectedIndex)
    }

    override fun selectPage(position: Int) {
        var old = -1
        if (position < 0 || position >= files.size) {
            return
        }

        // old is -1 when nothing is selected, which happens for example right after
        // deleteRequested removes the selected file.
        old = files.indexOfFirst { it.selected }
        files.firstOrNull { it.selected }?.also { it.selected = false }
        files[position].selected = true

        // With 5 files and position 2, the indicator reads "3/5".
        view?.selectPage(old, position, createIndicator(position))
    }

    override fun addRequested() {
        val gallery = GalleryObject.fromAttachmentFiles(files)
        view?.openPhotoPicker(ArrayList(gallery))
    }

    override fun replaceGalleryItems(attachmentFiles: ArrayList<AttachmentFile>) {
        edited = true
        files = attachmentFiles

        if (files.isEmpty()) {
            view?.lastItemDeleted()
            return
        }

        val pages = createPages(files) { view?.toggleControls() }
        val thumbs = createThumbnails(files) { selectPage(it) }

        view?.updatePages(pages)
        view?.showIndicator(files.size > 1)
        view?.updateIndicator(thumbs)

        // The last item of the replacement list becomes the selected page.
        selectPage(files.size - 1)
    }

    override fun processNewFiles(attachments: List<AttachmentFile>, filesExceedLimit: Boolean) {
        edited = true
        if (filesExceedLimit) view?.showFileSizeAlert()

        // The old size is the index of the first newly added file, which is selected below.
        val position = files.size

        // Only the accepted new files get pages, which are appended with addPages. Thumbnails are
        // rebuilt for the whole list. With 8 existing files and 4 new ones, 2 are kept, the
        // max-files alert is shown, and index 8 is selected. With 10 existing files, nothing is
        // added and selectPage(10) does nothing.
        val pages = createPages(validateAndUpdateFiles(attachments)) { view?.toggleControls() }
        val thumbs = createThumbnails(files) { selectPage(it) }

        view?.addPages(pages)
        view?.showIndicator(files.size > 1)
        view?.updateIndicator(thumbs)

        selectPage(position)
    }

    override fun sendRequested() {
        view?.exit(files)
    }

    override fun rotateRequested() {
        edited = true
        rotated = true

        // This relies on an item being selected, because an index of -1 would fail on the next
        // line.
        val position = files.indexOfFirst { it.selected }
        view?.rotateImage(files[position].fileURL, position)
    }

    override fun deleteRequested() {
        edited = true

        // With zero files, the else branch finds no selection and returns.
        when (files.size) {
            1 -> {
                files.removeAt(0)
                view?.lastItemDeleted()
            }
            else -> {
                val position = files.indexOfFirst { it.selected }

                if (position == -1) {
                    return
                }

                var newSelected = position - 1

                // Deleting index 3 selects index 2. Deleting index 0 selects index 0, which is the
                // file that was at index 1.
                if (newSelected <= 0) {
                    newSelected = 0
                }

                files.removeAt(position)
                view?.deletePage(position)
                view?.showIndicator(files.size > 1)
                selectPage(newSelected)
            }
        }
    }

    override fun saveMediaRequested() {
        val position = files.indexOfFirst { it.selected }
        if (position == -1) return

        // Files that are neither photos nor videos have nothing to save.
        when (files[position].fileType) {
            AttachmentFile.AttachmentFileType.PHOTO -> savePhoto(files[position].fileURL)
            AttachmentFile.AttachmentFileType.VIDEO -> saveVideo(files[position].fileURL)
            else -> {}
        }
    }

    private fun savePhoto(currentImageURL: String?) {
        isDownloadingMedia = true
        view?.refreshToolbar()
        view?.startLoadingDialog()

        // submit() runs without a target, so the listener alone handles the result. Glide calls
        // it on its own worker thread, so the view is told on the observeOn scheduler.
        glide.asBitmap()
                .load(currentImageURL)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        observeOn.scheduleDirect {
                            isDownloadingMedia = false
                            view?.refreshToolbar()
                            view?.stopLoadingDialog()
                        }
                        // Returning false lets Glide continue its normal failure handling; the
                        // toolbar and loading dialog are only updated here.
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        observeOn.scheduleDirect {
                            isDownloadingMedia = false
                            view?.refreshToolbar()

                            // When a bitmap arrives, the loading dialog is not stopped here. It is
                            // stopped only when the resource is null.
                            resource?.also { view?.saveImageToGallery(it) } ?: view?.stopLoadingDialog()
                        }

                        return false
                    }

                }).submit()
    }

    private fun saveVideo(currentVideoURL: String?) {
        // A null URL returns before the loading state is touched.
        if (currentVideoURL == null) {
            return
        }

        isDownloadingMedia = true
        view?.refreshToolbar()
        view?.startLoadingDialog()

        val single = downloadFilesDataManager.downloadFile(currentVideoURL).subscribeOn(subscribeOn).observeOn(observeOn)

        disposeBag.add(single.subscribe({ response ->
            isDownloadingMedia = false
            view?.refreshToolbar()
            // A response with no body is treated like a failure, and the error dialog is shown.
            response.body()?.byteStream()?.also { view?.saveVideoToGallery(it) } ?: run {
                view?.stopLoadingDialog()
                view?.showSaveVideoErrorDialog()
            }
        }, { e ->
            view?.stopLoadingDialog()
            isDownloadingMedia = false
            view?.refreshToolbar()
            view?.showSaveVideoErrorDialog()
        }))
    }

    override fun closeRequested() {
        if (edited) {
            // Only a rotation changes the stored dimensions. Other edits pass the files through as
            // they are.
            if (rotated) {
                files.forEachIndexed { _, attachmentFile ->
                    if (attachmentFile.fileType == AttachmentFile.AttachmentFileType.PHOTO && attachmentFile.isLocal) {
                        // This reads EXIF from the file path, so a local photo must have a
                        // non-null fileURL.
                        val exif = ExifInterface(attachmentFile.fileURL!!)

                        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                            // A 90 or 270 degree orientation swaps the axes. For example, a stored
                            // image 4000 wide and 3000 long becomes fileWidth 3000 and fileHeight
                            // 4000.
                            ExifInterface.ORIENTATION_ROTATE_90,
                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                attachmentFile.fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                                attachmentFile.fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                            }
                            // Normal and 180 degree orientations keep the stored axes. Any other
                            // orientation value leaves the dimensions as they were.
                            ExifInterface.ORIENTATION_NORMAL,
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                attachmentFile.fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                                attachmentFile.fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                            }
                        }
                    }
                }
            }
            view?.exit(files)
        } else {
            view?.exit()
        }
    }

    //MARK: Helpers
    private fun createIndicator(item: Int) = "${item + 1}/${files.size}"

    /**
     * This appends to the presenter's list and returns the part of the input that was actually
     * added. The parameter shadows the field, so the qualified this@ name refers to the stored
     * list.
     */
    private fun validateAndUpdateFiles(files: List<AttachmentFile>): List<AttachmentFile> {

        if ((this@AttachmentPreviewPresenter.files.size + files.size) > MAX_NO_OF_FILES) {

            view?.showMaxFilesAlert()

            val filesToAdd = MAX_NO_OF_FILES - this@AttachmentPreviewPresenter.files.size
            // The number of entries kept is the remaining room under the cap, taken from the front
            // of the input.
            this@AttachmentPreviewPresenter.files.addAll(files.subList(0, filesToAdd))

            return files.subList(0, filesToAdd)
        } else {
            this@AttachmentPreviewPresenter.files.addAll(files)
        }

        return files
    }

    /**
     * Each page's tap runs the given action, which toggles the screen controls in every caller.
     */
    private fun createPages(files: List<AttachmentFile>, action: () -> Unit): List<AttachmentPageFragment> = ArrayList<AttachmentPageFragment>().apply {
        files.forEach { file ->
            add(AttachmentPageFragment.newInstance(file.thumbURL, file.fileURL, file.fileType.toString(), file.isLocal) { action() })
        }
    }

    private fun createThumbnails(files: List<AttachmentFile>, action: (Int) -> Unit): List<AttachmentPreviewCell> = ArrayList<AttachmentPreviewCell>().apply {
        files.forEach { file ->
            add(AttachmentPreviewCell(file.thumbURL, file.fileURL, file.fileType.toString(), file.isLocal, file.selected) { action(files.indexOf(file)) })
        }
    }
}
