/*
 * Runs a three-column grid picker whose selection logic lives in MediaPickerPresenter, which
 * drives this activity through the MVPMediaPicker.View callbacks to toggle loading states, fill or
 * update the grid, and hand back the chosen items. Callers launch it through the nested Contract,
 * which packs a MediaPickerConfig into intent extras that onCreate reads back before building the
 * presenter. onStart attaches the view and onPostCreate, which Android runs after onStart, sets up
 * the grid and starts loading. Chosen items are returned as they are or, with cropping enabled and
 * exactly one item, after an oval square crop. Camera capture requests permission, remembers the
 * target path and forwards the saved picture to the presenter.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.MVPMediaPicker
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.ActivityMediapickerBinding
import java.io.File

class MediaPickerActivity : BaseActivity(), MVPMediaPicker.View {
    private lateinit var binding: ActivityMediapickerBinding
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Serves camera permission alerts, capture URIs and gallery registration; the crop callback
     * builds its own helper from the application context instead.
     */
    private var fileSelectionHelper = FileSelectionHelper(this)

    private lateinit var presenter: MediaPickerPresenter
    /**
     * These defaults apply only when no extras arrive; if a bundle exists, any missing key reads
     * as 0 or false from getInt and getBoolean rather than these values.
     */
    private var multiSelect = true
    private var maxSelectionNo = 10
    private var withVideos = true
    private var navigateToCamera = false
    private var withCrop = false

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediapickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.galleryToolbar, R.string.media_picker_title, true, true)

        // Stays empty when the activity is started without extras, so the presenter begins with
        // nothing preselected.
        var selectedObjects = ArrayList<GalleryObject>()
        intent.extras?.let { bundle ->
            selectedObjects = bundle.getSerializable(SELECTED_GALLERY_ITEMS) as ArrayList<GalleryObject>
            maxSelectionNo = bundle.getInt(MAX_NO_OF_SELECTABLE_ITEMS)
            multiSelect = bundle.getBoolean(MULTISELECT_ENABLED)
            withVideos = bundle.getBoolean(WITH_VIDEOS)
            navigateToCamera = bundle.getBoolean(NAVIGATE_TO_CAMERA)
            withCrop = bundle.getBoolean(WITH_CROP)
        }

        presenter = MediaPickerPresenter(selectedObjects, Glide.with(this), this.cacheDir, this.contentResolver, maxSelectionNo, multiSelect, withVideos, navigateToCamera)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val gridLayoutManager = GridLayoutManager(this, 3)
        // With no item animator, notifyItemChanged from updateGridItem redraws a cell without the
        // default change animation.
        binding.recyclerview.itemAnimator = null
        binding.recyclerview.layoutManager = gridLayoutManager
        binding.recyclerview.adapter = adapter
        binding.recyclerview.setHasFixedSize(true)
        // Runs after onStart, so the presenter already has its view attached when loading begins.
        presenter.loadGallery()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun updateGridItem(index: Int) {
        adapter.notifyItemChanged(index)
    }

    override fun startLoading() {
        // runOnUiThread posts to the main thread when called from elsewhere and runs at once when
        // already on it, so these view callbacks may be invoked from any thread.
        runOnUiThread {
            binding.loadingView.isLoading(true)
        }
    }

    override fun stopLoading() {
        runOnUiThread {
            binding.loadingView.isLoading(false)
        }
    }

    override fun startLoadingDialog() {
        runOnUiThread {
            // Created once on first use and reused, so repeated start and stop calls show and
            // dismiss the same dialog.
            if (progressDialog == null)
                progressDialog = ProgressDialog(this).apply { setMessage(R.string.processing_files_loading_msg) }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        runOnUiThread {
            progressDialog?.dismiss()
        }
    }

    override fun setItems(viewItems: List<ViewItem>) {
        runOnUiThread {
            adapter.replaceItems(viewItems)
        }
    }

    override fun insertItem(viewItem: ViewItem, index: Int) {
        runOnUiThread {
            adapter.insertAll(mutableListOf(viewItem), index)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_items_finished, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun showDialogWithMessage(message: Int) {
        val builder = AlertDialog.Builder(this)
        val dialogTitle = AppCompatTextView(this)
        dialogTitle.text = getString(message)
        // These are raw pixels, not density-independent units, so the padding looks smaller on
        // dense screens.
        dialogTitle.setPadding(40, 40, 40, 40)
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

        builder.setCustomTitle(dialogTitle)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    override fun showMaxFilesReachedMessage() {
        Toast.makeText(this, R.string.image_picker_over_max_description, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_finished) presenter.onFinishedClicked()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered as a field because launchers must exist before the activity is started. A
     * successful crop is copied into a file and returned as a single-item result; an unsuccessful
     * crop, a missing URI or a failed copy all show the crop_error dialog instead.
     */
    private val cropImageContract = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            result.uriContent?.let { uri ->
                FileSelectionHelper(this.applicationContext).createFileForUri(uri, { createdFile, _, _, _ ->
                    saveAndClose(arrayListOf(GalleryObject(createdFile)))
                }, {
                    showDialogWithMessage(R.string.crop_error)
                })
            } ?: showDialogWithMessage(R.string.crop_error)
        } else {
            showDialogWithMessage(R.string.crop_error)
        }
    }

    override fun saveWithSelectedItems(items: ArrayList<GalleryObject>) {
        runOnUiThread {
            // Cases: cropping off returns any selection; cropping on with two items returns both
            // uncropped; cropping on with exactly one item crops it first, preferring its cached
            // copy over the original path.
            if (!withCrop || items.size != 1)
                saveAndClose(items)
            else {
                val uri = Uri.fromFile(File(items[0].cachedFilePath ?: items[0].filePath))
                startCrop(uri)
            }
        }
    }

    /**
     * A granted permission goes straight to openCamera; a denial shows the helper's permission
     * alert and launches nothing.
     */
    private val requestOpenCamera = registerForActivityResult(
            ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) openCamera() else fileSelectionHelper.showStoragePermissionAlert()
    }

    override fun requestOpenCamera() {
        requestOpenCamera.launch(Manifest.permission.CAMERA)
    }

    private var mCurrentPhotoPath: String? = null

    /**
     * The path is stored before launching because the contract's callback gives only a success
     * flag, not the file. The path is added only when the flag reports that a picture was taken.
     */
    private val openCameraContract = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) mCurrentPhotoPath?.let { path ->
            fileSelectionHelper.addPictureToGallery(path)
            presenter.addPicture(path)
        }
    }

    private fun openCamera() {
        // The path is saved before launching so that openCameraContract can find the file once
        // TakePicture reports success.
        fileSelectionHelper.getCapturePhotoUri { imageUri: Uri, imagePath: String ->
            mCurrentPhotoPath = imagePath
            openCameraContract.launch(imageUri)
        }
    }

    /**
     * Pairs with saveAndClose: both sides use the same private extra keys, so a result sent by any
     * other means is not read back.
     */
    class Contract : ActivityResultContract<MediaPickerConfig, MediaPickerResult>() {

        override fun createIntent(context: Context, input: MediaPickerConfig): Intent {
            return Intent(context, MediaPickerActivity::class.java)
                    .putExtra(SELECTED_GALLERY_ITEMS, input.alreadySelectedObjects)
                    .putExtra(MAX_NO_OF_SELECTABLE_ITEMS, input.maxSelectionNo)
                    .putExtra(MULTISELECT_ENABLED, input.multiSelect)
                    .putExtra(WITH_VIDEOS, input.withVideos)
                    .putExtra(NAVIGATE_TO_CAMERA, input.navigateToCamera)
                    .putExtra(WITH_CROP, input.withCrop)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
            // A missing intent or a result that is not a list yields failure with no items,
            // whatever the result code.
            if (intent == null || intent.getSerializableExtra(MEDIA_KEY_RESULT) !is ArrayList<*>) return MediaPickerResult(false)

            val objectsList: java.util.ArrayList<*> = intent.getSerializableExtra(MEDIA_KEY_RESULT) as ArrayList<*>

            // Entries that are not GalleryObject instances are silently dropped, so a list holding
            // only foreign objects still succeeds but comes back empty.
            val galleryItems = ArrayList<GalleryObject>().apply {
                for (it in objectsList)
                    if (it is GalleryObject)
                        add(it)
            }

            galleryItems.toAttachmentFiles()

            // Success needs both RESULT_OK and a readable list; the items are passed along even
            // when the code is not OK.
            return MediaPickerResult(resultCode == Activity.RESULT_OK, galleryItems)
        }
    }

    /**
     * Only the selection limit is required; the rest default to multi-select with videos allowed,
     * no preselection, no camera start and no crop.
     */
    class MediaPickerConfig(val maxSelectionNo: Int,
                            val multiSelect: Boolean = true,
                            val withVideos: Boolean = true,
                            val alreadySelectedObjects: ArrayList<GalleryObject> = ArrayList(),
                            val navigateToCamera: Boolean = false,
                            val withCrop: Boolean = false)

    class MediaPickerResult(val success: Boolean, val galleryItems: java.util.ArrayList<GalleryObject>? = null)


    /**
     * A 1:1 aspect ratio combined with the oval shape makes the crop window a circle, which the
     * user can rotate or flip before confirming.
     */
    private fun startCrop(uri: Uri) {
        cropImageContract.launch(options(uri) {
            setGuidelines(CropImageView.Guidelines.ON)
            setAllowFlipping(true)
            setAllowRotation(true)
            setAllowCounterRotation(true)
            setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.fa_black_transparent_40))
            setAspectRatio(1, 1)
            setCropShape(CropImageView.CropShape.OVAL)
        })
    }

    /**
     * This method sets no result, so the caller's parseResult receives no result list and reports
     * failure.
     */
    override fun onBackPressed() {
        finishWithModalAnimation()
    }

    /**
     * Shared by the plain selection path and the crop callback; the items go out as a serializable
     * list under MEDIA_KEY_RESULT.
     */
    fun saveAndClose(items: ArrayList<GalleryObject>) {
        val intent = Intent()
        intent.putExtra(MEDIA_KEY_RESULT, items)
        setResult(Activity.RESULT_OK, intent)
        finishWithModalAnimation()
    }

    companion object {
        /**
         * Private keys, so only this activity and its nested Contract can write or read these
         * extras.
         */
        private const val MEDIA_KEY_RESULT = "MEDIA_KEY_RESULT"

        private const val SELECTED_GALLERY_ITEMS = "SELECTED_GALLERY_ITEMS"
        private const val MAX_NO_OF_SELECTABLE_ITEMS = "MAX_NO_OF_SELECTABLE_ITEMS"
        private const val MULTISELECT_ENABLED = "MULTISELECT_ENABLED"
        private const val WITH_VIDEOS = "WITH_VIDEOS"
        private const val NAVIGATE_TO_CAMERA = "NAVIGATE_TO_CAMERA"
        private const val WITH_CROP = "WITH_CROP"
    }
}
