package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One entry of the dial-code list (`GET /v1/phone-numbers`): the country's ISO code ("NL"), its
 * dial code ("+31"), its name in the user's language and in English, and a flag icon.
 */
data class PhoneNumber(
    @SerializedName("country_code") val countryCode: String,
    @SerializedName("dial_code") val dialCode: String,
    @SerializedName("name") val name: String,
    @SerializedName("name_eng") val nameEng: String,
    @SerializedName("icon") val icon: String? = null
) : Serializable
