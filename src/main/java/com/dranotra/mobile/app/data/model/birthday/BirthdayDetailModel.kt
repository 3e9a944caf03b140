package com.dranotra.mobile.app.data.model.birthday

/**
 * Details of one birthday day, stored per network under the same [day] key as [BirthdayModel].
 */
data class BirthdayDetailModel(
    val day: String
)
