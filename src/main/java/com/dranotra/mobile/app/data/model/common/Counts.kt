package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Totals beside a list: guests going and not going (event guest list) and past events (upcoming
 * event list).
 */
data class Counts(
    @SerializedName("going") val going: Int = 0,
    @SerializedName("not_going") val notGoing: Int = 0,
    @SerializedName("past") val past: Int = 0
) : Serializable
