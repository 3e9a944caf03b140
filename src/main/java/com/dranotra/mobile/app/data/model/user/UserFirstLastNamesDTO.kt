package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that changes only the first and last name.
 */
data class UserFirstLastNamesDTO(
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String
) : Serializable
