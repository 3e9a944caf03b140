/*
 * Shows and edits a list of attachments, driven by the presenter through the View methods.
 * onCreate reads the config from the intent, sets up the pager and thumbnail row, and attaches the
 * presenter; onPostCreate then hands it the files, so the presenter only calls back once both
 * adapters exist. The presenter pushes pages, thumbnails, the selected position and the menu flags
 * back through the View methods. Menu taps and swipes go back to the presenter. Results leave
 * through exit, whose extra the Contract reads, and saving writes downloaded media into the device
 * gallery.
 */
package com.dranotra.mobile.app.module.attachment_preview

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.AttachemntPreviewActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPageFragment
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPreviewPagerAdapter
import com.dranotra.mobile.app.module.attachment_preview.thumbnails.AttachmentPreviewCell
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable

/**
 * Full-screen previewer of photos, videos and GIFs: a pager with a "2/5" indicator and a row of
 * thumbnails. Opened on picked media ([AttachmentPreviewConfig.canEdit]) it can add, rotate and
 * delete them and hand them back ([AttachmentPreviewConfig.sendable] sends them); opened on remote
 * media it can save the one on screen to the gallery. A tap on a page hides or shows the controls.
 */
class AttachmentPreviewActivity : BaseActivity(), AttachmentPreviewMVPInterfaces.View {

    companion object {
        private const val CONFIG_KEY = "attachment_preview_config"
        private const val RESULT_FILES_KEY = "attachment_preview_result_files"
        /**
         * Passed to the media picker as its limit and formatted into the max-files alert, so both
         * show the same number.
         */
        private const val MAX_NO_OF_FILES = 10
        /**
         * Item ids of the menu built in onCreateOptionsMenu and matched in onOptionsItemSelected;
         * they only need to differ from each other and from android.R.id.home.
         */
        private const val MENU_ADD = 1
        private const val MENU_ROTATE = 2
        private const val MENU_DELETE = 3
        private const val MENU_SAVE = 4
        private const val MENU_SEND = 5
    }

    /**
     * What the previewer shows: [files] starting at [currentItem]. [canEdit] allows adding,
     * rotating and deleting, [sendable] sending; [allowSaving] false hides saving remote media and
     * [showThumbnails] false hides the thumbnail row.
     */
    class AttachmentPreviewConfig(
        val files: ArrayList<AttachmentFile>,
        val canEdit: Boolean = false,
        val sendable: Boolean = false,
        val currentItem: Int = 0,
        val allowSaving: Boolean = true,
        val showThumbnails: Boolean = true
    ) : Serializable {

        /** [files] starting at [pos]. */
        constructor(files: ArrayList<AttachmentFile>, pos: Int) : this(files, false, false, pos)

        /** A single remote photo, e.g. a profile picture. */
        constructor(imageUrl: String) : this(arrayListOf(AttachmentFile(fileURL = imageUrl)))
    }

    /**
     * Opens the previewer; the result is the edited files, or null when nothing was changed or the
     * previewer was closed without a result.
     */
    class Contract : ActivityResultContract<AttachmentPreviewConfig, ArrayList<AttachmentFile>?>() {

        /**
         * The whole Serializable config rides in the extra that onCreate reads back under the same
         * key.
         */
        override fun createIntent(context: Context, attachmentPreviewConfig: AttachmentPreviewConfig): Intent =
            Intent(context, AttachmentPreviewActivity::class.java).putExtra(CONFIG_KEY, attachmentPreviewConfig)

