package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that changes only the bio.
 */
data class UserBioDTO(
    @SerializedName("bio") val bio: String
) : Serializable
