package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Base of the rows that describe a shift or an exchange on its details page (status, owner, date
 * and time, community, functions, notes, responses). The exchange details list tells these rows
 * apart from its action, review and activity rows by this type.
 */
abstract class EventDetailsCell(@LayoutRes layoutRes: Int) : ViewItem(layoutRes)
