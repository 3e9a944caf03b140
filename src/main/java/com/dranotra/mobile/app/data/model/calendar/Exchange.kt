/*
 * Holds one exchange record and answers status questions about it. exchangeStatus describes the
 * exchange as a whole, while responseStatus is checked by the userHas methods. Every check
 * compares a raw string against an ExchangeStatus value, so a null or unknown string makes that
 * check false. For Java serialization to succeed, each nested type must also be Serializable.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class Exchange(
    @SerializedName("id")
    val id: String,
    @SerializedName("date")
    val date: Date,
    @SerializedName("start_time")
    val startTime: Date,
    @SerializedName("end_time")
    val endTime: Date?,
    @SerializedName("shift_id")
    val shiftId: String?,
    @SerializedName("exchange_status")
    var exchangeStatus: String?,
    @SerializedName("response_status")
    var responseStatus: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("accept_count")
    var acceptCount: Int,
    @SerializedName("decline_count")
    var declineCount: Int,
    @SerializedName("network")
    val network: Network,
    @SerializedName("functions")
    var functions: List<Function>?,
    @SerializedName("approved_user")
    val approvedUser: User?,
    @SerializedName("responses")
    val responses: List<ExchangeResponse>?,
    @SerializedName("network_id")
    val networkId: String?,
    @SerializedName("user")
    val user: User,
) : Serializable {
    /**
     * For example, exchangeStatus "Open" gives true here, while null gives false, because a null
     * String? never equals a non-null string.
     */
    val isOpen: Boolean get() = exchangeStatus.equals(ExchangeStatus.OPEN.value, true)

    val isPending: Boolean get() = exchangeStatus.equals(ExchangeStatus.PENDING.value, true)

    val isApproved: Boolean get() = exchangeStatus.equals(ExchangeStatus.APPROVED.value, true)

    val isRejected: Boolean get() = exchangeStatus.equals(ExchangeStatus.REJECTED.value, true)

    /**
     * Unlike the other checks, this one is case-sensitive, so "EXPIRED" yields false while
     * "expired" yields true.
     */
    val isExpired: Boolean get() = exchangeStatus.equals(ExchangeStatus.EXPIRED.value)

    /**
     * ACCEPTED and DECLINED are checked only against responseStatus. APPROVED and REJECTED are
     * checked against both fields.
     */
    fun userHasAccepted(): Boolean = responseStatus.equals(ExchangeStatus.ACCEPTED.value, true)

    fun userHasDeclined(): Boolean =
        responseStatus.equals(ExchangeStatus.DECLINED.value, true)

    fun userHasBeenApproved(): Boolean =
        responseStatus.equals(ExchangeStatus.APPROVED.value, true)

    fun userHasBeenRejected(): Boolean =
        responseStatus.equals(ExchangeStatus.REJECTED.value, true)

    /**
     * Statuses are never parsed into this enum; it only supplies the lowercase strings that the
     * checks compare against.
     */
    enum class ExchangeStatus(val value: String) {
        OPEN("open"),
        PENDING("pending"),
        ACCEPTED("accepted"),
        DECLINED("declined"),
        APPROVED("approved"),
        REJECTED("rejected"),
        EXPIRED("expired")
    }
}
