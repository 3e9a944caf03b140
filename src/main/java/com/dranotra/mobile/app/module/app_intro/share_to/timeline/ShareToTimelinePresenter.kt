/*
 * Shares a message, with optional media and a document, to a timeline group chosen through
 * organisation, network and group cells. `initialize` fills the selection fields from the user
 * data manager's current values. It then fetches teams and channels together before building the
 * picker cells. The `new...Selected` methods replace those shared fields and refresh the matching
 * cells. Sending either posts text directly or hands an `UploadModel` to the upload manager, and
 * the upload's outcome arrives as a `HandleUploadedMediaEvent` on the bus, which is registered
 * between `attach` and `detach`.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import android.net.ConnectivityManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.event.ShareToNewTimelineMessageEvent
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.Group
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBasePresenter
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.squareup.otto.Subscribe

import io.reactivex.Single
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * `subscribeOn` defaults to a fresh thread for each subscription and `observeOn` to the Android
 * main thread; both can be replaced through the constructor so the Rx chains below run elsewhere.
 */
class ShareToTimelinePresenter(
    model: Model,
    connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBasePresenter<ShareToTimelineViewInterface>(model, connectivityManager) {

    /**
     * These fields are first assigned in `initialize`; reading any of them before that, for
     * example by sending first, throws `UninitializedPropertyAccessException`.
     */
    lateinit var selectedOrganisationId: String
    lateinit var selectedGroup: Group
    lateinit var networks: List<Network>
    lateinit var selectedNetwork: Network
    lateinit var channels: List<Channel>
    lateinit var teams: List<Teams>


    /**
     * Captured once from `model` when the presenter is constructed.
     */
    val userDataManager: UserDataManager = model.userDataManager
    val timelineDateManager: TimelineDataManager = model.timelineDataManager
    val eventBus: FaBus = model.eventBus


    override fun attach(view: ShareToTimelineViewInterface) {
        super.attach(view)
        // Registration lasts only while a view is attached, so upload events posted after `detach`
        // never reach `onEvent`.
        eventBus.register(this)
    }

    override fun detach() {
        super.detach()
        eventBus.unregister(this)
    }

    override fun onSendClicked(message: String) {

        // Taken into locals so the null checks below hold. Items without `mediaURL` are dropped
        // first, which is what lets `mediaURL!!` pass, and a null `fileSize` becomes 0. With three
        // grid items, one lacking a URL, two `GalleryObject`s result.
        val gridViewModel = photoGridViewModel
        val validMediaList = gridViewModel?.mediaList?.filter { it.mediaURL != null }
        val mediaAttachments = ArrayList(validMediaList?.map { media ->
            GalleryObject(
                0,
                size = media.fileSize ?: 0,
                imagePath = media.mediaURL!!,
                isVideo = media.isVideo,
                duration = media.durationMedia
            )
        } ?: emptyList())

        val documentModel = documentViewModel
        // At most one document is ever attached, the current `documentViewModel`.
        val docAttachments = ArrayList<AttachmentViewModel>()
        documentModel?.let { docAttachments.add(it) }

        // Media path is taken whenever a grid or document model exists, even if empty
        val hasAttachments = gridViewModel != null || documentModel != null

        if (hasAttachments) {
            sendMessageWithMedia(message, mediaAttachments, docAttachments)
        } else {
            sendMessageWithoutMedia(message)
        }
        // Analytics is logged as soon as the send is dispatched, before the post or upload has
        // finished.
        logAnalyticsEvent(message, mediaAttachments, docAttachments)

    }

    /**
     * Builds the content-type list from what was sent. With message "hi", one video and one photo,
     * it yields [Text, Video, Image]. An empty message with no attachments logs an empty list.
     */
    private fun logAnalyticsEvent(message: String, galleryAttachments: ArrayList<GalleryObject>, documentAttachments: ArrayList<AttachmentViewModel>) {
        val types = ArrayList<OTAnalytics.ShareToContentType>()
        if(message.isNotEmpty()) {
            types.add(OTAnalytics.ShareToContentType.Text)
        }
        if(galleryAttachments.isNotEmpty()) {
            if(galleryAttachments.any { it.isVideo }) {
                types.add(OTAnalytics.ShareToContentType.Video)
            }
            if(galleryAttachments.any { !it.isVideo }) {
                types.add(OTAnalytics.ShareToContentType.Image)
            }
        }
        if(documentAttachments.isNotEmpty()) {
            types.add(OTAnalytics.ShareToContentType.Document)
        }
        model.analytics.logSharedContent(OTAnalytics.ShareToSource.Timeline, types)
    }

    override fun initialize() {

        // The default target group is the current network itself.
        selectedOrganisationId = userDataManager.currentOrganisation.id
        selectedNetwork = userDataManager.currentNetwork
        networks = userDataManager.currentNetworks
        teams = userDataManager.currentTeams
        channels = userDataManager.currentChannels
        selectedGroup = Group(ParentType.Network, selectedNetwork.id, selectedNetwork.name)

        val teamSingle = model.userDataManager.fetchTeams(selectedOrganisationId, selectedNetwork.id, false)
        val channelSingle = model.userDataManager.fetchChannels(selectedOrganisationId, false)
        // `zip` emits only when both fetches succeed; if either fails, the error branch runs and
        // the cached `teams` and `channels` stay as they were.
        val zip = Single.zip<List<Teams>, List<Channel>, DataResponse>(teamSingle, channelSingle, BiFunction { teams: List<Teams>, channels: List<Channel> -> DataResponse(teams, channels) })
        view?.startLoading()
        zip.subscribeOn(subscribeOn).observeOn(observeOn).subscribe({
            response: DataResponse ->
            view?.stopLoading()
            // The fetched lists overwrite the cached ones read at the start of `initialize`.
            this.teams = response.teams
            this.channels = response.channels
            onRemainingDataFetchSuccess()
        }, {
            error: Throwable ->
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }).also {
            disposeBag.add(it)
        }

    }

    /**
     * Builds the picker rows. The organisation row appears only with more than one organisation,
     * the network row only with more than one network, and the group row always. With one
     * organisation and two networks, the list is [network, group].
     */
    private fun onRemainingDataFetchSuccess() {

        val cellList = ArrayList<ViewItem>()

        if (userDataManager.currentOrganisations.size > 1) {
            cellList.add(createOrganisationCell(userDataManager.currentOrganisation))
        }
        if (userDataManager.currentNetworks.size > 1) {
            cellList.add(createNetworkCell(userDataManager.currentNetwork))
        }
        // The displayed group carries the community icon, whereas `selectedGroup` itself was
        // created without `groupImgRes`.
        cellList.add(createGroupCell(Group(ParentType.Network, selectedNetwork.id, selectedNetwork.name, groupImgRes = R.drawable.ic_community_icon)))

        view?.updateList(cellList)
        view?.updateTextInputViewItem(createTextCell())
        view?.onLoadReady()
    }

    fun newOrganisationSelected(selectedOrganisation: Organisation, selectedNetwork: Network, networks: List<Network>?, teams: List<Teams>?, channels: List<Channel>?) {

        // Validation runs before any state changes, so a rejected selection keeps the previous
        // organisation, network and group.
        if (networks == null || networks.isEmpty() || teams == null || channels == null) {
            view?.showUnknownErrorAlert()
            return
        }

        updateBrandThemeColors(selectedOrganisation)

        this.selectedOrganisationId = selectedOrganisation.id
        this.selectedNetwork = selectedNetwork
        // Changing organisation resets the target group to the newly selected network.
        this.selectedGroup = Group(ParentType.Network, selectedNetwork.id, selectedNetwork.name)
        this.networks = networks
        this.teams = teams
        this.channels = channels

        view?.updateOrganisationCell(createOrganisationCell(selectedOrganisation))

        // With a single network there is nothing to choose, so the network row is removed rather
        // than updated.
        if (networks.size == 1) {
            view?.removeNetworkCell()
        } else {
            view?.updateNetworkCell(createNetworkCell(selectedNetwork))
        }
        view?.updateGroupCell(createGroupCell(Group(ParentType.Network, selectedNetwork.id, selectedNetwork.name, groupImgRes = R.drawable.ic_community_icon)))
    }

    /**
     * Only `teams` is replaced here; `channels` stays as it was.
     */
    fun newNetworkSelected(selectedNetwork: Network, teams: List<Teams>?) {

        if (teams == null) {
            view?.showUnknownErrorAlert()
            return
        }

        this.selectedNetwork = selectedNetwork
        this.selectedGroup = Group(ParentType.Network, selectedNetwork.id, selectedNetwork.name)
        // The group resets to the network, so a team or channel picked earlier is discarded.
        this.teams = teams

        view?.updateNetworkCell(createNetworkCell(selectedNetwork))
        view?.updateGroupCell(createGroupCell(Group(ParentType.Network, selectedNetwork.id, selectedNetwork.name, groupImgRes = R.drawable.ic_community_icon)))

    }

    /**
     * No validation; the given group becomes the post target as is.
     */
    fun newGroupSelected(selectedGroup: Group) {
        this.selectedGroup = selectedGroup
        view?.updateGroupCell(createGroupCell(selectedGroup))
    }

    /**
     * Each cell's click lambda reads `view` when clicked, so a click after `detach` does nothing.
     */
    private fun createOrganisationCell(organisation: Organisation): ChangeOrganisationCell {
        return ChangeOrganisationCell(R.string.share_with_organisation_label, R.drawable.ic_community_filled, null, organisation.name) {
            view?.changeOrganisationRequested()
        }
    }

    private fun createNetworkCell(network: Network): ChangeNetworkCell {
        return ChangeNetworkCell(R.string.share_with_network_label, R.drawable.ic_globe_outline, null, network.name) {
            view?.changeNetworkRequested()
        }
    }

    private fun createGroupCell(group: Group): ChangeGroupCell {
        return ChangeGroupCell(R.string.share_with_group_label, group.groupImgRes, group.groupImg, group.name) {
            view?.changeGroupRequested()
        }
    }

    private fun sendMessageWithoutMedia(message: String) {
        view?.startLoadingDialog()

        // A plain text post: every media and attachment slot is null.
        val listener = timelineDateManager.postMessage(
            selectedOrganisationId, selectedGroup.id, selectedGroup.parentType,
            MessageType.DefaultMessage.toText(), message,
            null, null, null, null,
            null, true, null
        )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ response: SingleResponse<FAObject<Any>> ->

                    val data = AttachmentComposerActivity.NewTimelineData(
                        response.data,
                        ArrayList()
                    )

                    view?.stopLoadingDialog()
                    // The event reads `selectedGroup` and `selectedOrganisationId` when the
                    // response arrives.
                    eventBus.post(ShareToNewTimelineMessageEvent(
                        selectedGroup.id, selectedGroup.parentType, selectedOrganisationId, data))

                    view?.didFinishPosting()
                }, { e: Throwable ->
                    view?.stopLoadingDialog()
                    FACrashLogger.logException(e)
                })

        // Kept in `disposeBag` with the other subscriptions this presenter owns.
        disposeBag.add(listener)

    }


    /**
     * This path does not wait for a result; the loading dialog stays open until `onEvent` reports
     * completion or failure.
     */
    private fun sendMessageWithMedia(
        message: String,
        galleryAttachments: ArrayList<GalleryObject>,
        documentAttachments: ArrayList<AttachmentViewModel>
    ) {

        view?.startLoadingDialog()

        val uploadModel = UploadModel(
            selectedGroup.id, selectedGroup.parentType, selectedOrganisationId,
            MessageType.DefaultMessage, message, null, galleryAttachments, documentAttachments,
            "", ArrayList(), emptyList(), false, true
        )
        // The upload model is registered with the upload manager before the view starts the
        // uploading service with that same model.
        model.uploadDataManager.startUploadModel(uploadModel)
        view?.startUploadingService(uploadModel)
    }

    @Subscribe
    fun onEvent(event: HandleUploadedMediaEvent?) {

        // Uploads whose team type is `Event` are skipped, as is a null event.
        if (event == null || event.uploadModel.teamType == ParentType.Event) {
            return
        }

        val parsedResult = event.result
        if (parsedResult != null) {
            // A non-null result that is not yet media-completed leaves the dialog open and waits
            // for a later event.
            if (parsedResult.isMediaCompleted) {
                view?.stopLoadingDialog()
                view?.didFinishPosting()
            }

        } else {
            // A null result counts as a failed upload: the dialog closes and the generic error
            // alert is shown.
            this@ShareToTimelinePresenter.view?.stopLoadingDialog()
            this@ShareToTimelinePresenter.view?.showUnknownErrorAlert()
        }

    }


    /**
     * Carries the team and channel lists from `zip` in one value.
     */
    private data class DataResponse(
        val teams: List<Teams>,
        val channels: List<Channel>
    )


}
