package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The "meta" block of [ArrayResponse] and [MetaResponse]. Each list endpoint fills only the parts
 * that concern it: paging for every list, related users for messages, counts for events and
 * guests, the personal-documents flag for documents and the archived count for conversations.
 * Every part has a default so that a missing block reads as empty.
 */
data class Meta(
    @SerializedName("pagination") val pagination: Pagination = Pagination(),
    @SerializedName("related") val related: Related = Related(),
    @SerializedName("counts") val counts: Counts = Counts(),
    @SerializedName("has_personal_documents") val hasPersonalDocuments: Boolean? = null,
    @SerializedName("archived_count") val archivedCount: Int = 0
) : Serializable
