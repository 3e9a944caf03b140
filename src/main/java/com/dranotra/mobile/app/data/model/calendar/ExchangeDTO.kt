package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Body of a new exchange. date is the start day as "yyyy-MM-dd" (DateHelper.DATE_FORMAT), the
 * times go through Gson's date format. type is AddExchangePresenter.FunctionsType by name (ALL,
 * FUNCTION or USER) and functions holds the ids it applies to: function ids for FUNCTION, user ids
 * for USER and nothing for ALL.
 */
data class ExchangeDTO(
    @SerializedName("date") val date: String,
    @SerializedName("start_time") val startDateTime: Date,
    @SerializedName("end_time") val endDate: Date?,
    @SerializedName("type") val type: String,
    @SerializedName("values") val functions: List<String>,
    @SerializedName("description") val description: String?,
    @SerializedName("shift_id") val shiftId: String?,
)
