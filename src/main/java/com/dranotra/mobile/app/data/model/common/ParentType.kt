package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

/**
 * What a timeline message is posted in. [text] is the wire value (JSON "parent_type" and the
 * parent_type form field); [toText] gives the plural path segment of the URLs, for example
 * `/v3/networks/{id}/messages` or `/v1/teams/{id}/users`.
 */
enum class ParentType(val text: String) {
    /**
     * Each annotation must match text, and the plural made by toText must be the word plus "s". A
     * new value needs both to hold.
     */
    @SerializedName("network")
    Network("network"),
    @SerializedName("team")
    Team("team"),
    @SerializedName("organisation")
    Organisation("organisation"),
    @SerializedName("channel")
    Channel("channel"),
    @SerializedName("event")
    Event("event"),
    /**
     * toText gives "audiences".
     */
    @SerializedName("audience")
    Audience("audience");

    /**
     * The URL path segment: the wire value in the plural ("network" gives "networks").
     */
    fun toText(): String = text + "s"

    companion object {
        /**
         * Exact match on [text]; null for an unknown value.
         */
        fun fromText(text: String?): ParentType? = values().find { it.text == text }
    }
}
