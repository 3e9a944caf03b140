package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.common.util.SerializeNull
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that sets the user's status; a null status clears it, so the null is kept in the JSON.
 */
data class UserStatusDTO(
    @SerializeNull
    @SerializedName("status")
    val status: UserStatus?
) : Serializable
