package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that sets a new password.
 */
data class UserPasswordDTO(
    @SerializedName("password") val password: String
) : Serializable
