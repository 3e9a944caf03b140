package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that changes the app language, by locale.
 */
data class LanguagePut(
    @SerializedName("language") val language: String
) : Serializable
