package com.dranotra.mobile.app.module.app_intro.share_to.network

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams

/**
 * Contract of the network picker of the share-to screen.
 */
class ChangeNetworkMVPInterfaces {

    interface View {
        /**
         * Replaces the whole list of networks shown.
         */
        fun updateList(viewItems: List<ViewItem>)

        /**
         * Returns the chosen network with its teams (null when they were not fetched) and closes
         * the picker.
         */
        fun newNetworkSelected(selectedNetwork: Network, teams: List<Teams>?)
        /**
         * Shows the progress dialog; stopLoadingDialog() hides it again.
         */
        fun startLoadingDialog()
        fun stopLoadingDialog()
        /**
         * For a failure that has no more specific message.
         */
        fun showUnknownErrorAlert()
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun created()
    }
}
