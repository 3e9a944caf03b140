package com.dranotra.mobile.app.module.events.guestlist

import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.common.fragment.FAPagerFragment

/**
 * The page fragment on screen, found the way FragmentStateAdapter tags its fragments ("f" and the
 * item id) in fragmentManager, the one handed to the adapter. Null while the page is not attached
 * yet or is no FAPagerFragment.
 */
fun ViewPager2.getCurrentFragment(fragmentManager: FragmentManager): FAPagerFragment? {
    // The tag holds the item id, not the position. With the default ids the two are equal, but an
    // adapter that overrides getItemId still resolves. A ViewPager2 with no adapter gives null.
    val itemId = adapter?.getItemId(currentItem) ?: return null
    // A safe cast, so a fragment of another type gives null instead of throwing.
    return fragmentManager.findFragmentByTag("f$itemId") as? FAPagerFragment
}
