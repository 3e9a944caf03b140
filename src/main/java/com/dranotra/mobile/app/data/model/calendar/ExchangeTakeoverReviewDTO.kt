package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * A reviewer's decision on a takeover: action is "approve" or "reject"
 * (ExchangeDetailsPresenter.TakeoverReviewAction), userId the colleague whose takeover is reviewed.
 * It goes to the same PATCH as [SubmitExchangeActionDTO]; the action values of the two never
 * overlap, which is how the server tells them apart.
 */
data class ExchangeTakeoverReviewDTO(
    @SerializedName("action") val action: String,
    @SerializedName("user_id") val userId: String,
)
