package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Body of POST conv/open: when the user opened the conversation. Messages up to that time count
 * as read.
 */
data class LastOpenedAtPayload(
    @SerializedName("last_opened_at") val lastOpenedAt: Date
) : Serializable
