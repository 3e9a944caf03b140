/*
 * Lets the user pick one profile photo during onboarding and hands it to the presenter for upload.
 * Tapping the button first requests storage permissions, and granting any of them opens the media
 * picker for a single cropped image. The picked file path goes to CameraPageFragment's presenter,
 * which calls back through the view methods to show loading, report errors or advance the
 * onboarding. The presenter is attached when the view is created and detached in onDestroy, and
 * the gallery cache is cleared on cancel and on destroy.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.picture

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.databinding.FragmentCameraPageBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity

class CameraPageFragment : FAFragment(), CameraMVPInterfaces.View {

    private lateinit var binding: FragmentCameraPageBinding
    private var presenter: CameraMVPInterfaces.Presenter? = null
    private var fileSelectionHelper: FileSelectionHelper? = null

    /**
     * Registered as a property initializer so it runs while the fragment is being constructed,
     * before it starts. The lambda only reads galleryPickerContract when a result arrives, by
     * which time that property is set.
     */
    private val requestOpenGalleryPicker = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { it ->
        if (it.containsValue(true)) {
            galleryPickerContract.launch(MediaPickerActivity.MediaPickerConfig(maxSelectionNo = 1, false, false, withCrop = true))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        } else {
            fileSelectionHelper?.showStoragePermissionAlert()
        }
    }

    private val galleryPickerContract =
        registerForActivityResult(MediaPickerActivity.Contract()) { result ->
            if (result.success && !result.galleryItems.isNullOrEmpty()) {
                // Only the first item is used, which matches maxSelectionNo = 1.
                presenter?.selectedProfilePicture(result.galleryItems[0].filePath)
            } else {
                // A cancelled or empty pick still clears the gallery cache so cropped leftovers
                // are removed.
                context?.let { FileSelectionHelper.clearGalleryCache(it.cacheDir) }
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentCameraPageBinding.inflate(layoutInflater)
        // A new presenter is built and attached each time the view is inflated.
        presenter = CameraPagePresenter(model.userDataManager).also { it.attachView(this) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set here, not in onCreateView, because it needs the view's context. Until then the
        // permission-denied path finds it null and shows nothing.
        fileSelectionHelper = FileSelectionHelper(view.context)

        binding.uploadPhotoBtn.setOnClickListener {
            openPhotoPicker()
        }

        binding.uploadPhotoBtn.setButtonColor(ColorUtil.getButtonColor())

    }

    override fun onDestroy() {
        super.onDestroy()

        context?.cacheDir?.let { FileSelectionHelper.clearGalleryCache(it) }

        // Detaching also clears the presenter's subscriptions, so an upload still running cannot
        // call back into this fragment.
        presenter?.detachView()
    }

    private fun openPhotoPicker() {
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
    }

    override fun startLoading() {
        binding.uploadPhotoBtn.setLoading(true)
    }

    override fun stopLoading() {
        binding.uploadPhotoBtn.setLoading(false)
    }

    override fun showUnknownErrorAlert() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.error_title_text))
                .setMessage(it.getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(it.getString(R.string.ok)) { _, _ ->
                }.show()
        }
    }

    /**
     * Reached only after a successful upload. The cast assumes the fragment is hosted by
     * AppOnboardingActivity and throws otherwise.
     */
    override fun photoTaken() {
        (activity as AppOnboardingActivity).goToNextPage()
    }
}
