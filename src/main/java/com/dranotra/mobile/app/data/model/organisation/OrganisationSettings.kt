package com.dranotra.mobile.app.data.model.organisation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Organisation-wide settings. [onboardingDueDateOffset] is the number of days an invited employee
 * gets to finish onboarding; null when the organisation sets no due date.
 */
data class OrganisationSettings(
    @SerializedName("onboarding_due_date_offset") val onboardingDueDateOffset: Int?
) : Serializable
