package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Reply of `POST /v2/authenticate` and of the token refresh. Java reads the fields directly.
 * [lastLogin] is null on a first login.
 */
class Authorize(
    @SerializedName("access_token")
    @JvmField val accessToken: String,
    @SerializedName("refresh_token")
    @JvmField val refreshToken: String,
    @SerializedName("last_login")
    @JvmField val lastLogin: Date?,
    @SerializedName("password_is_temporary")
    @JvmField val passwordIsTemporary: Boolean = false
) : Serializable
