/*
 * Runs the shared start-up and content-handling logic for the share-to screens. startBootProcess
 * starts a chain that checks connectivity and loads info and emoji reactions. It then applies
 * maintenance, app-build and login gates, fetches organisations and then networks, fetches the
 * chosen network's details and finally calls onBootFlowFinished. Each step either calls the next
 * one or stops loading and shows a dialog. Incoming shared data goes through validateData, which
 * sorts it by MIME-type keys into text, one document or up to ten media items. addDocument and
 * addAttachments build preview cells and record their view models, which containsAttachments and
 * onNewDataReceived read and reset.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.network_status.Info
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.util.NetworkHelper
import com.dranotra.mobile.app.module.app_intro.share_to.chat.ShareToChatPresenter
import com.dranotra.mobile.app.module.app_intro.share_to.timeline.ShareToTimelinePresenter
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.MediaViewModel
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Subclasses supply onSendClicked and initialize. Every Rx chain here subscribes on subscribeOn
 * and delivers on observeOn, so view calls inside callbacks run on observeOn, which is the main
 * thread unless other schedulers are passed in.
 */
abstract class ShareToBasePresenter<V : ShareToBaseMVPInterfaces.View>(
    val model: Model,
    private val connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBaseMVPInterfaces.Presenter<V> {

    /**
     * Set only as a side effect of createDocumentPreviewCell and cleared by onNewDataReceived;
     * together with photoGridViewModel it decides containsAttachments.
     */
    var documentViewModel : AttachmentViewModel? = null
    var photoGridViewModel : PhotoGridViewModel? = null
    /**
     * Collects the subscription from every fetch step in the boot flow.
     */
    val disposeBag = CompositeDisposable()
    /**
     * All view calls go through ?., so callbacks arriving while no view is attached do nothing.
     */
    var view: V? = null
    /**
     * Organisation picked during boot or by onOrganisationChanged; it is only persisted when
     * fetchNetworkDetails succeeds and stores the matching organisation.
     */
    private var currentOrganisationId: String? = null
    /**
     * Network picked by onNetworksFetchSuccess or requestChangeNetwork and read by
     * fetchNetworkDetails.
     */
    private var currentNetworkId: String? = null

    override fun attach(view: V) {
        this.view = view
    }

    override fun detach() {
        this.view = null
    }

    override fun created() {
        // Only the timeline subclass logs the open event; for the chat subclass nothing happens.
        if (this is ShareToTimelinePresenter) {
            model.analytics.logOpenShareDialog(OTAnalytics.ShareToSource.Timeline)
        } else if (this is ShareToChatPresenter) {
            // TODO Chat
        }
    }

    override fun containsAttachments(): Boolean {
        return photoGridViewModel != null || documentViewModel != null
    }

    /**
     * Every exit of the chain started here, including the later organisation and network steps,
     * ends in stopLoading to match this startLoading.
     */
    override fun startBootProcess()  {
        view?.startLoading()
        if (!NetworkHelper.isMobileOrWifiConnectivityAvailable(connectivityManager)) {
            // No connection
            view?.stopLoading()
            view?.showNoInternetDialog()
            return
        }
        val getInfo = model.networkClient.getInfo("https://assets.companyportal.example/info.json")
        val loadReactions = model.userDataManager.fetchAndStoreAvailableEmojiReactions()
        // zipWith emits only when both requests succeed, and an error from either reaches the
        // error callback. The reactions result is discarded, and the emitted Info is rebuilt from
        // the info response's three fields.
        val disposable = getInfo.zipWith(loadReactions, { info, _ -> Info(info.maintenance, info.minimumAppBuild, info.links) })
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { info ->
                    // Info and Team emojis loaded successfully
                    if (info.maintenance) {
                        view?.stopLoading()
                        view?.showMaintenanceDialog()
                    } else if (info.minimumAppBuild.android > 1117) {
                        view?.stopLoading()
                        view?.showRequiresAppUpdateDialog()
                    } else {
                        // Info is persisted only after both gates pass, before the login check.
                        model.userDataManager.saveInfo(info)
                        if (!model.userDataManager.isLoggedIn()) {
                            view?.stopLoading()
                            view?.navigateToLoginScreen()
                            return@subscribe
                        }
                        // An already valid model ends the boot here without refetching
                        // organisations or networks.
                        if (model.isValid()) {
                            view?.stopLoading()
                            view?.onBootFlowFinished()
                            return@subscribe
                        }
                        fetchOrganisations()
                    }
                },
                { throwable ->
                    // Error while loading info or team emojis
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                    FACrashLogger.logException(throwable)
                }
            )
        disposeBag.add(disposable)
    }

    private fun fetchOrganisations() {
        val disposable = model.userDataManager.fetchOrganisations()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                {
                    // Organisations synchronization finished
                    if (it.isNullOrEmpty()) {
                        view?.stopLoading()
                        view?.showNoOrganisationsDialog()
                    } else {
                        onOrganisationsFetchSuccess()
                    }
                },
                {
                    FACrashLogger.logException(it)
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                })
        disposeBag.add(disposable)
    }

    private fun onOrganisationsFetchSuccess() {
        // Check if there is an organisation stored in local storage
        if (model.commonStore.currentOrganisationId.isNullOrEmpty().not()) {
            val organisations = model.userDataManager.currentOrganisations

            val selectedOrganisation = organisations.firstOrNull { it.id == model.commonStore.currentOrganisationId }
            if (selectedOrganisation == null) {
                // Stored organisation is not available
                view?.stopLoading()
                // The flag tells the dialog whether any organisation remains to choose from.
                view?.showOrganisationNotAvailableDialog(organisations.size > 0)
                model.commonStore.clearNetwork()
                return
            }

            if (model.userDataManager.isExpiredOrganisation(selectedOrganisation.id)) {
                // Organisation has expired
                view?.stopLoading()
                // The flag is true only with more than one organisation, so a different one could
                // be selected.
                view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
                model.commonStore.clearNetwork()
                return
            }
            currentOrganisationId = selectedOrganisation.id
        } else {
            // No organisation is selected
            if (model.userDataManager.hasNonExpiredOrganisations().not()) {
                view?.stopLoading()
                view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, false)
                model.commonStore.clearNetwork()
                return
            }
            // This may yield null, which the check below turns into an unknown error.
            currentOrganisationId = model.userDataManager.firstValidOrganisationId
        }

        // Only null is rejected here, so an empty id would still reach fetchNetworks.
        if (currentOrganisationId != null) {
            fetchNetworks()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    override fun onOrganisationChanged(organisationId: String) {
        view?.startLoading()

        // Unlike the boot path, an expired choice here leaves the stored network untouched.
        if (model.userDataManager.isExpiredOrganisation(organisationId)) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
            return
        }
        currentOrganisationId = organisationId
        fetchNetworks()
    }

    private fun fetchNetworks() {
        val disposable = model.userDataManager.fetchNetworks(currentOrganisationId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { networks ->
                    // Networks fetch finished
                    if (networks.isNullOrEmpty()) {
                        view?.stopLoading()
                        view?.showNoNetworksAvailableDialog(model.userDataManager.currentOrganisations.size > 1)
                    } else {
                        onNetworksFetchSuccess()
                    }
                },
                {
                    FACrashLogger.logException(it)
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                })
        disposeBag.add(disposable)
    }

    private fun onNetworksFetchSuccess() {
        // Check if there is a network stored in local storage
        if (model.commonStore.currentNetworkId.isNullOrEmpty().not()) {
            val networks = model.userDataManager.currentNetworks

            val selectedNetwork = networks.firstOrNull { it.id == model.commonStore.currentNetworkId }
            if (selectedNetwork == null) {
                // Stored network is not member of networks
                view?.stopLoading()
                // No stored value is cleared on this path, unlike the organisation checks.
                view?.showNetworkNotAvailableDialog(model.userDataManager.currentNetworks.size > 0)
                return
            }

            currentNetworkId = selectedNetwork.id
        } else {
            currentNetworkId = model.userDataManager.firstValidNetworkId
        }

        // Both null and empty ids are rejected here.
        if (currentNetworkId.isNullOrEmpty().not()) {
            fetchNetworkDetails()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    override fun requestChangeOrganisation() {
        view?.showOrganisationSelectorDialog(model.commonStore.currentOrganisationId, model.userDataManager.currentOrganisations)
    }

    override fun requestChangeNetwork() {
        // This ignores any stored network and always takes the first valid one. It calls
        // stopLoading on failure without a matching startLoading here.
        currentNetworkId = model.userDataManager.firstValidNetworkId
        if (currentNetworkId.isNullOrEmpty().not()) {
            fetchNetworkDetails()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    private fun fetchNetworkDetails() {
        val disposable = model.userDataManager.fetchNetworkDetails(currentNetworkId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { network ->
                    // Network fetch finished
                    model.userDataManager.storeCurrentNetwork(network)
                    val organisation = model.userDataManager.getOrganisationById(currentOrganisationId)
                    if (organisation != null) {
                        model.userDataManager.storeCurrentOrganisation(organisation)
                    }
                    view?.stopLoading()
                    view?.onBootFlowFinished()
                },
                {
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                })
        disposeBag.add(disposable)
    }

    abstract override fun onSendClicked(message: String)

    /**
     * Dropping both view models makes containsAttachments false again until a new preview cell is
     * created.
     */
    override fun onNewDataReceived() {
        photoGridViewModel = null
        documentViewModel = null

        view?.clearMediaPreviewCell()
        view?.updateTextInputViewItem(createTextCell())
    }

    /**
     * Map keys are MIME types and values are the shared items: strings for text, otherwise Uris.
     * The checks run in order, and the first matching branch wins.
     */
    override fun validateData(map: HashMap<String, List<*>>) {
        val allowedMimeTypesImages = arrayListOf("image/*", "video/*")
        val allowedMimeTypesAll = FileSelectionHelper.mimeTypesAll.toList()
        val allowedMimeTypesImageVideo = FileSelectionHelper.mimeTypesImageVideo.toList()
        // Document types are every entry of mimeTypesAll that is not an image or video type.
        val allowedMimeTypesNonImageVideo = FileSelectionHelper.mimeTypesAll.filter { it !in FileSelectionHelper.mimeTypesImageVideo }

        if (map.size == 0) {
            // Empty
            view?.showUnknownErrorAlert()
            return
        }
        else if (map.size == 1 && map.keys.first() == "text/plain") {
            // First item of text data type
            map[map.keys.first()]?.let { textData ->
                if (textData.size == 1) {
                    val text = textData[0] as String
                    view?.updateTextInputViewItem(createTextCell(text))
                    return
                }
            }
        }
        if (!allowedMimeTypesAll.containsAll(map.keys) && !allowedMimeTypesImages.containsAll(map.keys)) {
            // Unsupported files
            view?.showFilesUnsupportedError()
            return
        }

        // When all keys are document types, only the first key's first item is used. A null first
        // item ends in the unknown-error alert below.
        if (allowedMimeTypesNonImageVideo.containsAll(map.keys)) {
            // No images or videos, treat as document
            val fileType = map.keys.first()
            map[fileType]?.let { fileData ->
                val uri = fileData[0] as Uri?
                uri?.let {
                    // A warning is shown for more than one key or item, but the first document is
                    // still selected.
                    if (map.keys.size != 1 || fileData.size != 1) {
                        // Only the first document will be used
                        view?.showTooManyDocumentsError()
                    }
                    view?.onDocumentSelected(it)
                    return
                }
            }
            view?.showUnknownErrorAlert()
            return
        } else if (!allowedMimeTypesImageVideo.containsAll(map.keys) && !allowedMimeTypesImages.containsAll(map.keys)) {
            // Not all images and videos mime types
            view?.showMediaCombinedError()
            return
        } else { // Handle images or videos
            // Items from all media keys are merged. For example, 12 images give the too-many
            // warning, then only the first 10 are passed on.
            val mediaList = map.values.flatten()
            if (mediaList.size > 10) {
                // Too many files selected
                view?.showTooManyAttachmentsError()
            }
            // Because of type erasure the cast is not checked at runtime, and the elements are
            // taken to be Uri.
            @Suppress("UNCHECKED_CAST")
            val uriMediaList = mediaList.take(10) as List<Uri>

            view?.onAttachmentsSelected(uriMediaList)
            return
        }
    }

    /**
     * The returned cell forwards focus and text events to whatever view is attached when each
     * event fires.
     */
    fun createTextCell(text: String? = null)  : TextInputCell {
        return TextInputCell(text,  object : TextInputCell.TextInputCellActions {
            override fun onFieldFocused() {
                view?.onFieldFocused()
            }

            override fun onFieldLostFocus() {
                view?.onFieldLostFocus()
            }

            override fun onTextChanged() {
                view?.onTextChanged()
            }
        })
    }

    /**
     * Sizes of zero or below are refused before any view model exists, so documentViewModel keeps
     * its previous value.
     */
    override fun addDocument(path: String, name: String, size: Long, extension: String?) {
        // Check file size
        if (size <= 0) {
            view?.showEmptyDocumentAlert()
            return
        }

        // Create media model
        val viewModel = AttachmentViewModel()
        viewModel.fileUrl = path
        viewModel.fileName = name
        // Sizes use a strict greater-than with 1024-based units and one decimal. For example,
        // 1,572,864 bytes gives "1.5 MB", and exactly 1,048,576 bytes falls to the last branch as
        // "1024.0 KB".
        val megaByte = 1024 * 1024.0
        val gigaByte = 1024 * megaByte
        val fileSize = size.toDouble()
        viewModel.fileSize = when {
            fileSize > gigaByte -> {
                BigDecimal(fileSize / gigaByte).setScale(1, RoundingMode.HALF_EVEN).toString() + " GB"
            }
            fileSize > megaByte -> {
                BigDecimal(fileSize / megaByte).setScale(1, RoundingMode.HALF_EVEN).toString() + " MB"
            }
            else -> {
                BigDecimal(fileSize / 1024.0).setScale(1, RoundingMode.HALF_EVEN).toString() + " KB"
            }
        }
        // Matching is exact and case-sensitive, so "JPG" or a null extension gives
        // FileType.Unknown.
        viewModel.fileType = when (extension) {
            "qt", "ts", "3gp", "avi", "mkv", "mp4", "mov", "mts", "m2ts" -> FileType.Video
            "aac", "mp3", "wav", "mpeg", "mpeg3" -> FileType.Audio
            "csv", "doc", "txt", "docm", "docx", "dotm", "dotx", "pages" -> FileType.Document
            "gif", "jpg", "png", "svg", "jpeg" -> FileType.Image
            "key", "odp", "pps", "ppt", "potm", "potx", "ppsx", "pptm", "pptx" -> FileType.Presentation
            "numbers", "ods", "xls", "xlsm", "xlsx", "xltm", "xltx" -> FileType.Spreadsheet
            "pdf" -> FileType.Pdf
            else -> FileType.Unknown
        }

        // Create ui element
        view?.updateMediaPreviewCell(createDocumentPreviewCell(viewModel))
    }

    /**
     * Oversized and empty items are dropped first, and each one shows its own alert, so several
     * alerts can fire.
     */
    override fun addAttachments(fileList: List<FileSelectionHelper.FileReturnObject>, containerWidth: Int) {
        val filteredMediaList = fileList.filter { mediaItem ->
            when {
                // The limit is 500,000,000 bytes.
                mediaItem.size > 500000000L -> {
                    view?.showSomeFilesExceedMaxSizeError()
                    false
                }
                mediaItem.size == 0L -> {
                    view?.showEmptyDocumentAlert()
                    false
                }
                else -> {
                    // Negative sizes are dropped here without any alert.
                    mediaItem.size > 0L
                }
            }
        }

        val attachments = ArrayList<MediaViewModel>()
        // The return in the else branch leaves addAttachments entirely. One unsupported extension
        // discards the whole batch, and no preview cell is updated.
        filteredMediaList.forEach { mediaItem ->
            val isVideo = when (mediaItem.extension) {
                "qt", "ts", "3gp", "avi", "mkv", "mp4", "mov", "mts", "m2ts" -> true
                "gif", "jpg", "png", "svg", "jpeg" -> false
                else -> {
                    view?.showFilesUnsupportedError()
                    return
                }
            }
            // toInt cannot overflow, since sizes above 500,000,000 were filtered out.
            attachments.add(MediaViewModel(mediaItem.path, mediaItem.path, isVideo, true, mediaItem.size.toInt(), mediaWidth = mediaItem.width, mediaHeight = mediaItem.height))
        }

        view?.updateMediaPreviewCell(createAttachmentPreviewCell(attachments, containerWidth))
    }

    /**
     * Besides building the cell, this records the model so containsAttachments reports true.
     */
    private fun createDocumentPreviewCell(viewModel: AttachmentViewModel) : DocumentPreviewCell {
        documentViewModel = viewModel
        return DocumentPreviewCell(viewModel)
    }

    /**
     * This records the grid model, which containsAttachments reads alongside documentViewModel.
     */
    private fun createAttachmentPreviewCell(mediaList: List<MediaViewModel>, containerWidth: Int) : AttachmentPreviewCell {
        val viewModel = PhotoGridViewModel(mediaList)
        photoGridViewModel = viewModel

        return AttachmentPreviewCell(viewModel, containerWidth)
    }

    /**
     * Each non-null theme colour is applied in its own call. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    fun updateBrandThemeColors(selectedOrganisation: Organisation) {
        selectedOrganisation.theme.mainColor?.let {
            ColorUtil.setTemporaryBrandColors(mainColor = Color.parseColor(it))
        }
        selectedOrganisation.theme.buttonColor?.let {
            ColorUtil.setTemporaryBrandColors(buttonColor = Color.parseColor(it))
        }
        selectedOrganisation.theme.linkColor?.let {
            ColorUtil.setTemporaryBrandColors(linkColor = Color.parseColor(it))
        }
    }

    abstract override fun initialize()
}
