/*
 * Holds one exchange comment as Gson reads it from JSON: its id, text, creation time and author.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ExchangeComment(
    @SerializedName("id") val id: String,
    @SerializedName("text") val text: String,
    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("user") val user: User

)
