package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A survey with its screens (GET .../users/me/surveys/{id}), shown one screen per page in order.
 */
data class SurveyDetails(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("settings") val settings: Survey.Settings = Survey.Settings(),
    @SerializedName("screens") val screens: List<SurveyScreen> = emptyList()
) : Serializable
