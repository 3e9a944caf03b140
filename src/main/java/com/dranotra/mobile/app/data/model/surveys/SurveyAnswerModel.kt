package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST .../users/me/surveys/{id}/respond: the answers of the survey, which the survey
 * data manager builds up while the user goes through the screens.
 */
data class SurveyAnswerModel(
    @SerializedName("answers") val answers: MutableList<Answer> = arrayListOf()
) : Serializable
