package com.dranotra.mobile.app.module.app_intro.share_to

import android.net.Uri
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Organisation

/**
 * Contract shared by the share-to screens (timeline and chat): a short boot (info, organisations,
 * networks, with the same dialogs as the splash screen), then a list of cells — the organisation,
 * network and group pickers, the text input and a preview of the shared media or document.
 */
class ShareToBaseMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()

        /**
         * The blocking dialog shown while a post is sent.
         */
        fun startLoadingDialog()
        fun stopLoadingDialog()

        // Boot
        fun showNoInternetDialog()
        fun showMaintenanceDialog()
        fun showRequiresAppUpdateDialog()
        fun navigateToLoginScreen()

        /**
         * The boot found a valid organisation and network; the screen can be built.
         */
        fun onBootFlowFinished()
        fun showUnknownErrorAlert()
        fun showNoOrganisationsDialog()
        /**
         * withSwitchOrgBtn is true when the user has another organisation to switch to; the chat
         * presenter passes currentOrganisations.size > 1.
         */
        fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean)
        /**
         * appointmentURL may be null, so the dialog has to work without it.
         */
        fun showTrialExpiredDialog(appointmentURL: String?, withSwitchOrgBtn: Boolean)
        fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean)
        fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean)
        fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>)

        /**
         * The cells are in place; the screen can now read what was shared from its intent.
         */
        fun onLoadReady()

        // Cells
        fun updateList(viewItems: List<ViewItem>)
        /**
         * Shows the raw shared data in the TestDataCell under the other cells.
         */
        fun updateContentViewItem(testDataCell: TestDataCell)
        fun updateTextInputViewItem(textInputCell: TextInputCell)
        fun clearMediaPreviewCell()
        fun updateMediaPreviewCell(mediaPreviewCell: MediaPreviewCell)

        // What was shared
        fun onDocumentSelected(uri: Uri)
        fun onAttachmentsSelected(uris: List<Uri>)
        fun showFilesUnsupportedError()
        fun showTooManyDocumentsError()
        fun showMediaCombinedError()
        fun showTooManyAttachmentsError()
        fun showSomeFilesExceedMaxSizeError()
        fun showEmptyDocumentAlert()

        // Text input
        fun onFieldFocused()
        fun onFieldLostFocus()
        fun onTextChanged()
    }

    /**
     * Generic in the view so each share-to screen's presenter can call its own view interface.
     */
    interface Presenter<V : View> {
        fun attach(view: V)
        fun detach()

        /**
         * The screen was opened.
         */
        fun created()

        fun startBootProcess()

        /**
         * Builds the cells once the boot has finished.
         */
        fun initialize()
        fun onOrganisationChanged(organisationId: String)
        fun requestChangeOrganisation()
        fun requestChangeNetwork()

        /**
         * Checks the shared data, keyed by MIME type (`text/plain` holds strings, the other types
         * content URIs), and tells the view what to read from it.
         */
        fun validateData(map: HashMap<String, List<*>>)

        /**
         * New shared data replaces what was shown before.
         */
        fun onNewDataReceived()
        /**
         * extension is nullable; the document may have none.
         */
        fun addDocument(path: String, name: String, size: Long, extension: String?)

        /**
         * Shows the shared photos and videos as a grid [containerWidth] pixels wide.
         */
        fun addAttachments(fileList: List<FileSelectionHelper.FileReturnObject>, containerWidth: Int)
        fun containsAttachments(): Boolean
        /**
         * message may be empty, and then no text is sent.
         */
        fun onSendClicked(message: String)
    }
}
