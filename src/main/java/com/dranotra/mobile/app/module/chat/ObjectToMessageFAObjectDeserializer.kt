package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.common.Related
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reads the chat messages the real-time socket sends. A chat event's data is the message in the
 * envelope the conversation endpoints use:
 * `{"data": {<message FAObject>}, "meta": {"organisation_id": ..., "was_archived": ..., "related": {"users": [...]}}}`.
 */
object ObjectToMessageFAObjectDeserializer {

    /**
     * Parses the socket payload with the app's Gson, so the message source is read by its object
     * type and dates as ISO-8601. A payload that cannot be read gives an empty message (no parent
     * conversation, no id) with an empty meta, which every chat screen ignores; the error is
     * logged.
     */
    fun jsonToConversationMeta(json: String): ConversationMetaResponse {
        return try {
            // parseString throws JsonParseException for bad JSON, and asJsonObject throws
            // IllegalStateException for a payload that is not an object. The catch handles both.
            val root = JsonParser.parseString(json).asJsonObject
            val gson = NetworkClient.getGsonAdapter()
            // If data is absent or JSON null, data stays null and is handled below.
            val data = root.get("data")?.takeUnless { it.isJsonNull }
                ?.let { gson.fromJson(it, FAObject::class.java) }
            // If meta is absent or null, it falls back to ConversationMeta(): no organisation, not
            // archived, no related users.
            val meta = root.get("meta")?.takeUnless { it.isJsonNull }
                ?.let { gson.fromJson(it, ConversationMeta::class.java) }
            // Only a missing message is logged. A missing meta is not.
            if (data == null) {
                FACrashLogger.logException(JsonParseException("Chat socket event without a message: $json"))
            }
            ConversationMetaResponse(data ?: FAObject<Any>(), meta ?: ConversationMeta())
        } catch (e: RuntimeException) {
            // JsonParseException, IllegalStateException (not an object) and the like
            FACrashLogger.logException(e)
            // This is the same empty result as a missing message, so callers never get null.
            ConversationMetaResponse(FAObject<Any>(), ConversationMeta())
        }
    }

    /**
     * A chat message from the socket with the meta that comes with it.
     */
    class ConversationMetaResponse(
        val data: FAObject<*>,
        val meta: ConversationMeta
    ) : Serializable

    /**
     * The meta of a socket chat message: the organisation of its conversation, whether the message
     * took the conversation out of the archive, and the users it refers to.
     */
    data class ConversationMeta(
        @SerializedName("organisation_id") val organisationId: String? = null,
        @SerializedName("was_archived") val wasArchived: Boolean = false,
        @SerializedName("related") val related: Related = Related()
    ) : Serializable
}
