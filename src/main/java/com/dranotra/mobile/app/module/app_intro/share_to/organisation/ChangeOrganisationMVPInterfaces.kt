package com.dranotra.mobile.app.module.app_intro.share_to.organisation

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams

/**
 * Contract of the organisation picker of the share-to screens.
 */
class ChangeOrganisationMVPInterfaces {

    interface View {
        /**
         * Replaces the whole list of organisations shown.
         */
        fun updateList(viewItems: List<ViewItem>)

        /**
         * Returns the chosen organisation and closes the picker. Sharing to a timeline also needs
         * its first network with the networks, teams and channels; sharing to chat passes only
         * the organisation.
         */
        fun newOrganisationSelected(
            organisation: Organisation,
            selectedNetwork: Network? = null,
            networks: List<Network>? = null,
            teams: List<Teams>? = null,
            channels: List<Channel>? = null
        )
        /**
         * Shows the progress dialog; stopLoadingDialog() hides it again.
         */
        fun startLoadingDialog()
        fun stopLoadingDialog()

        /**
         * The chosen organisation's trial has ended; offers to book a meeting.
         */
        fun showTrialExpiredDialog(bookSalesMeetingURL: String)
        /**
         * Shown when the chosen organisation has no network to share to.
         */
        fun showNoNetworksAvailableDialog()
        /**
         * For failures that have no more specific dialog.
         */
        fun showUnknownErrorAlert()
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun created()
    }
}
