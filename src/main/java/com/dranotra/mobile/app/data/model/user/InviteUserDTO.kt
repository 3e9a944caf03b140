package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of `POST /v2/networks/{network_id}/users`, which invites an employee from the new-user
 * form. The parameters are named after the values the form sends through
 * UserDataManager.inviteUser, whose own parameter names (firstName, familyName, jobTitle, ...) do
 * not describe what its only caller passes. The dates are already formatted strings, and null when
 * not given.
 */
data class InviteUserDTO(
    @SerializedName("email") val email: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("function_ids") val functionIds: List<String>?,
    @SerializedName("date_out_of_service") val dateOutOfService: String?,
    @SerializedName("date_of_birth") val dateOfBirth: String?,
    @SerializedName("phone_num") val phoneNumber: String?,
    @SerializedName("dial_code") val dialCode: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("invite_for_onboarding") val inviteForOnboarding: Boolean?,
    @SerializedName("onboarding_due_date") val onboardingDueDate: String?
) : Serializable
