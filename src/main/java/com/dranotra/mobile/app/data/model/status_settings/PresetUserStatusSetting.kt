package com.dranotra.mobile.app.data.model.status_settings

import androidx.annotation.StringRes

/**
 * One of the ready-made statuses on the status screen (emoji plus a text resource) with its
 * clear-after preset, in the same terms as the clear-after list: a duration in seconds
 * ([expirationDurationSeconds]; -1 and 0 are the list's special entries), or a date without
 * expiration, or a custom date.
 */
data class PresetUserStatusSetting(
    val emojiLabel: String,
    @StringRes val nameRes: Int,
    val expirationDurationSeconds: Int,
    val isDateWithoutExpiration: Boolean,
    val isCustom: Boolean,
    val isCurrentlySelected: Boolean
)
