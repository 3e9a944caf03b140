package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The extra cards of a network's feed (GET /v1/networks/{net}/cards): `{"data": [...]}`.
 */
data class ExtraTimelineCards(
    @SerializedName("data") val data: List<ExtraCardObject> = emptyList()
) : Serializable
