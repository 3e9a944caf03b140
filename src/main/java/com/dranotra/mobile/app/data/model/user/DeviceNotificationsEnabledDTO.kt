package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that tells the server whether the device allows notifications for the app.
 */
data class DeviceNotificationsEnabledDTO(
    @SerializedName("device_notifications_enabled") val deviceNotificationsEnabled: Boolean?
) : Serializable
