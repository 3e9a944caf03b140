package com.dranotra.mobile.app.data.model.organisation

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * The trial period of an organisation; it has expired once [expiresAt] lies in the past (by the
 * device clock). A null date never expires.
 */
data class Trial(
    @SerializedName("expires_at") val expiresAt: Date?
) : Serializable
