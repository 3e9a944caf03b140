/*
 * Describes one weekly schedule file as Gson reads it from JSON: the network and organisation it
 * belongs to, the file's name and path, and the week it covers.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only teamId and functionId are nullable, so a schedule may have no team or function.
 */
data class Schedule(
    @SerializedName("id") val id: String,
    @SerializedName("team_id") val teamId: String?,
    @SerializedName("function_id") val functionId: String?,
    @SerializedName("network_id") val networkId: String,
    @SerializedName("organisation_id") val organizationId: String,
    @SerializedName("file_name") val fileName: String,
    @SerializedName("path") val path: String,
    @SerializedName("week") val week: Int,
    @SerializedName("week_start") val weekStart: Date,
    @SerializedName("week_end") val weekEnd: Date,
    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("created_by") val createdBy: String,
)
