/*
 * Parses a timeline extra card in two passes. A default Gson first fills the card's own fields.
 * The raw "source" JSON is then parsed again into a type chosen by the card type: birthday and
 * pulse survey arrays become typed lists, and other types use the enum's classType.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.dranotra.mobile.app.data.model.pulse.PulseSurvey
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class ObjectToExtraTimelineCardDeserializer : JsonDeserializer<ExtraCardObject> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ExtraCardObject {
        val jsonObject = json.asJsonObject
        val source = jsonObject["source"]
        val gson = Gson()
        // This is a new default Gson, not the context, so adapters registered on the calling Gson
        // don't apply to the card's fields.
        val extraCard = gson.fromJson(jsonObject, typeOfT) as ExtraCardObject

        extraCard.cardType?.let {
            if (it == CardObjectType.BIRTHDAY) {
                val birthdayList = mutableListOf<BirthdayDataEntity>()
                // Source must be a JSON array here: two birthday objects give two
                // BirthdayDataEntity, and an empty array gives an empty list.
                val data = source.asJsonArray
                (0 until data.size()).forEach { i ->
                    val e = data[i]
                    birthdayList.add(
                        gson.fromJson(e, BirthdayDataEntity::class.java)
                    )
                }
                extraCard.source = birthdayList
            } else if (it == CardObjectType.PULSE_SURVEY) {
                val pulseSurveyList = mutableListOf<PulseSurvey>()
                val data = source.asJsonArray
                (0 until data.size()).forEach { i ->
                    val e = data[i]
                    pulseSurveyList.add(
                        gson.fromJson(e, PulseSurvey::class.java)
                    )
                }
                extraCard.source = pulseSurveyList
            } else {
                // For example, EVENT gives an Event, while INTRODUCTION's Any gives Gson's generic
                // maps, lists or primitives.
                extraCard.source = gson.fromJson(source, it.classType)
            }
        } ?: apply {
            extraCard.source = null
        }

        return extraCard
    }
}
