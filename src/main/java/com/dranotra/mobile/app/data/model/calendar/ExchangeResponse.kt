package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One colleague's answer to an exchange. response is true when the colleague accepted (wants to
 * take over the shift) and false when they declined. The review outcome is separate: it stays null
 * while a manager has not reviewed the takeover yet.
 */
data class ExchangeResponse(
    @SerializedName("user") val user: User,
    @SerializedName("response") val response: Boolean,
    @SerializedName("is_approved") val approved: Boolean? = null,
) : Serializable {

    /**
     * True when approved, false when rejected, null while still pending review.
     */
    fun isApproved(): Boolean? = approved
}
