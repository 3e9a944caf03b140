package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reply of the endpoints that only confirm an action: `{"success": true}`. The no-argument
 * constructor and the setter let callers build one locally (Java: `new SuccessResponse()` and
 * `setSuccess`).
 */
data class SuccessResponse(
    @SerializedName("success") var success: Boolean = false
) : Serializable
