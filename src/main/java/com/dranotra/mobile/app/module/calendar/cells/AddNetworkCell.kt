package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Community row of the add-exchange form: the chosen community's name (level), or the placeholder
 * with actionClick opening the community choice when the user has several.
 */
class AddNetworkCell(
    @DrawableRes iconRes: Int,
    @StringRes placeholderRes: Int? = null,
    level: String? = null,
    actionClick: (() -> Unit)? = null
) : GenericCell(iconRes, placeholderRes, level, action = actionClick)
