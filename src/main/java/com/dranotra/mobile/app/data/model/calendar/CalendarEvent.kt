/*
 * Models one calendar entry whose "event_data" payload type depends on "event_type", with Gson
 * doing the mapping. The class-level @JsonAdapter sends every read through the nested factory. The
 * factory first fills the entry reflectively, then replaces data with the payload parsed as Event,
 * UserList, Shift or Exchange. Because data is a var, the factory can reassign it after
 * construction.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.events.Event
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.Date

@JsonAdapter(CalendarEvent.PayloadAdapterFactory::class)
data class CalendarEvent<T>(
    @SerializedName("event_type")
    val eventType: EventDataType?,
    @SerializedName("is_full_day_event")
    val isFullDayEvent: Boolean,
    @SerializedName("date")
    var date: Date,
    @SerializedName("start_time")
    val startTime: Date?,
    @SerializedName("end_time")
    val endTime: Date?,
    @SerializedName("event_data")
    var data: T?,
) {

    /**
     * Reads a CalendarEvent with the reflective adapter, then reads "event_data" again as the
     * class its "event_type" names (see EventDataType). Writing is left to the reflective adapter.
     */
    class PayloadAdapterFactory : TypeAdapterFactory {
        override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R> {
            // Gson skips this factory when finding the delegate, so the delegate is the adapter
            // Gson would otherwise use, and reading does not recurse back here.
            val delegate = gson.getDelegateAdapter(this, type)
            val elements = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<R>() {
                override fun write(out: JsonWriter, value: R) = delegate.write(out, value)

                override fun read(reader: JsonReader): R? {
                    // The object is buffered as a tree so it can be read twice: once by the
                    // delegate, and once more for the payload.
                    val tree = elements.read(reader)
                    val result = delegate.fromJsonTree(tree)
                    // A JSON null, a non-CalendarEvent result or a missing "event_type" all make
                    // this null, so the delegate's result is returned unchanged before
                    // asJsonObject is reached.
                    val payloadClass = when ((result as? CalendarEvent<*>)?.eventType) {
                        EventDataType.Event -> Event::class.java
                        EventDataType.Users -> UserList::class.java
                        EventDataType.Shift -> Shift::class.java
                        EventDataType.Exchange -> Exchange::class.java
                        null -> return result
                    }
                    @Suppress("UNCHECKED_CAST")
                    val event = result as CalendarEvent<Any?>
                    // If "event_data" is absent, get yields null and Gson's fromJson returns null
                    // for it, so data becomes null.
                    event.data = gson.fromJson(tree.asJsonObject.get("event_data"), payloadClass)
                    return result
                }
            }
        }
    }
}
