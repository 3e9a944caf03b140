package com.dranotra.mobile.app.module.app_intro.share_to

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.ShareToBaseActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity

/**
 * Base of the screens that receive what another app shares (text, photos and videos, or a
 * document): a toolbar with a send action over a list of cells the presenter builds. The screen
 * runs the presenter's boot (with the same dialogs as the splash screen), then, when the presenter
 * reports [onLoadReady], the subclass calls [getDataFromIntent] to hand the shared data to the
 * presenter. The subclass creates and attaches [presenter] in its onCreate.
 */
abstract class ShareToBaseActivity<V : ShareToBaseMVPInterfaces.View, P : ShareToBaseMVPInterfaces.Presenter<V>> :
    BaseActivity(), ShareToBaseMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    companion object {
        private const val MENU_SEND = 1
        private const val TEXT_MIME_TYPE = "text/plain"
    }

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ShareToBaseActivityBinding
    /**
     * Null until the subclass sets it. Every call goes through ?., so calls made before then do
     * nothing.
     */
    var presenter: P? = null

    /** The text input cell on screen; its text is what is sent. */
    private var inputField: TextInputCell? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareToBaseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title is set by the subclass; the home button closes the screen.
        setupToolbar(binding.toolbar, 0, true, closeIcon = true)

        attachKeyboardListener(this)
    }

    /**
     * The subclass has created its presenter in onCreate, so it can be told the screen opened.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        presenter?.created()
    }

    /**
     * Another share while the screen is open replaces what was shared before.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The activity's intent property would otherwise still return the first share, and
        // getDataFromIntent reads from it.
        setIntent(intent)
        // The presenter drops the previous share before the new data is read.
        presenter?.onNewDataReceived()
        getDataFromIntent()
    }

    override fun onDestroy() {
        // The dialog is dismissed so it does not outlive the activity's window.
        progressDialog?.dismiss()
        presenter?.detach()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back goes through the same exit path as every other one, so the organisation colours are
        // always cleared.
        finishAndClearColors()
    }

    // Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Recomputed on every invalidateOptionsMenu. With no input cell, the text is null and
        // counts as blank.
        val hasText = !inputField?.text.isNullOrBlank()
        menu.add(Menu.NONE, MENU_SEND, 0, R.string.share_to_send_action)
            .setEnabled(hasText || presenter?.containsAttachments() == true)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finishAndClearColors()
                true
            }
            MENU_SEND -> {
                hideKeyboard()
                // An empty string is sent when there is no input cell; the presenter decides
                // whether attachments alone are enough.
                presenter?.onSendClicked(inputField?.text?.trim() ?: "")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Closes the screen and drops the organisation colours the boot applied, so the app's own
     * screens keep their colours.
     */
    fun finishAndClearColors() {
        // Colours are cleared before finish, so the next screen is drawn with the app's own
        // colours.
        ColorUtil.clearTemporaryBrandColors()
        finish()
    }

    /**
     * The share was sent: the screen closes.
     */
    open fun didFinishPosting() {
        finishAndClearColors()
    }

    /**
     * Shows [cells] in place of the conversation rows of the list (share to chat).
     */
    fun updateConversationCells(cells: List<ViewItem>) {
        @Suppress("UNCHECKED_CAST")
        (binding.recyclerView.adapter as? BasicRecyclerAdapter<ViewItem>)?.replaceConversationCells(cells)
    }

    /**
     * Remembers the text input cell whose text is sent.
     */
    fun setInputField(textInputCell: TextInputCell) {
        inputField = textInputCell
    }

    /**
     * Reads what was shared ([Intent.ACTION_SEND] or [Intent.ACTION_SEND_MULTIPLE]) into a map
     * keyed by MIME type: the text under "text/plain", the content URIs under the type of each,
     * and hands it to the presenter to check.
     */
    fun getDataFromIntent() {
        val data = HashMap<String, List<*>>()
        // Without an intent the presenter is not called at all. Other actions still reach the
        // presenter, with an empty map.
        val intent = intent ?: return
        when (intent.action) {
            Intent.ACTION_SEND -> {
                @Suppress("DEPRECATION")
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (uri != null) {
                    // For example, a JPEG photo gives data["image/jpeg"] = [uri].
                    data[mimeTypeOf(uri, intent.type)] = listOf(uri)
                } else {
                    intent.getStringExtra(Intent.EXTRA_TEXT)?.let { data[TEXT_MIME_TYPE] = listOf(it) }
                }
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                @Suppress("DEPRECATION")
                val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                // Two JPEGs and one MP4 give {"image/jpeg": [a, b], "video/mp4": [c]}, with each
                // list keeping the share's order.
                uris?.groupBy { mimeTypeOf(it, intent.type) }?.forEach { (type, list) -> data[type] = list }
            }
        }
        presenter?.validateData(data)
    }

    /** The type the content provider gives [uri], else the one the share declared. */
    private fun mimeTypeOf(uri: Uri, fallback: String?): String =
        contentResolver.getType(uri) ?: fallback ?: ""

    /**
     * "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and "README" or "file." give null.
     */
    private fun extensionOf(name: String): String? =
        name.substringAfterLast('.', "").lowercase().ifEmpty { null }

    // ShareToBaseMVPInterfaces.View
    override fun startLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        binding.progressBar.visibility = View.GONE
    }

    override fun startLoadingDialog() {
        // One dialog is created and then reused for every send on this screen.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(R.string.sending_dialog_message)
                setCancelable(false)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * None of the boot dialogs can be cancelled: retry restarts the boot, close leaves the screen.
     */
    override fun showNoInternetDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.dialog_error_nonetwork_msg)
            .setPositiveButton(R.string.dialog_error_nonetwork_negative) { _, _ -> presenter?.startBootProcess() }
            .setNegativeButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
            .show()
    }

    override fun showMaintenanceDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(R.string.boot_screen_maintenance_error_title)
            .setMessage(R.string.boot_screen_maintenance_error_description)
            .setPositiveButton(R.string.try_again) { _, _ -> presenter?.startBootProcess() }
            .setNegativeButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
            .show()
    }

    override fun showRequiresAppUpdateDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(R.string.force_app_update_alert_title)
            .setMessage(R.string.force_app_update_alert_description)
            .setPositiveButton(R.string.force_app_update_alert_update_button) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dranotra.mobile.app.release")))
                finishAndClearColors()
            }
            .show()
    }

    /**
     * Not logged in: the app is opened at its start, which leads to the login, and the share is
     * dropped.
     */
    override fun navigateToLoginScreen() {
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finishAndClearColors()
    }

    override fun onBootFlowFinished() {
        presenter?.initialize()
    }

    override fun showUnknownErrorAlert() {
        // Here the positive button closes and the negative one retries, the opposite of the
        // no-internet dialog.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.unknown_error_dialog_body)
            .setPositiveButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
            .setNegativeButton(R.string.try_again) { _, _ -> presenter?.startBootProcess() }
            .show()
    }

    override fun showNoOrganisationsDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(R.string.boot_no_organisations_title)
            .setMessage(R.string.boot_no_organisations_body)
            .setPositiveButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
            .show()
    }

    override fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(R.string.boot_organisation_unavailable_title)
            .setMessage(R.string.boot_organisation_unavailable_body)
            .setPositiveButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
        // Without the switch button, closing is the only way out.
        if (withSwitchOrgBtn) {
            dialog.setNegativeButton(R.string.boot_change_organisation_button) { _, _ -> presenter?.requestChangeOrganisation() }
        }
        dialog.show()
    }

    override fun showTrialExpiredDialog(appointmentURL: String?, withSwitchOrgBtn: Boolean) {
        val trialExpiredDialog = TrialExpiredDialog.Builder(this)
            .setBookAppointmentButton {
                val customTabsIntent = CustomTabsIntent.Builder()
                customTabsIntent.setToolbarColor(Color.WHITE)
                customTabsIntent.setStartAnimations(this, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                customTabsIntent.setExitAnimations(this, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                // With no URL, the button does nothing.
                appointmentURL?.let { customTabsIntent.build().launchUrl(this, Uri.parse(it)) }
            }
            // The button that logs out on the splash screen only closes the share screen here.
            .setLogoutButton {
                it.dismiss()
                finishAndClearColors()
            }
        if (withSwitchOrgBtn) {
            // The change is requested before the dialog is dismissed.
            trialExpiredDialog.setSwitchOrganisationButton {
                presenter?.requestChangeOrganisation()
                it.dismiss()
            }
        }
        trialExpiredDialog.show()
    }

    override fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(R.string.boot_no_networks_title)
            .setMessage(R.string.boot_no_networks_body)
            .setPositiveButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
        if (withSwitchOrgBtn) {
            dialog.setNegativeButton(R.string.boot_change_organisation_button) { _, _ -> presenter?.requestChangeOrganisation() }
        }
        dialog.show()
    }

    override fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(R.string.boot_network_unavailable_title)
            .setMessage(R.string.boot_network_unavailable_body)
            .setPositiveButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
        if (withSwitchNetworkBtn) {
            dialog.setNegativeButton(R.string.boot_change_network_button) { _, _ -> presenter?.requestChangeNetwork() }
        }
        dialog.show()
    }

    override fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>) {
        // Names and organisations share one index, so a tapped row maps back to its organisation.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(R.string.boot_choose_organisation_title)
            .setItems(organisations.map { it.name }.toTypedArray()) { _, which ->
                presenter?.onOrganisationChanged(organisations[which].id)
            }
            .setPositiveButton(R.string.share_to_close_button) { _, _ -> finishAndClearColors() }
            .create()
            .show()
    }

    /**
     * The shared document is copied into the app's cache and handed to the presenter with its
     * name, size and extension.
     */
    override fun onDocumentSelected(uri: Uri) {
        FileSelectionHelper(this).createFileForUri(
            uri,
            onSuccess = { filePath, _, fileSizeInBytes, fileName ->
                presenter?.addDocument(filePath, fileName, fileSizeInBytes, extensionOf(fileName))
            },
            onError = { showUnknownErrorAlert() }
        )
    }

    /**
     * The shared photos and videos are copied into the app's cache, measured and handed to the
     * presenter, which lays them out across the list's width.
     */
    override fun onAttachmentsSelected(uris: List<Uri>) {
        val helper = FileSelectionHelper(this)
        val files = ArrayList<FileSelectionHelper.FileReturnObject>()
        uris.forEach { uri ->
            helper.createFileForUri(
                uri,
                onSuccess = { filePath, fileType, fileSizeInBytes, fileName ->
                    val isVideo = fileType == AttachmentFile.AttachmentFileType.VIDEO
                    val (width, height) = FileSelectionHelper.calculateAspectRatio(filePath, isVideo)
                    files.add(
                        FileSelectionHelper.FileReturnObject(
                            filePath,
                            fileSizeInBytes,
                            extensionOf(fileName) ?: extensionOf(filePath),
                            width,
                            height
                        )
                    )
                },
                onError = { showFilesUnsupportedError() }
            )
        }
        // When no file was added, nothing is handed to the presenter.
        if (files.isEmpty()) return
        // The width is 0 before the first layout, so the screen width is used instead. For
        // example, 1080 px minus 16 + 16 padding gives 1048.
        val containerWidth = binding.recyclerView.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        presenter?.addAttachments(files, containerWidth - binding.recyclerView.paddingStart - binding.recyclerView.paddingEnd)
    }

    private fun showError(message: Int) {
        // Unlike the boot dialogs, these can be cancelled, and OK only closes the dialog.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    override fun showFilesUnsupportedError() = showError(R.string.share_to_files_unsupported_error)

    override fun showTooManyDocumentsError() = showError(R.string.share_to_too_many_documents_error)

    override fun showMediaCombinedError() = showError(R.string.share_to_media_combined_error)

    override fun showTooManyAttachmentsError() = showError(R.string.share_to_too_many_attachments_error)

    override fun showSomeFilesExceedMaxSizeError() = showError(R.string.share_to_file_too_big_error)

    override fun showEmptyDocumentAlert() = showError(R.string.share_to_empty_document_error)

    override fun onFieldFocused() {
        // invalidateOptionsMenu rebuilds the menu, so the send action's enabled state is computed
        // again.
        invalidateOptionsMenu()
    }

    override fun onFieldLostFocus() {
        invalidateOptionsMenu()
    }

    /** The send action is enabled only while there is text or media to send. */
    override fun onTextChanged() {
        invalidateOptionsMenu()
    }

    // BaseActivity.OnKeyboardStateChangeListener
    override fun onKeyboardOpened() {}

    /** The input loses focus when the keyboard is closed, so the next tap opens it again. */
    override fun onKeyboardClosed() {
        inputField?.clearFocus()
    }
}
