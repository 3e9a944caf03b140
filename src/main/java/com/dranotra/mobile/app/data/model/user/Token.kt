package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The stored session: the access token sent with each request and the refresh token that gets a
 * new one (`GET /v2/delegate?refresh_token=`).
 */
data class Token(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String
) : Serializable
