package com.dranotra.mobile.app.module.more

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The user management row of the admin section: a menu row that also shows the number of access
 * requests waiting, when there are any.
 */
class AccessRequestsCell(
    @ColorRes category: Int,
    @DrawableRes iconRes: Int,
    @StringRes titleId: Int,
    isGroupStart: Boolean = false,
    isGroupEnd: Boolean = false,
    hasBadge: Boolean = false,
    badgeNumber: Int = 0,
    onClick: () -> Unit
) : ItemCell(
    category = category,
    iconRes = iconRes,
    titleId = titleId,
    hasCounter = hasBadge,
    counter = badgeNumber,
    isGroupStart = isGroupStart,
    isGroupEnd = isGroupEnd,
    onClick = onClick
)
