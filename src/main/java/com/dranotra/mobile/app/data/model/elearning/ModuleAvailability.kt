package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Whether a module can be opened yet. locked is mutable because a saved module result unlocks the
 * next modules in the cached course.
 */
data class ModuleAvailability(
    @SerializedName("locked") var locked: Boolean,
)
