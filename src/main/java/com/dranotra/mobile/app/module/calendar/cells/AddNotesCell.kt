package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Notes row of the add-exchange form: the notes written so far, or the placeholder; actionClick
 * opens the notes page.
 */
class AddNotesCell(
    @DrawableRes iconRes: Int,
    @StringRes placeholderRes: Int? = null,
    notes: String? = null,
    withFullDivider: Boolean = false,
    actionClick: (() -> Unit)? = null
) : GenericCell(iconRes, placeholderRes, notes, withFullDivider = withFullDivider, action = actionClick)
