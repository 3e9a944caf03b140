package com.dranotra.mobile.app.module.app_intro.share_to

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The "share with group" row: the network, team or channel the post goes to, tapped to pick
 * another.
 */
class ChangeGroupCell(
    @StringRes title: Int,
    @DrawableRes iconRes: Int? = null,
    iconUrl: String? = null,
    group: String,
    action: () -> Unit
) : GenericChangeGroupCell(title, iconRes, iconUrl, group, action)
