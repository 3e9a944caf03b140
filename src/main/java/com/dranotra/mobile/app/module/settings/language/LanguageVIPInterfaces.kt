package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Contracts between the language picker page, its presenter and its interactor. The same page
 * picks either the app language (local) or the language content is translated into.
 */
interface LanguageVIPInterfaces {

    /**
     * The picker page, for either the app or the content language.
     */
    interface View {

        fun startLoading()
        fun stopLoading()
        fun setToolbarTitle(titleResId: Int)
        fun setInfoText(textId: Int)
        /**
         * Shows the language that is set now above the list; the item is a LanguageCell.
         */
        fun updateHeaderView(selectedLang: ViewItem)
        fun updateListView(items: List<ViewItem>)
        /**
         * Shown only when the list is long enough to search.
         */
        fun showSearchBar(shouldShow: Boolean)
        fun unselectAllItems()
        /**
         * Marks or unmarks the current language shown above the list.
         */
        fun updateHeaderItemSelection(selected: Boolean)
        fun selectItem(lang: Language)
        /**
         * Shown once a language other than the current one is picked.
         */
        fun showSaveButton(shouldShow: Boolean)
        /**
         * Asks for confirmation before an app language change restarts the app.
         */
        fun showSwitchDialog()
        fun showLoadingDialog(show: Boolean)
        /**
         * Restarts the app from the splash screen so it loads in the new language.
         */
        fun restAppForLang()
        fun navigateBackToMainPage()
        fun closePage()
        fun showLanguageUnavailableDialog(languageName: String)
    }

    interface Presenter {

        fun attachView(view: View)
        fun detachView()
        /**
         * Called once, when the page is created.
         */
        fun created()
        fun onSearched(searchQuery: String)
        fun onClearSearch()
        fun saveTapped()
        fun updateLanguage()
    }

    /**
     * It keeps the last fetched list, which searchLanguages filters.
     */
    interface Interactor {

        /**
         * The language left out of the last fetched list (the one set now); null before a fetch or
         * when none matched.
         */
        val excludedLanguage: Language?
        fun fetchLanguages(excludedLangLocale: String?): Single<List<Language>>
        fun fetchTranslationLanguages(): Single<List<Language>>
        /**
         * Filters the last fetched list; a null query gives the whole list.
         */
        fun searchLanguages(query: String?): Single<List<Language>>
        fun selectedLang(): Language
        fun selectedTranslationLang(): Language
        fun updateLanguage(lang: Language): Observable<User>
        fun updateTranslationLanguage(lang: Language): Observable<User>
        /**
         * The locale of the app language set now, which fetchLanguages can leave out.
         */
        fun currentLangLocale(): String
    }
}
