package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST /v1/translate: the texts and the language code to translate them into. The answer
 * lists the translations in the same order.
 */
data class TranslationModel(
    @SerializedName("texts") val textsToBeTranslated: List<String>,
    @SerializedName("target_language") val languageCodeToBeTranslatedInto: String?
) : Serializable