        /**
         * Any result code other than RESULT_OK gives null, including the RESULT_CANCELED that exit
         * sets when it gets no files.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<AttachmentFile>? {
            if (resultCode != Activity.RESULT_OK) return null
            // The extra comes back untyped, so only the elements that really are AttachmentFile
            // are copied; a list holding nothing else becomes an empty list.
            val files = intent?.getSerializableExtra(RESULT_FILES_KEY) as? ArrayList<*> ?: return null
            return ArrayList<AttachmentFile>().apply { files.forEach { if (it is AttachmentFile) add(it) } }
        }
    }

    private lateinit var binding: AttachemntPreviewActivityBinding
    private var presenter: AttachmentPreviewMVPInterfaces.Presenter? = null
    private lateinit var config: AttachmentPreviewConfig

    private lateinit var pagerAdapter: AttachmentPreviewPagerAdapter
    private val thumbnailsAdapter = BasicRecyclerAdapter<AttachmentPreviewCell>()
    private var progressDialog: ProgressDialog? = null

    /**
     * The menu reads these copies of what the presenter gave showActionBar, not the config, so no
     * add, rotate, delete or send entry appears before that call.
     */
    private var canEdit = false
    private var sendable = false
    /**
     * Starts true because the toolbar and bottom container are shown at first; toggleControls
     * flips it before fading.
     */
    private var controlsVisible = true

    /**
     * Registered as a field initializer so that it exists before the activity starts. A failed
     * pick or one without items leaves the files unchanged. Otherwise the returned selection
     * replaces the gallery items, because the picker was opened with the current items already
     * selected.
     */
    private val photoPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        val items = result.galleryItems
        if (result.success && items != null) {
            presenter?.replaceGalleryItems(ArrayList(items.toAttachmentFiles()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AttachemntPreviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
        window.statusBarColor = getColor(android.R.color.black)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        supportActionBar?.title = ""

        // A missing or wrongly typed extra falls back to an empty config, which onPostCreate then
        // closes.
        config = intent.getSerializableExtra(CONFIG_KEY) as? AttachmentPreviewConfig
            ?: AttachmentPreviewConfig(ArrayList())

        // Only the page on screen is resumed. The callback given to the adapter is what a tap on a
        // page reaches.
        pagerAdapter = AttachmentPreviewPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) { toggleControls() }
        binding.viewPager.adapter = pagerAdapter
        // Swipes are reported to the presenter, which answers through selectPage with the old and
        // new positions and the indicator text.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter?.selectPage(position)
            }
        })

        binding.thumbnailsList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.thumbnailsList.adapter = thumbnailsAdapter

