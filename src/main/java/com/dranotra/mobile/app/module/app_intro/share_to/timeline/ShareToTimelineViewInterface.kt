package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseMVPInterfaces

/**
 * The share-to-timeline screen: the shared cells plus the organisation, network and group
 * pickers, and the post's sending.
 */
interface ShareToTimelineViewInterface : ShareToBaseMVPInterfaces.View {
    /**
     * Shows the chosen organisation in its cell.
     */
    fun updateOrganisationCell(organisationCell: ChangeOrganisationCell)
    fun updateNetworkCell(networkCell: ChangeNetworkCell)

    /**
     * The organisation has a single network, so there is none to choose.
     */
    fun removeNetworkCell()
    /**
     * Shows the chosen group in its cell.
     */
    fun updateGroupCell(groupCell: ChangeGroupCell)
    /**
     * Each of these opens the picker that belongs to its cell.
     */
    fun changeOrganisationRequested()
    fun changeNetworkRequested()
    fun changeGroupRequested()

    /**
     * Hands a post with media to the upload service, which sends it after this screen closed.
     */
    fun startUploadingService(uploadModel: UploadModel)
    /**
     * Called once the post has been sent, or handed to startUploadingService().
     */
    fun didFinishPosting()
}
