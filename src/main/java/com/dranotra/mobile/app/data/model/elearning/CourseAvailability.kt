/*
 * Gson-mapped availability: an optional available_at date plus a locked flag that stays mutable.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

import java.util.Date

data class CourseAvailability(

    @SerializedName("available_at")
    val availableAt: Date?,

    var locked: Boolean
)
