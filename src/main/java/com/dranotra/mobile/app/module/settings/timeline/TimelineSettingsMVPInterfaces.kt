package com.dranotra.mobile.app.module.settings.timeline

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the group settings page, which shows per network, team and channel either the push
 * notification switch or the timeline visibility switch (TimelineSettingsFragment.SettingsType).
 */
class TimelineSettingsMVPInterfaces {

    interface View {

        /**
         * Takes a string resource id rather than text.
         */
        fun setToolbarTitle(titleResId: Int)

        /**
         * Gets the complete list each time, as built by setupSettings; nothing is appended.
         */
        fun setViewItems(views: List<ViewItem>)
    }

    interface Presenter {

        fun attachView(view: View)

        fun detachView()

        fun resumed()

        /**
         * Builds the whole list and hands it to the view.
         */
        fun setupSettings()
    }
}
