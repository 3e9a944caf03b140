/*
 * Holds a notification snooze setting for JSON through Gson field names; both the snooze end date
 * and the enabled flag may be null.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.common.util.SerializeNull
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class PauseNotificationsDTO(
    @SerializeNull
    @SerializedName("snooze_until")
    val snoozeUntil: Date?,
    @SerializedName("is_snooze_enabled")
    val snoozeEnabled: Boolean?
) : Serializable
