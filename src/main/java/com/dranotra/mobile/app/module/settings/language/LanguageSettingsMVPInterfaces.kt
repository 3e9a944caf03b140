package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the language settings page, which lists the app language and the content language
 * and opens the picker for either.
 */
class LanguageSettingsMVPInterfaces {

    interface View {

        /**
         * Replaces all rows with the ones given.
         */
        fun onSettingsReady(views: List<ViewItem>)

        /**
         * local is true for the app language picker, false for the content (translation) language
         * picker.
         */
        fun openLanguagePage(local: Boolean)
    }

    /**
     * Calls made while no view is attached are dropped.
     */
    interface Presenter {

        fun attachView(view: View)

        fun detachView()

        /**
         * Safe to call again, which rebuilds both rows from the current user.
         */
        fun setupSettings()
    }
}
