/*
 * Models one work shift as Gson reads it from JSON. It holds the shift's date, start time and
 * optional end time, the break length, team, notes, network and function, and separate external
 * network and function names.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Implements java.io.Serializable. exchangeId and network are the only var fields, so code can set
 * a shift's exchange or network after parsing.
 */
data class Shift(
    @SerializedName("id") val id: String?,
    @SerializedName("date") val date: Date,
    @SerializedName("start_time") val startTime: Date,
    @SerializedName("end_time") val endTime: Date?,
    @SerializedName("week") val week: Int,
    @SerializedName("break_in_minutes") val breakInMinutes: Long?,
    @SerializedName("exchange_id") var exchangeId: String?,
    @SerializedName("team_id") val teamId: String?,
    @SerializedName("notes") val notes: String?,
    @SerializedName("network") var network: Network?,
    @SerializedName("function") val function: Function?,
    @SerializedName("external_network_name") val externalNetworkName: String?,
    @SerializedName("external_function_name") val externalFunctionName: String?

) : Serializable
