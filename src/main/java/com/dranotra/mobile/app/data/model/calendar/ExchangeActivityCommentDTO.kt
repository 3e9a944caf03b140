package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * Body of a comment on an exchange; the answer is the created [ExchangeComment].
 */
data class ExchangeActivityCommentDTO(
    @SerializedName("text") val text: String,
)
