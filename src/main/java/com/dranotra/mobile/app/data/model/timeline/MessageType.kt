package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

/**
 * The kind of a timeline post: a plain post, a new member's welcome post, or an organisation post.
 * [text] is the wire value, read from "message_type" and sent as the post's type.
 */
enum class MessageType(val text: String) {
    /**
     * Each SerializedName must equal its text. Reading uses the annotation, and sending uses text,
     * so a mismatch breaks the round trip.
     */
    @SerializedName("default")
    DefaultMessage("default"),
    @SerializedName("welcome")
    WelcomeMessage("welcome"),
    @SerializedName("organisation")
    OrganizationMessage("organisation");

    /**
     * The value sent when posting.
     */
    fun toText(): String = text
}
