package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.common.Meta
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A cursor-paged list of T (files of a feed, surveys, forms, form submissions, the users of a
 * reaction): `{"data": [...], "meta": {"pagination": {"next_cursor": ..., "total": ...}}}`. The
 * code calls the items messages whatever they are.
 */
data class GenericPaginationResponse<T>(
    @SerializedName("data") val messages: List<T> = emptyList(),
    @SerializedName("meta") val meta: Meta = Meta()
) : Serializable
