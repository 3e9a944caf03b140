package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * A colleague's own answer to an exchange: action is "accept" or "decline"
 * (ExchangeDetailsPresenter.ExchangeResponseStatus), userId the user answering.
 */
data class SubmitExchangeActionDTO(
    @SerializedName("action") val action: String,
    @SerializedName("user_id") val userId: String,
)
