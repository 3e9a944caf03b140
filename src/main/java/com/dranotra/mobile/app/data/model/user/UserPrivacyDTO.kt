package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that records whether the privacy policy was accepted.
 */
data class UserPrivacyDTO(
    @SerializedName("accepted_privacy") val acceptedPrivacy: Boolean
) : Serializable
