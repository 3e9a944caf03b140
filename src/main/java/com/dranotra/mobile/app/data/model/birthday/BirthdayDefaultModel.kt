/*
 * Pairs a birthday summary model with its detail model in one value.
 */
package com.dranotra.mobile.app.data.model.birthday

data class BirthdayDefaultModel(
    val birthdayModel: BirthdayModel,
    val birthdayDetailModel: BirthdayDetailModel
)
