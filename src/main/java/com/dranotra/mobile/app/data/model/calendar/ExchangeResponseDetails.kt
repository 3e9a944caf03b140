package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The responses of an exchange and the user approved to take it over. It is read from the same
 * JSON as [Exchange] and travels to the responses page in a Bundle, so it is Serializable.
 * responses is replaced when an action returns a fresher list.
 */
data class ExchangeResponseDetails(
    @SerializedName("approved_user") val approvedUser: User?,
    @SerializedName("responses") var responses: List<ExchangeResponse> = emptyList(),
) : Serializable
