/*
 * Shows a user's profile as a list of view items supplied by a presenter, and carries out the
 * presenter's requests for navigation, dialogs, calls and picture selection. onCreate builds the
 * presenter from the arguments and attaches this fragment as its view. onViewCreated wires the
 * toolbar, list and pull-to-refresh before calling created(). Changing the picture goes from
 * openGalleryPicker through a storage permission request to the media picker, which hands one file
 * to pictureSelected.
 */
package com.dranotra.mobile.app.module.profile

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.FragmentProfileBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.profilesettings.ChangeMyBioFragment
import com.dranotra.mobile.app.module.more.profilesettings.ChangedMyNameFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyBirthdaySettingFragment
import com.dranotra.mobile.app.module.more.profilesettings.phone_settings.MyPhoneSettingsFragment
import java.io.File

class ProfileFragment : FAFragment(), ProfileVIPInterfaces.View {

    companion object {
        private const val USER_ID_KEY = "USER_ID_KEY"
        private const val GROUP_KEY = "GROUP_KEY"
        private const val OPENED_FROM_CALENDAR_KEY = "OPENED_FROM_CALENDAR_KEY"
        private const val RESULT_EXTRA_ITEM_KEY = "result_extra_item_key"

        /**
         * Packs the arguments with newBundle; isGroup and openedFromCalendar default to false, so
         * a plain call opens a profile reached outside a group.
         */
        @JvmStatic
        fun newInstance(userId: String, isGroup: Boolean = false, openedFromCalendar: Boolean = false): ProfileFragment {
            val args = newBundle(userId, isGroup, openedFromCalendar)

            val profileFragment = ProfileFragment()
            profileFragment.arguments = args

            return profileFragment
        }

        /**
         * Lets callers that only need the argument Bundle use the same keys, which stay private to
         * this companion.
         */
        fun newBundle(userId: String, isGroup: Boolean = false, openedFromCalendar: Boolean = false): Bundle {
            return bundleOf(USER_ID_KEY to userId,
                    GROUP_KEY to isGroup,
                    OPENED_FROM_CALENDAR_KEY to openedFromCalendar)
        }
    }

    private var binding: FragmentProfileBinding? = null
    private var progressDialog: ProgressDialog? = null
    private var presenter: ProfileVIPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Read from GROUP_KEY in onCreate; startChat uses it to choose between the presenter and
     * fragmentNavigation.
     */
    private var comingFromGroup: Boolean = false
    private var fileSelectionHelper: FileSelectionHelper? = null

