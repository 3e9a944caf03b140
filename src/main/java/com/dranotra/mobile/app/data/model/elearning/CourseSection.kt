package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * A group of modules within a course. A transparent section has no header of its own: its modules
 * are listed as if they belonged to the course directly.
 */
data class CourseSection(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("transparent") val transparent: Boolean,
    @SerializedName("modules") val modules: List<CourseModule>,
) {

    /**
     * Counted from the modules, so it follows module progress that is updated in place.
     */
    val numberOfCompletedModules: Int
        get() = modules.count { it.progress.finished }

    /**
     * True when every module of the section is finished; an empty section is not finished.
     */
    val finished: Boolean
        get() = modules.isNotEmpty() && modules.all { it.progress.finished }
}
