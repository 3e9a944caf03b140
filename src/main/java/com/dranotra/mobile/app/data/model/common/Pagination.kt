package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Paging data of a list response. Offset-paged endpoints fill [total], [limit] and [offset];
 * cursor-paged ones fill [nextCursor], which is null or empty on the last page.
 */
data class Pagination(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("offset") val offset: Int = 0,
    @SerializedName("next_cursor") val nextCursor: String? = null
) : Serializable
