package com.dranotra.mobile.app.module.events.guestlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 adapter over a list of ready-made fragments, shown in list order; pages are only
 * added.
 */
class GenericStatePagerAdapter<T : Fragment>(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val pages = mutableListOf<T>()

    override fun getItemCount(): Int = pages.size

    /**
     * Returns the same stored instance each time it is asked for this position.
     */
    override fun createFragment(position: Int): Fragment = pages[position]

    /**
     * Appends the pages after those already there.
     */
    fun addPages(newPages: List<T>) {
        val start = pages.size
        pages.addAll(newPages)
        // New pages take the positions from the old size onwards: with 2 pages, adding 3 inserts
        // positions 2 to 4. Because pages are only appended, the default position-based item ids
        // never shift.
        notifyItemRangeInserted(start, newPages.size)
    }
}
