package com.dranotra.mobile.app.module.app_intro.share_to.group

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.app_intro.share_to.Group

/**
 * Contract of the group picker of the share-to screen: the network, its teams and channels, of
 * which one is chosen.
 */
class ChangeGroupMVPInterfaces {

    interface View {
        /**
         * Replaces the whole list with one cell per group.
         */
        fun updateList(viewItems: List<ViewItem>)

        /**
         * Returns [selectedGroup] to the share-to screen and closes the picker.
         */
        fun newGroupSelected(selectedGroup: Group)
    }

    interface Presenter {
        /**
         * The presenter keeps this view until detach(); calls made without a view are skipped.
         */
        fun attach(view: View)
        fun detach()

        /**
         * The screen is ready for its list.
         */
        fun created()
    }
}
