package com.dranotra.mobile.app.module.app_intro.share_to.chat

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseMVPInterfaces

/**
 * The share-to-chat screen: the shared cells plus the organisation picker and the conversations
 * to send to.
 */
interface ShareToChatViewInterface : ShareToBaseMVPInterfaces.View {
    fun updateOrganisationCell(organisationCell: ChangeOrganisationCell)
    /**
     * Called when the organisation cell is tapped.
     */
    fun changeOrganisationRequested()

    /**
     * Shows [cells], one per conversation, in place of the conversation rows shown before.
     */
    fun updateConversationCells(cells: List<ViewItem>)
    /**
     * Called only after every send has succeeded.
     */
    fun didFinishPosting()
}
