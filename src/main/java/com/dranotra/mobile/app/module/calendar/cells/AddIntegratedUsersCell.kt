package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes

/**
 * Recipients row of an exchange made from a PMT shift: how many colleagues the shift is offered
 * to ("3 colleagues"); actionClick opens their list.
 */
class AddIntegratedUsersCell(
    @DrawableRes iconRes: Int,
    noOfUsers: Int,
    withFullDivider: Boolean = false,
    actionClick: (() -> Unit)? = null
) : GenericCell(iconRes, noOfUsers = noOfUsers, withFullDivider = withFullDivider, action = actionClick)
