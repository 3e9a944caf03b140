package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An app or translation language: [name] in the language itself, [name_eng] in English, and a
 * flag [icon] URL (empty for none). [enabled] is local state of the language picker; the server
 * does not send it.
 */
data class Language(
    @SerializedName("locale") val locale: String,
    @SerializedName("name") val name: String,
    @SerializedName("name_eng") val name_eng: String,
    @SerializedName("icon") val icon: String = ""
) : Serializable {

    /**
     * Set by the picker on the languages it offers; the same flag reads as [isEnabled].
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * enabled is declared outside the constructor, so equals, hashCode and copy ignore it. A copy
     * starts with enabled false.
     */
    val isEnabled: Boolean
        get() = enabled
}
