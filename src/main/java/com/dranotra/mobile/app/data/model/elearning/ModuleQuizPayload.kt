package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Body sent when a module is completed: the chosen options per quiz component. A content module
 * sends an empty list.
 */
data class ModuleQuizPayload(
    @SerializedName("answers") val answers: List<ModuleQuizAnswer>,
)
