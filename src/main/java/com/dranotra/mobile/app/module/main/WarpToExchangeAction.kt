package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.module.calendar.CalendarFragment
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment

/**
 * A () -> Unit so it can be passed on and run later as a plain callback. It pushes the exchange
 * details over the calendar and never switches tabs.
 */
internal class WarpToExchangeAction constructor(
    private val networkId: String?,
    private val activity: MainActivity,
    private val exchangeId: String
) : () -> Unit {

    override fun invoke() {
        // The exchange opens only if CalendarFragment is on top. From any other screen the call is
        // silently dropped. A null networkId lets the details screen use the current network.
        if (activity.fragNavController.currentFrag is CalendarFragment) {
            activity.fragNavController.pushFragment(
                ExchangeDetailFragment.newInstance(exchangeId, networkId)
            )
        }
    }
}