        presenter = AttachmentPreviewPresenter(Glide.with(this), model.downloadFilesDataManager)
        presenter?.attachView(this)
    }

    /**
     * Runs after onCreate, so the presenter's first calls find the view attached and both adapters
     * in place.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The presenter needs at least one file: an empty configuration closes the previewer.
        if (config.files.isEmpty()) {
            exit()
            return
        }
        presenter?.create(config.files, config.canEdit, config.sendable, config.currentItem)
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // With no presenter, the elvis falls through to the default back handling.
        presenter?.closeRequested() ?: super.onBackPressed()
    }

    // Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // This is rebuilt on every invalidateOptionsMenu, so the entries follow the current flags
        // and the item on screen. Rotate is offered for photos only.
        if (canEdit) {
            menu.add(Menu.NONE, MENU_ADD, 0, R.string.attachment_preview_add_action)
                .setIcon(R.drawable.ic_add_small)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            if (presenter?.isCurrentItemPhoto() == true) {
                menu.add(Menu.NONE, MENU_ROTATE, 1, R.string.attachment_preview_rotate_action)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
            menu.add(Menu.NONE, MENU_DELETE, 2, R.string.delete)
                .setIcon(R.drawable.ic_delete_outline)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        // Saving needs all three: the config allows it, the presenter can save, and the item is a
        // photo or video. While the presenter reports loading, the entry stays visible but
        // disabled, which keeps a second save from being started.
        if (config.allowSaving && presenter?.canSaveMedia() == true && presenter?.isCurrentItemPhotoOrVideo() == true) {
            menu.add(Menu.NONE, MENU_SAVE, 3, R.string.save)
                .setIcon(R.drawable.ic_download_outline)
                .setEnabled(presenter?.isLoading() != true)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        if (sendable) {
            menu.add(Menu.NONE, MENU_SEND, 4, R.string.attachment_preview_send_action)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    /**
     * Each handled id returns true; any other id, such as an unknown one, goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The close button goes through the same presenter call as back, so both close the
            // previewer the same way.
            android.R.id.home -> presenter?.closeRequested()
            MENU_ADD -> presenter?.addRequested()
            MENU_ROTATE -> presenter?.rotateRequested()
            MENU_DELETE -> presenter?.deleteRequested()
            MENU_SAVE -> presenter?.saveMediaRequested()
            MENU_SEND -> presenter?.sendRequested()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // AttachmentPreviewMVPInterfaces.View
    override fun showActionBar(canEdit: Boolean, sendable: Boolean) {
        this.canEdit = canEdit
        this.sendable = sendable
        invalidateOptionsMenu()
    }

    /**
     * The indicator and bottom container follow show alone. The thumbnails need show and
     * config.showThumbnails both; e.g. show true with showThumbnails false hides only the
     * thumbnails.
     */
    override fun showIndicator(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.indicator.visibility = visibility
        binding.thumbnailsList.visibility = if (show && config.showThumbnails) View.VISIBLE else View.GONE
        binding.bottomContainer.visibility = visibility
    }

    override fun updatePages(pages: List<AttachmentPageFragment>) {
        pagerAdapter.updatePages(pages)
    }

    override fun addPages(pages: List<AttachmentPageFragment>) {
        pagerAdapter.addPages(pages)
    }

    /**
     * The thumbnail at the same position is removed too, keeping pages and cells aligned;
     * getOrNull turns an out-of-range position into no change for the row.
     */
    override fun deletePage(position: Int) {
        pagerAdapter.removePage(position)
        thumbnailsAdapter.items.getOrNull(position)?.let { thumbnailsAdapter.remove(it) }
    }

    override fun updateIndicator(thumbnails: List<AttachmentPreviewCell>) {
        thumbnailsAdapter.replaceItems(thumbnails)
    }

    /**
     * For example, moving from 1 to 3 with "4/5" clears cell 1's highlight, highlights cell 3,
     * scrolls the row to it and sets the text. The pager is only moved, without animation, when
     * the presenter picks a page itself; after a swipe it is already there.
     */
    override fun selectPage(oldPosition: Int, newPosition: Int, indicator: String) {
        thumbnailsAdapter.items.getOrNull(oldPosition)?.let {
            it.selected = false
            it.setHighlighted(false)
        }
        thumbnailsAdapter.items.getOrNull(newPosition)?.let {
            it.selected = true
            it.setHighlighted(true)
        }
        binding.thumbnailsList.scrollToPosition(newPosition)
        binding.indicator.text = indicator
        if (binding.viewPager.currentItem != newPosition) {
            binding.viewPager.setCurrentItem(newPosition, false)
        }
        // Rotate and save depend on the kind of the item on screen.
        invalidateOptionsMenu()
    }

    /**
     * Each control fades over 200 ms. It is made visible before fading in and set INVISIBLE after
     * fading out, so hidden controls take no taps while keeping their space and the pager's size.
     */
    override fun toggleControls() {
        controlsVisible = !controlsVisible
        val alpha = if (controlsVisible) 1f else 0f
        listOf<View>(binding.toolbar, binding.bottomContainer).forEach { view ->
            view.animate().alpha(alpha).setDuration(200)
                .withStartAction { if (controlsVisible) view.visibility = View.VISIBLE }
                .withEndAction { if (!controlsVisible) view.visibility = View.INVISIBLE }
                .start()
        }
    }

    override fun refreshToolbar() {
        invalidateOptionsMenu()
    }

    override fun openPhotoPicker(selectedItems: ArrayList<GalleryObject>) {
        // The current items are passed as already selected, so the picker returns the whole new
        // selection, capped at MAX_NO_OF_FILES. The slide-up animation replaces the picker's
        // default opening transition.
        photoPickerContract.launch(MediaPickerActivity.MediaPickerConfig(MAX_NO_OF_FILES, alreadySelectedObjects = selectedItems))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * Turns the photo at [url] a quarter clockwise by advancing its EXIF orientation, then reloads
     * its page and thumbnail.
     */
    override fun rotateImage(url: String?, position: Int) {
        if (url == null) return
        try {
            // ExifInterface(String) opens a file path, so this only works for a local file;
            // saveAttributes rewrites that file.
            val exif = ExifInterface(url)
            // The cycle is normal, 90, 180, 270, normal. A missing tag reads as NORMAL and moves
            // to 90, like any other value, including the flipped ones.
            val next = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_ROTATE_180
                ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_ROTATE_270
                ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_NORMAL
                else -> ExifInterface.ORIENTATION_ROTATE_90
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, next.toString())
            exif.saveAttributes()
        } catch (e: Exception) {
            FACrashLogger.logException(e)
            return
        }
        // The page and the thumbnail reload the rewritten file, so the new orientation is shown.
        pagerAdapter.refreshPage(position)
        thumbnailsAdapter.items.getOrNull(position)?.refreshCellPreview()
    }

    override fun saveImageToGallery(bitmap: Bitmap) {
        // The millisecond timestamp keeps successive saves from sharing a name.
        val name = "IMG_${System.currentTimeMillis()}"
        // Any exception while writing counts as a failure: it is logged and the error toast is
        // shown instead of the saved one.
        val saved = try {
            writeToGallery(name, "image/jpeg", Environment.DIRECTORY_PICTURES, ".jpg") { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
        } catch (e: Exception) {
            FACrashLogger.logException(e)
            false
        }
        stopLoadingDialog()
        Toast.makeText(this, if (saved) R.string.attachment_preview_saved_message else R.string.attachment_preview_save_error_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The download stream is read off the main thread; the result is shown back on it.
     */
    override fun saveVideoToGallery(inputStream: InputStream) {
        // The handler is bound to the main looper, so the worker thread can post the outcome back
        // to the UI.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val saved = try {
                // use closes the download stream whether the copy succeeds or throws.
                inputStream.use { input ->
                    writeToGallery("VID_${System.currentTimeMillis()}", "video/mp4", Environment.DIRECTORY_MOVIES, ".mp4") { out ->
                        input.copyTo(out)
                    }
                }
            } catch (e: Exception) {
                FACrashLogger.logException(e)
                false
            }
            handler.post {
                // The activity may have closed during a long copy; the UI work is then skipped.
                if (isFinishing || isDestroyed) return@post
                stopLoadingDialog()
                if (saved) {
                    Toast.makeText(this, R.string.attachment_preview_saved_message, Toast.LENGTH_SHORT).show()
                } else {
                    showSaveVideoErrorDialog()
                }
            }
        }.start()
    }

    /**
     * Writes a new gallery file named [name] through [write]: into MediaStore on Android 10 and
     * later, else into the public [directory], which the media scanner is told about.
     */
    private fun writeToGallery(name: String, mimeType: String, directory: String, extension: String, write: (OutputStream) -> Unit): Boolean {
        // The collection follows the MIME prefix: "video/mp4" goes to the video collection,
        // "image/jpeg" to the images one. RELATIVE_PATH places the file under the given public
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = if (mimeType.startsWith("video")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name + extension)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
            }
            // A failed insert, or a null output stream, reports failure instead of throwing.
            val uri = contentResolver.insert(collection, values) ?: return false
            contentResolver.openOutputStream(uri)?.use(write) ?: return false
            return true
        }
        @Suppress("DEPRECATION")
        val dir = Environment.getExternalStoragePublicDirectory(directory).apply { mkdirs() }
        val file = File(dir, name + extension)
        FileOutputStream(file).use(write)
        // Without the scan, the new file would not be listed in the gallery until the system next
        // indexed it.
        MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf(mimeType), null)
        return true
    }

    override fun startLoadingDialog() {
        // One dialog is created lazily and reused, so repeated starts show the same instance.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showMaxFilesAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(getString(R.string.attachment_preview_max_files_message, MAX_NO_OF_FILES))
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    override fun showFileSizeAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.attachment_preview_file_size_message)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    override fun showSaveVideoErrorDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.video_download_error_message)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * The last file was deleted: the previewer closes, handing back the empty list.
     */
    override fun lastItemDeleted() {
        exit(ArrayList())
    }

    override fun exit(files: ArrayList<AttachmentFile>?) {
        // Non-null files, even an empty list, give RESULT_OK with the list under the Contract's
        // key. Null gives RESULT_CANCELED, which the Contract turns into null.
        if (files != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_FILES_KEY, files))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
        // Called after finish so the closing slide-down replaces the default exit transition.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }
}
