package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * The user's progress in one module: points scored, points available and whether it is passed.
 * A whole new ModuleProgress replaces the old one after the module is saved.
 */
data class ModuleProgress(
    @SerializedName("current_points") val currentPoints: Int,
    @SerializedName("max_points") val maxPoints: Int,
    @SerializedName("finished") val finished: Boolean,
)
