package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * The user's academy totals. currentPoints is mutable so a saved module result can update it in
 * the cache.
 */
data class LearningDetail(
    @SerializedName("current_points") var currentPoints: Int,
)
