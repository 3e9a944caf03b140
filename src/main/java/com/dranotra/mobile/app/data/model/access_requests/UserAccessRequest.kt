package com.dranotra.mobile.app.data.model.access_requests

import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Someone asking to join the organisation through its invite link, waiting for an admin to
 * approve or reject (`GET /v1/organisations/{org}/access-requests`). Passed to the details screen
 * in a Bundle.
 */
data class UserAccessRequest(
    @SerializedName("id") val id: String,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("email") val email: String,
    @SerializedName("network") val network: Network,
    @SerializedName("function") val function: Function,
    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("updated_at") val updatedAt: Date
) : Serializable
