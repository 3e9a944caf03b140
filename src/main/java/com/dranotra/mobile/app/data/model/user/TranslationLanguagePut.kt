package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that changes the language messages are translated into, by locale.
 */
data class TranslationLanguagePut(
    @SerializedName("translation_language") val translationLanguage: String
) : Serializable
