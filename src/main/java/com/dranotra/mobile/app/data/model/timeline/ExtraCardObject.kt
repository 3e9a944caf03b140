package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One extra card of the feed (birthdays, an open survey, an upcoming event, a course, pulse
 * surveys, ...): `{"type": "open_survey", "source": {...}}`. [source] is typed by [cardType];
 * ObjectToExtraTimelineCardDeserializer (registered with the app's Gson) fills it in. A card of a
 * type this app does not know has a null [cardType] and a null [source].
 */
data class ExtraCardObject(
    @SerializedName("type") val cardType: CardObjectType? = null,
    @SerializedName("source") var source: Any? = null
) : Serializable
