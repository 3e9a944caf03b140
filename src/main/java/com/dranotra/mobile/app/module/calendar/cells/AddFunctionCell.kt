package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Functions row of the add-exchange form: the chosen function names, or the placeholder with
 * actionClick opening the function choice.
 */
class AddFunctionCell(
    @DrawableRes iconRes: Int,
    @StringRes placeholderRes: Int? = null,
    name: String? = null,
    actionClick: (() -> Unit)? = null
) : GenericCell(iconRes, placeholderRes, name, action = actionClick)
