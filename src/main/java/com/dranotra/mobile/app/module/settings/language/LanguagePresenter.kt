/*
 * Drives a language picker for either the app language (isLocal) or the content translation
 * language. It loads the options from the interactor on the subscribeOn scheduler and pushes
 * LanguageCell rows to the view on the observeOn scheduler. Every view call is null-safe, so calls
 * made before attachView or after detachView reach no view. All subscriptions go into one
 * CompositeDisposable that detachView clears. A row tap stores the choice in selectedLanguage and
 * shows Save. Saving either persists the choice through the interactor or, outside settings, posts
 * it on the event bus.
 */
package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.event.LanguageSelectEvent
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.module.settings.language.cells.LanguageCell

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LanguagePresenter(
        val interactor: LanguageVIPInterfaces.Interactor,
        val isLocal: Boolean,
        val fromSettings: Boolean = true,
        val externalLangLocale: String? = null,
    val eventBus: FaBus,
    val subscribeOn: Scheduler = Schedulers.newThread(),
    val observeOn: Scheduler = AndroidSchedulers.mainThread()
): LanguageVIPInterfaces.Presenter {

    var view: LanguageVIPInterfaces.View? = null
    private var disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * Starts as the stored app or translation language, so a save without any row tap sends that
     * stored value; header taps reset it the same way.
     */
    private var selectedLanguage: Language = if(isLocal) interactor.selectedLang() else interactor.selectedTranslationLang()

    override fun created() {
        view?.startLoading()

        // Show title + info text
        val titleID = if(isLocal) R.string.language_settings_title_app else R.string.language_settings_title_content
        view?.setToolbarTitle(titleID)
        val infoText = if(isLocal) R.string.language_settings_explanation_app else R.string.language_settings_explanation_content
        view?.setInfoText(infoText)

        // Fetch either the app languages or the translation languages
        val observable = (if(isLocal) interactor.fetchLanguages(if(fromSettings) interactor.currentLangLocale() else externalLangLocale) else interactor.fetchTranslationLanguages())
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { languages ->
                            val viewItems: MutableList<ViewItem> = mutableListOf()

                            // Map the languages to view items
                            languages.forEachIndexed { individualLangsIndex, individualLangs ->
                                viewItems.add(LanguageCell(individualLangs, false, languages.size > individualLangsIndex + 1, { onListLanguageClicked(it) }))
                            }

                            // If the interactor has an excluded language, use that as the header language view item
                            interactor.excludedLanguage?.let { excludedLanguage ->
                                view?.updateHeaderView(LanguageCell(excludedLanguage, true, false, { onHeaderLanguageClicked() }))
                            }

                            // On first load every row is unselected, and the current choice shows
                            // only through the header cell, which is built selected. The third
                            // LanguageCell argument is true for every row except the last: with 3
                            // languages, index 2 gives 3 > 3, which is false.
                            view?.updateListView(viewItems)
                            // The search bar appears only with more than five rows, so 6 languages
                            // show it and 5 do not.
                            view?.showSearchBar(viewItems.count() > 5)

                            view?.stopLoading()
                        },
                        { error ->
                            view?.stopLoading()
                            // Errors are only logged, and no list update is made.
                            FACrashLogger.logException(error)
                        }
                )

        // Kept so that detachView can dispose the request if the screen goes away before it
        // completes.
        disposeBag.addAll(observable)
    }

    override fun onSearched(searchQuery: String) {
        searchLanguages(searchQuery)
    }

    override fun onClearSearch() {
        // Clearing runs a search with a null query instead of reloading through created().
        searchLanguages(null)
    }

    private fun searchLanguages(query: String?) {
        val observable = interactor.searchLanguages(query)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { languages ->
                            val viewItems: MutableList<ViewItem> = mutableListOf()

                            // Unlike the first load, search results mark as selected the row whose
                            // locale equals selectedLanguage, so a pick stays visible after
                            // filtering.
                            languages.forEachIndexed { individualLangIndex, individualLang ->
                                viewItems.add(LanguageCell(individualLang, individualLang.locale == selectedLanguage.locale, languages.size > individualLangIndex + 1, { onListLanguageClicked(it) }))
                            }

                            view?.updateListView(viewItems)
                        },
                        { error ->
                            FACrashLogger.logException(error)
                        }
                )

        disposeBag.addAll(observable)
    }

    /**
     * Called from each row's click lambda. It clears every row mark and the header mark before
     * selecting the clicked language, so only one item shows as chosen.
     */
    private fun onListLanguageClicked(clickedLanguage: Language) {
        selectedLanguage = clickedLanguage
        view?.unselectAllItems()
        view?.updateHeaderItemSelection(false)
        view?.selectItem(clickedLanguage)
        view?.showSaveButton(true)
    }

    /**
     * Reverts to the stored language and hides Save, since choosing the header keeps the current
     * setting.
     */
    private fun onHeaderLanguageClicked() {
        selectedLanguage = if(isLocal) interactor.selectedLang() else interactor.selectedTranslationLang()
        view?.unselectAllItems()
        view?.updateHeaderItemSelection(true)
        view?.showSaveButton(false)
    }

    override fun attachView(view: LanguageVIPInterfaces.View) {
        this.view = view
        // Registration here pairs with the unregister call in detachView.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        // clear() disposes pending requests but keeps the bag usable, so a later attach and
        // created() can add new ones.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun saveTapped() {
        if(isLocal && fromSettings) {
            // Changing the app language from settings asks for confirmation first; all other cases
            // save at once.
            view?.showSwitchDialog()
        } else {
            updateLanguage()
        }
    }

    override fun updateLanguage() {
        // Outside settings nothing is persisted here; the selection is handed back over the event
        // bus instead.
        if(fromSettings) {
            view?.showLoadingDialog(true)

            // Update the language through the interactor
            val observable = (if (isLocal) interactor.updateLanguage(selectedLanguage) else interactor.updateTranslationLanguage(selectedLanguage))
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe(
                            { response ->
                                view?.showLoadingDialog(false)
                                // The app language path resets the app, while the translation path
                                // posts the response as a profile update and returns to the main
                                // page.
                                if (isLocal) {
                                    // Reset the app for the new language
                                    view?.restAppForLang()
                                } else {
                                    // Update the user profile info
                                    eventBus.post(UpdateProfileEvent(response))
                                    view?.navigateBackToMainPage()
                                }
                            },
                            { error ->
                                view?.showLoadingDialog(false)
                                // On failure the dialog closes and the error is logged, leaving
                                // the user on this page.
                                FACrashLogger.logException(error)
                            }
                    )

            disposeBag.addAll(observable)
        }
        else {
            // The screen that opened this page outside settings receives the choice through this
            // event.
            eventBus.post(LanguageSelectEvent(selectedLanguage))
            view?.closePage()
        }
    }
}
