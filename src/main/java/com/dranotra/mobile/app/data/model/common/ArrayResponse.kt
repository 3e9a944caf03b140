package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Envelope of the list endpoints: `{"data": [...], "meta": {...}}`.
 *
 * Every parameter has a default, so Gson builds instances through the no-argument constructor and
 * a response without "meta" (or without "data") still gives an empty list and an empty [Meta]
 * instead of nulls.
 */
data class ArrayResponse<T>(
    @SerializedName("data") val data: List<T> = emptyList(),
    @SerializedName("meta") val meta: Meta = Meta()
) : Serializable {

    /**
     * Same list as [data]; Java callers read it as getItems(). An explicit JSON null gives an empty
     * list here.
     */
    @Suppress("USELESS_ELVIS")
    val items: List<T>
        get() = data ?: emptyList()
}
