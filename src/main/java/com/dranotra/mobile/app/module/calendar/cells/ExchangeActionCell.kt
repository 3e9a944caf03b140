package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Base of the rows on the exchange details page with which the user answers the exchange (accept
 * and decline, or change the answer). The page holds at most one of them and replaces or removes
 * it by this type.
 */
abstract class ExchangeActionCell(@LayoutRes layoutRes: Int) : ViewItem(layoutRes)
