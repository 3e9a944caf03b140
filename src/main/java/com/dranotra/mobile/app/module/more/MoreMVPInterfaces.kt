package com.dranotra.mobile.app.module.more

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the More tab: the profile and status rows, the menu of features and settings, the
 * admin and account sections, the network's shortcuts and log out.
 */
class MoreMVPInterfaces {

    interface View {

        /**
         * Replaces the whole menu; the shortcuts section is added separately by updateShortcuts.
         */
        fun replaceItems(items: List<ViewItem>)

        /**
         * Ends the pull to refresh spinner.
         */
        fun stopLoading()

        /**
         * Shows a loading card where the shortcuts section goes. Calling it twice still shows one
         * card.
         */
        fun startShortcutsLoading()

        fun stopShortcutsLoading()

        /**
         * Shows the shortcuts section (its header and the grid), replacing one shown before.
         */
        fun updateShortcuts(header: ViewItem, shortcutsGrid: ViewItem)

        /**
         * Removes the shortcuts section, header included, if it is shown.
         */
        fun removeShortcuts()

        /**
         * The four update methods replace the matching row in place. Nothing is added when that
         * row is not in the list.
         */
        fun updateProfileCell(profileCell: ViewItem)

        fun updateUserStatusCell(userStatusCell: ViewItem)

        fun updatePauseNotificationsCell(pauseNotificationsCell: ViewItem)

        fun updateAccessRequestsCell(accessRequestsCell: ViewItem)

        fun showMoreBadgeNumber(count: Int)

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun showUnknownErrorDialog()

        fun requestLogout()

        fun openProfilePage(userId: String)

        fun openStatusSettings()

        fun openDoNotDisturbPage()

        fun openColleaguesPage()

        fun openDocuments()

        fun openEvents()

        fun openForms()

        fun openSurveys()

        fun openSettingsPage()

        fun openAccessRequests()

        fun openNewUserForm()

        fun openAppSupportPage()

        fun openChangeOrganisationPage()

        fun openChangeNetworkPage()

        /**
         * Opens the installed app with this package name; runs onFailure when it cannot be
         * opened.
         */
        fun openShortcutApp(applicationId: String, onFailure: () -> Unit)

        /**
         * Lets the user choose between the app's store page and its web version.
         */
        fun showShortcutChooser(playStoreUrl: String, webUrl: String)

        /**
         * Opens the URL outside the app. On failure the view logs it and shows the shortcut error
         * itself.
         */
        fun openShortcutWebPage(url: String)

        fun showShortcutError()
    }

    interface Presenter {

        fun attachView(view: View)

        /**
         * After this the presenter must not call the view. MoreFragment detaches in onDestroyView.
         */
        fun detachView()

        /**
         * Builds the menu and starts loading the shortcuts.
         */
        fun created()

        /**
         * Loads the shortcuts again.
         */
        fun refresh()

        /**
         * Called each time the More tab is selected.
         */
        fun moreTabViewed()
    }
}
