package com.dranotra.mobile.app.data.model.analytics

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of `POST /v2/seen_objects`: the ids of the objects (messages, cards) the user has seen.
 */
data class PostObjectSeenRequest(
    @SerializedName("object_ids") val objectIds: List<String>
) : Serializable
