package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

/**
 * The kind of object a FAObject wraps, read from its "object_type". The constant names are kept
 * as the code spells them (ConversationActivtyMessage included).
 */
enum class FAObjectType(val text: String) {
    /**
     * The annotations tie Gson to the wire values, not the constant names, so a constant can be
     * renamed without changing parsing.
     */
    @SerializedName("feed_message")
    FeedMessage("feed_message"),
    @SerializedName("organisation_message")
    OrganisationMessage("organisation_message"),
    @SerializedName("exchange")
    Exchange("exchange"),
    /**
     * The type whose source is a MessageObject.
     */
    @SerializedName("private_message")
    PrivateMessage("private_message"),
    @SerializedName("conversation_activity")
    ConversationActivtyMessage("conversation_activity");

    companion object {
        /**
         * Exact match on [text]; null for an unknown value.
         */
        fun fromText(text: String?): FAObjectType? = values().find { it.text == text }
    }
}