    /**
     * Registered as a property initializer because AndroidX only allows registerForActivityResult
     * before the fragment is created. Only the first selected item is used; a cancelled or empty
     * result clears the gallery cache under cacheDir instead.
     */
    private val galleryPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        if (result.success && !result.galleryItems.isNullOrEmpty()) {
            presenter?.pictureSelected(File(result.galleryItems?.get(0)?.filePath))
        } else {
            context?.let { FileSelectionHelper.clearGalleryCache(it.cacheDir) }
        }
    }

    /**
     * Any granted entry in the result map is enough. If two permissions are requested and only one
     * comes back true, the picker still opens for a single photo, with no videos and no camera. If
     * every entry is false, the storage alert is shown.
     */
    private val requestOpenGalleryPicker = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) { map ->
        if (map.containsValue(true)) {
            galleryPickerContract.launch(MediaPickerActivity.MediaPickerConfig(
                    maxSelectionNo = 1,
                    multiSelect = false,
                    withVideos = false,
                    navigateToCamera = false
            ))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        } else {
            fileSelectionHelper?.showStoragePermissionAlert()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning early leaves presenter null. Every later call goes through presenter?., so the
        // screen then does nothing instead of crashing.
        if (!model.isValid)
            return

        arguments?.run {
            val openedFromCalendar = getBoolean(OPENED_FROM_CALENDAR_KEY)
            val userId = getString(USER_ID_KEY)

            // Without a user id no presenter is built, which has the same effect as an invalid
            // model.
            if (userId == null) return

            comingFromGroup = getBoolean(GROUP_KEY)

            val interactor = ProfileInteractor(model.userDataManager, model.chatDataManager)
            presenter = ProfilePresenter(interactor, userId, model.commonStore, model.eventBus,
                    model.analytics, openedFromCalendar, model.socketClient)
            // The view is attached before the binding exists. View methods read binding through
            // ?., so calls that arrive before onCreateView or after onDestroyView do nothing.
            presenter?.attachView(this@ProfileFragment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache is cleared here as well as after a failed pick, so files left by the picker do
        // not outlive the screen.
        context?.let { FileSelectionHelper.clearGalleryCache(it.cacheDir) }
        presenter?.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentProfileBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the view hierarchy while its view is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here because it needs the view's context. Until then the permission-denied
        // branch finds it null and shows nothing.
        fileSelectionHelper = FileSelectionHelper(view.context)

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }

        // Called only after the adapter and refresh listener are set up, so items delivered
        // through setDetails have a list to land in.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onStop() {
        // Runs before super.onStop so the presenter checks for profile changes while the fragment
        // is still started.
        presenter?.checkProfileUpdated()

        super.onStop()
    }

    override fun startLoading() {
        // During pull-to-refresh the refresh spinner already shows progress, so the full loading
        // view is not shown on top of it.
        if (binding?.refreshLayout?.isRefreshing == true)
            return

        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        context?.let {
            // The dialog is built once with the uploading message and reused for later uploads.
            if (progressDialog == null)
                progressDialog = ProgressDialog(it).apply {
                    setMessage(R.string.is_uploading)
                }

            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        // Dismissal is posted to the UI thread, so this can be called from any thread.
        activity?.runOnUiThread { progressDialog?.dismiss() }
    }

    override fun setDetails(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.error_request))
        // Retry uses the same refresh path as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    override fun showUploadErrorDialog() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.error_title_text))
                .setMessage(getString(R.string.error_request))
                .setPositiveButton(getString(R.string.ok)) { _, _ -> }
                .show()
    }

    override fun openProfilePicture(profileImageUrl: String) {
        context?.let {
            val config = AttachmentPreviewActivity.AttachmentPreviewConfig(profileImageUrl)
            val intent = AttachmentPreviewActivity.Contract().createIntent(it, config)

            startActivity(intent)
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openGalleryPicker() {
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
    }

    override fun startChat(user: User) {
        // From a group the presenter is asked to handle the chat. startChatFromGroup takes a
        // conversation id and opens ChatActivity directly instead of going through
        // fragmentNavigation.
        if (comingFromGroup) presenter?.startChatFromGroup(user)
        else fragmentNavigation.warpToChat(user)
    }

    override fun startChatFromGroup(conversationId: String) {
        // A detached fragment has no activity to start from, so the request is dropped.
        val hostActivity = activity ?: return

        startActivity(ChatActivity.newInstance(hostActivity, conversationId, false))
        hostActivity.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun startCall(phoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call. A
        // number 12345 becomes the URI tel:12345.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("tel:$phoneNumber")

        startActivity(intent)
    }

    override fun openBioSettings() {
        fragmentNavigation.pushFragment(ChangeMyBioFragment.newInstance())
    }

    override fun openNameSettings() {
        fragmentNavigation.pushFragment(ChangedMyNameFragment())
    }

    override fun openPhoneSettings() {
        fragmentNavigation.pushFragment(MyPhoneSettingsFragment())
    }

    override fun openBirthdaySettings() {
        fragmentNavigation.pushFragment(MyBirthdaySettingFragment())
    }

    override fun openPasswordSettings() {
        fragmentNavigation.pushFragment(PasswordPageFragment.newInstance(true))
    }

    /**
     * Passes the adapter to the overload that takes it; the two methods below follow the same
     * pattern.
     */
    override fun replaceIntroductionCard(viewItem: ViewItem) {
        replaceIntroductionCard(adapter, viewItem)
    }

    override fun removeIntroductionCard() {
        removeIntroductionCard(adapter)
    }

    override fun updateUserStatus(userStatus: UserStatus?) {
        updateUserStatus(adapter, userStatus)
    }
}
