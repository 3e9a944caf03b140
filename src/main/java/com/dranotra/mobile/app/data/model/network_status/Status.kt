package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reply of `GET /v2/status`: whether the API is up.
 */
data class Status(
    @SerializedName("status") val status: String?
) : Serializable
