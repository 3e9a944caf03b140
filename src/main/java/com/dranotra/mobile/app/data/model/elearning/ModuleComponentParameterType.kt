package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter

import java.lang.reflect.Type

/**
 * Type of a component on a module screen; value is the wire value. A type this app does not know,
 * or an explicit null, is read as UNKNOWN, which the screen skips instead of failing.
 */
@JsonAdapter(ModuleComponentParameterType.Adapter::class, nullSafe = false)
enum class ModuleComponentParameterType(val value: String) {
    TEXT("text"),
    QUIZ("quiz"),
    PDF("pdf"),
    IMAGE("image"),
    VIDEO("video"),
    EXTERNAL_VIDEO("external_video"),
    /**
     * Fallback for unknown values. Serializing writes "unknown" back, so the original wire value
     * is lost.
     */
    UNKNOWN("unknown");

    companion object {
        /**
         * Case-insensitive, unlike the other enums here: "PDF" gives PDF, and null gives UNKNOWN.
         */
        fun from(value: String?): ModuleComponentParameterType =
            values().firstOrNull { it.value.equals(value, true) } ?: UNKNOWN
    }

    /**
     * Maps the wire value both ways, with the UNKNOWN fallback of [from].
     */
    class Adapter : JsonDeserializer<ModuleComponentParameterType>,
        JsonSerializer<ModuleComponentParameterType> {

        /**
         * nullSafe = false on the annotation lets an explicit JSON null reach this method and
         * become UNKNOWN.
         */
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ModuleComponentParameterType {
            // An object or array has no string value, so it maps to UNKNOWN instead of throwing; a
            // number such as 5 becomes "5", also UNKNOWN.
            val value = if (json != null && json.isJsonPrimitive) json.asString else null
            return from(value)
        }

        override fun serialize(
            src: ModuleComponentParameterType?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement = src?.let { JsonPrimitive(it.value) } ?: JsonNull.INSTANCE
    }
}
