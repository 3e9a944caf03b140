package com.dranotra.mobile.app.module.app_intro.share_to.chat

import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseMVPInterfaces

/**
 * The share-to-chat screen: the shared cells plus the organisation picker.
 */
interface ShareToChatViewInterface : ShareToBaseMVPInterfaces.View {
    fun updateOrganisationCell(organisationCell: ChangeOrganisationCell)
    fun changeOrganisationRequested()
}
