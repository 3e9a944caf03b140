/*
 * Represents one entry in an exchange's activity history as Gson reads it: the actor, the kind of
 * activity, when it happened, and an optional comment source and metadata.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.util.Date

data class ExchangeActivity(
    @SerializedName("id")
    val id: String,
    @SerializedName("activity_type")
    val activity_type: ActivityType,
    @SerializedName("user")
    val user: User,
    @SerializedName("source")
    val source: ExchangeComment? = null,
    @SerializedName("meta_data")
    val metaData: ExchangeMetaData? = null,
    @SerializedName("created_at")
    val createdAt: Date,
)
