package com.dranotra.mobile.app.data.model.birthday

/**
 * The colleagues of one network with a birthday on [day] (a date key in the shared default date
 * format).
 */
data class BirthdayModel(
    val networkId: String,
    val day: String,
    val birthdayDataList: List<BirthdayDataEntity>
)
