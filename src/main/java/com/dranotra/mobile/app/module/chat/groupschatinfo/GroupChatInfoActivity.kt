/*
 * Shows the group chat information screen and serves as the View half of a presenter pair. The
 * presenter supplies the list rows through showItems, and this activity turns the presenter's
 * callbacks into navigation, dialogs and loading state. onCreate builds the presenter from the
 * conversation id in the intent and attaches it. onPostCreate sets up the list before calling
 * created(), and onResume forwards resumed(). Choosing a group photo goes through two launchers
 * registered at construction: a storage permission request first, then the media picker, whose
 * first file is handed to the presenter for upload.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.GroupChatInfoActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers.GroupChatAddExtraInitialUsersFragment
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.io.File

class GroupChatInfoActivity : BaseActivity(), GroupChatInfoMVPInterfaces.View {

    lateinit var binding: GroupChatInfoActivityBinding
    /**
     * Stays null when the intent carries no conversation id, so every presenter call below goes
     * through ?. and does nothing in that case.
     */
    private var presenter: GroupChatInfoPresenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * A single adapter lives as long as the activity; showItems swaps its contents instead of
     * installing a new adapter.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()
    private val fileSelectionHelper = FileSelectionHelper(this)

    /**
     * Both launchers are assigned in init, during construction, because AndroidX throws if
     * registerForActivityResult is called once the activity has reached STARTED.
     */
    private lateinit var requestOpenGalleryPicker: ActivityResultLauncher<Array<String>>
    private lateinit var galleryPickerContract: ActivityResultLauncher<MediaPickerActivity.MediaPickerConfig>

    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"

        // Stores the id under CONVERSATION_ID, the same key that onCreate reads back.
        fun newInstance(context: Context, conversationId: String): Intent {
            val intent = Intent(context, GroupChatInfoActivity::class.java)
            val b = Bundle()
            b.putString(CONVERSATION_ID, conversationId)
            intent.putExtras(b)
            return intent

        }
    }

    class GroupChatInfoConfig(val conversationId: String)
    class GroupChatInfoResult(val success: Boolean)

    /**
     * parseResult ignores the returned intent. Success is true only when the result code is
     * RESULT_OK, which this screen sets through setResultCallback; leaving without that call gives
     * the default RESULT_CANCELED, so success is false.
     */
    class Contract : ActivityResultContract<GroupChatInfoConfig, GroupChatInfoResult>() {
        override fun createIntent(context: Context, input: GroupChatInfoConfig): Intent {
            return Intent(context, GroupChatInfoActivity::class.java)
                .putExtra(CONVERSATION_ID, input.conversationId)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): GroupChatInfoResult {
            return GroupChatInfoResult(
                success = resultCode == Activity.RESULT_OK
            )
        }
    }

    init {
        // containsValue(true) means that granting any one of the requested permissions is enough
        // to open the picker. The storage alert appears only when none is granted, and an empty
        // result map counts as denied.
        requestOpenGalleryPicker =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                val permission: Boolean = permissions.containsValue(true)

                if (permission) {
                    galleryPickerContract.launch(MediaPickerActivity.MediaPickerConfig(1, false, false))
                    overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)

                }else{
                    fileSelectionHelper.showStoragePermissionAlert()
                }
            }

        // Only the first picked item is uploaded, as a File built from its filePath. A cancelled
        // pick or an empty list leaves the presenter untouched.
        galleryPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) {
            if (it.success) {
                if (it.galleryItems?.isNotEmpty() == true) {
                    presenter?.uploadGroupPhoto(File(it.galleryItems!![0].filePath))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // model comes from BaseActivity; an invalid one closes the screen before any layout is
        // inflated.
        if(!model.isValid()) {
            finish()
            return
        }

        binding = GroupChatInfoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(
                toolbar = binding.toolbar,
                titleId = R.string.groups_information,
                homeButtonEnabled = true
        )

        // A missing id returns after the toolbar is set up, so the screen opens without a
        // presenter and stays empty.
        if (intent.extras?.getString(CONVERSATION_ID) == null) return
        val conversationId: String = intent.extras!!.getString(CONVERSATION_ID)!!
        presenter = GroupChatInfoPresenter(model, conversationId)
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The list gets its layout manager and adapter before presenter.created() runs, so rows
        // pushed through showItems go to an adapter that is already attached. The gallery cache in
        // cacheDir is cleared each time this step runs.
        binding.recyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        binding.recyclerView.adapter = adapter
        FileSelectionHelper.clearGalleryCache(this.cacheDir)
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    /**
     * The home arrow and system back both go through finisWithAnimation, so every exit uses the
     * same slide-out transition.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finisWithAnimation()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finisWithAnimation()
    }

    private fun finisWithAnimation() {
        finish()
        // Called after finish(), so the transition applies to this activity's exit.
        this.overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    private fun openGalleryPicker() {
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
    }

    /**
     * The dialog is created on the first call and reused afterwards, so repeated calls show the
     * same instance.
     */
    override fun startLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(R.string.msg_text_loading)
        }
        progressDialog?.show()
    }

    override fun stopLoading() {
        progressDialog?.dismiss()
    }

    override fun showItems(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun didClickGalleryPicker() {
        openGalleryPicker()
    }

    override fun didClickUser(userId: String) {
        startActivity(FragmentViewerActivity.newIntent(this, ProfileFragment::class.java.name, ProfileFragment.newBundle(userId, true)))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * The title is formatted with name. The positive button runs action, and the negative button
     * only dismisses.
     */
    override fun showAlert(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit) {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(getString(titleId, name))
            .setMessage(messageId)
            .setPositiveButton(positiveId) { _, _ ->
                action()
            }
            .setNegativeButton(negativeId, null)
            .show()
    }

    /**
     * remove picks the delete dialog theme; otherwise the regular theme is used. The message is
     * formatted with userName and the title with name.
     */
    override fun showAdminAlert(name: String, titleId: Int, messageId: Int, userName: String, positiveId: Int, negativeId: Int, remove: Boolean, action: () -> Unit) {
        AlertDialog.Builder(this, if (remove) R.style.AlertDialogDeleteTheme else R.style.AlertDialogTheme )
                .setTitle(getString(titleId, name))
                .setMessage(getString(messageId, userName))
                .setPositiveButton(getString(positiveId)) { _, _ ->
                    action()
                }
                .setNegativeButton(getString(negativeId), null)
                .show()
    }

    override fun didClickAddNewUser(conversationId: String) {
        startActivity(FragmentViewerActivity.newIntent(this, GroupChatAddExtraInitialUsersFragment::class.java.name, GroupChatAddExtraInitialUsersFragment.newBundle(conversationId)))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * Name and description editing open the same fragment with the same 100 argument; only the
     * FieldType differs.
     */
    override fun didClickChangeName(conversationId: String) {
        startActivity(FragmentViewerActivity.newIntent(
            this,
                GroupChatFieldSettingsFragment::class.java.name,
            GroupChatFieldSettingsFragment.newBundle(
                conversationId,
                100,
                    GroupChatFieldSettingsFragment.Companion.FieldType.NAME
            )
        ))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun didClickChangeDescription(conversationId: String) {
        startActivity(FragmentViewerActivity.newIntent(
            this,
                GroupChatFieldSettingsFragment::class.java.name,
            GroupChatFieldSettingsFragment.newBundle(
                conversationId,
                100,
                GroupChatFieldSettingsFragment.Companion.FieldType.DESCRIPTION
            )
        ))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * The intent comes from the preview Contract but is started with plain startActivity, so no
     * result is delivered back here.
     */
    override fun didClickCoverPhoto(attachmentFile: AttachmentFile) {
        startActivity(AttachmentPreviewActivity
            .Contract()
            .createIntent(
            this,
            AttachmentPreviewActivity.AttachmentPreviewConfig(
                files = arrayListOf(attachmentFile)
            )
        ))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showBottomSheetDialog(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "custombottomsheet")
    }

    /**
     * Uses the platform AlertDialog rather than the AppCompat builder used above; the OK button
     * only dismisses it.
     */
    override fun showUploadImageError() {
        android.app.AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.error_request))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
            }
            .show()
    }

    /**
     * Only records RESULT_OK for the caller's Contract; the screen stays open until it is closed
     * separately.
     */
    override fun setResultCallback() {
        setResult(Activity.RESULT_OK)
    }

    override fun openChatSearch(conversationId: String, conversationImg: String, conversationName: String) {
        startActivity(ChatSearchActivity.newIntent(this, conversationId, conversationImg, conversationName))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun closePage() {
        finisWithAnimation()
    }

}
