/*
 * Pairs an id with option ids, held in fileName as JSON option_ids.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

data class ModuleQuizAnswer(
    @SerializedName("id") val id: String,
    @SerializedName("option_ids") val fileName: List<String>
)
