package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A single object with a meta block: `{"data": {...}, "meta": {"related": {"users": [...]}}}`.
 */
data class MetaResponse<T>(
    @SerializedName("data") val data: T,
    @SerializedName("meta") val meta: Meta = Meta()
) : Serializable
