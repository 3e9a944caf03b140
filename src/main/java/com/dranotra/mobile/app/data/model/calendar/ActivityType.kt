package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * Kind of an entry in an exchange's activity feed ("activity_type"). The SerializedName is the
 * wire value. ExchangeActivityViewModel switches over every constant without an else branch, so a
 * new constant must get a branch there too.
 */
enum class ActivityType {
    /**
     * Gson reads an activity_type not listed here as null, which an exhaustive when over this enum
     * does not cover.
     */
    @SerializedName("created")
    CREATED,
    @SerializedName("accepted")
    ACCEPTED,
    @SerializedName("declined")
    DECLINED,
    @SerializedName("approved")
    APPROVED,
    @SerializedName("rejected")
    REJECTED,
    @SerializedName("comment")
    COMMENT
}
