package com.dranotra.mobile.app.module.surveys.carousel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter over a list of ready-made fragments, shown in list order.
 */
class GenericPagerAdapter<T : Fragment>(
        fragmentManager: FragmentManager,
        behavior: Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) : FragmentPagerAdapter(fragmentManager, behavior) {

    private val pages = mutableListOf<T>()

    override fun getCount(): Int = pages.size

    /**
     * Returns the listed instance itself; FragmentPagerAdapter asks for it only when no fragment
     * with that item id is attached yet.
     */
    override fun getItem(position: Int): Fragment = pages[position]

    /**
     * Pages are told apart by instance, so replaced pages are really swapped in rather than the
     * fragments already shown at those positions being kept.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(pages[position]).toLong()

    override fun getItemPosition(`object`: Any): Int {
        val index = pages.indexOf(`object`)
        // POSITION_NONE makes the pager remove a page that left the list; a page still listed
        // moves to its new index.
        return if (index >= 0) index else POSITION_NONE
    }

    /**
     * Replaces all pages.
     */
    fun updatePages(newPages: List<T>) {
        pages.clear()
        pages.addAll(newPages)
        // Called after the list is filled, since the pager reads getCount and getItemPosition
        // while handling it.
        notifyDataSetChanged()
    }
}
