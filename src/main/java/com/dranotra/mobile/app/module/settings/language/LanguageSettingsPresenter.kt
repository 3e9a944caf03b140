package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.module.settings.language.cells.LanguageSettingsCell

/**
 * Builds the two rows of the language settings page from the current user: the app language and
 * the language content is translated into. Each row opens the matching picker.
 */
class LanguageSettingsPresenter(
    private val userDataManager: UserDataManager
) : LanguageSettingsMVPInterfaces.Presenter {

    /**
     * Null while detached, and the view calls below are skipped then.
     */
    private var view: LanguageSettingsMVPInterfaces.View? = null

    override fun attachView(view: LanguageSettingsMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Reads the user each time, so coming back from a picker shows the language chosen there.
     */
    override fun setupSettings() {
        val user = userDataManager.currentUser

        val items = listOf<ViewItem>(
            LanguageSettingsCell(R.string.language_settings_title_app, user.language.name) {
                view?.openLanguagePage(true)
            },
            LanguageSettingsCell(R.string.language_settings_title_content, user.translationLanguage.name) {
                view?.openLanguagePage(false)
            }
        )

        // Nothing is shown if the view detached meanwhile.
        view?.onSettingsReady(items)
    }
}
