package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Envelope of the single-object endpoints: `{"data": ...}`. T may be a model, a list or a plain
 * value such as a String.
 */
data class SingleResponse<T>(
    @SerializedName("data") val data: T
) : Serializable
