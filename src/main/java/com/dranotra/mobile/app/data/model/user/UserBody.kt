/*
 * Copies a User's profile and privacy settings into fields when constructed, then lets callers
 * change the birthday and password. getBody turns the current field values into a UserBodyRequest,
 * so changes must happen before that call.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.data.util.DateHelper

import java.util.Date

class UserBody (user: User, organisationId: String) {

    val userId = user.id
   val firstName = user.firstName
   val lastName = user.lastName
   val email = user.email

    /**
     * Kept as a yyyy-MM-dd string, or null when the user has no birth date; setBirthday overwrites
     * it in the same format.
     */
    private var dateOfBirth: String? = user.dateOfBirth?.let { DateHelper.getFormattedDate(it, "yyyy-MM-dd") }



    var phoneNumber = user.phone.number
   var dialCode = user.phone.dialCode

    val acceptedTerms = user.isAccepted_terms
    val acceptedPrivacy = user.hasAcceptedPrivacy()
    var userSettings = user.membership?.privacy

    /**
     * Stays null in the request unless setPassword is called first.
     */
    private var password: String? = null

    fun setBirthday(date: Date) {
        dateOfBirth = DateHelper.getFormattedDate(date, "yyyy-MM-dd")
    }

    fun setPassword(password: String){
        this.password = password
    }

    /**
     * Reads the fields at call time; userId is not carried into the request.
     */
    fun getBody() : UserBodyRequest {
        return UserBodyRequest(
            firstName,
            lastName,
            email,
            dateOfBirth,
            phoneNumber,
            dialCode,
            acceptedTerms,
            acceptedPrivacy,
            userSettings,
            password)
    }

    data class UserBodyRequest(
        val first_name: String,
        val last_name: String,
        val email: String,
        val date_of_birth: String?,
        val phone_num: String?,
        val dial_code: String?,
        val accepted_terms : Boolean,
        val accepted_privacy: Boolean,
        val settings: Privacy?,
        val password: String?
    )
}
