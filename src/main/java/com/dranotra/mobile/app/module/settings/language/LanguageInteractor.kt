/*
 * Supplies the language lists for a settings screen from UserDataManager, marks every fetched
 * language as enabled, and sets one language aside as excluded. Each fetch caches the remaining
 * list for searchLanguages, so a fetch must run before any search. Whichever fetch ran last
 * decides both the cached list and excludedLanguage.
 */
package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable
import io.reactivex.Single

class LanguageInteractor(
    private val userDataManager: UserDataManager
) : LanguageVIPInterfaces.Interactor {

    /**
     * Reassigned by each fetch; stays null when no fetched language has the excluded locale.
     */
    private var excludedLang: Language? = null
    override val excludedLanguage: Language?
        get() = excludedLang

    // Last fetched list, without the excluded language; used by searchLanguages
    private lateinit var cachedLanguages: List<Language>

    /**
     * A null excludedLangLocale can only match a language whose locale is itself null.
     */
    override fun fetchLanguages(excludedLangLocale: String?): Single<List<Language>> =
        userDataManager.fetchLanguages()
            .map {
                // Sets enabled on the fetched objects themselves, inside the map step, before
                // filtering.
                it.onEach { l -> l.enabled = true }
                excludedLang = it.find { l -> l.locale == excludedLangLocale }
                cachedLanguages = it.filter { l -> l.locale != excludedLangLocale }
                cachedLanguages
            }

    override fun fetchTranslationLanguages(): Single<List<Language>> =
        userDataManager.fetchTranslationLanguages()
            .map {
                it.onEach { l -> l.enabled = true }
                // The user's current translation language is taken as excluded even if it is not
                // in the fetched list.
                excludedLang = userDataManager.currentUser.translationLanguage
                cachedLanguages = it.filter { l ->
                    l.locale != userDataManager.currentUser.translationLanguage.locale
                }
                cachedLanguages
            }

    /**
     * Throws UninitializedPropertyAccessException if called before either fetch has assigned
     * cachedLanguages.
     */
    override fun searchLanguages(query: String?): Single<List<Language>> =
        Single
            .just(cachedLanguages)
            .run {
                // A null query returns the cached list as is; otherwise a language is kept when
                // its name, name_eng or locale contains the query, ignoring case.
                query?.let {
                    map {
                        it.filter { lang ->
                            lang.name.contains(
                                query,
                                ignoreCase = true
                            ) || lang.name_eng.contains(
                                query,
                                ignoreCase = true
                            ) || lang.locale.contains(query, ignoreCase = true)
                        }
                    }
                } ?: this
            }


    override fun selectedLang(): Language {
        // Marks the current user's language as enabled before returning it.
        return userDataManager.currentUser.language.apply {
            enabled = true
        }
    }

    override fun selectedTranslationLang(): Language {
        return userDataManager.currentUser.translationLanguage.apply {
            enabled = true
        }
    }

    override fun updateLanguage(lang: Language): Observable<User> =
        userDataManager.updateLanguage(lang)

    override fun updateTranslationLanguage(lang: Language): Observable<User> =
        userDataManager.updateTranslationLanguage(lang)

    override fun currentLangLocale(): String = userDataManager.currentUser.language.locale

}
