package com.dranotra.mobile.app.module.app_intro.forgot_password

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A pager adapter over a list of page fragments that can be replaced as a whole. [behavior] is
 * one of the FragmentStatePagerAdapter behaviours, e.g. resuming only the page on screen.
 */
class BasicPagerAdapter(
    fragmentManager: FragmentManager,
    behavior: Int
) : FragmentStatePagerAdapter(fragmentManager, behavior) {

    private val pages = ArrayList<Fragment>()

    /**
     * Shows exactly [fragments], in order.
     */
    fun updatePages(fragments: List<Fragment>) {
        pages.clear()
        pages.addAll(fragments)
        // This makes the pager call getItemPosition for each live page, so the new list takes
        // effect.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    /**
     * Pages that are no longer in the list are dropped when the list is replaced.
     */
    override fun getItemPosition(`object`: Any): Int {
        // Fragment equality is identity, so only the same instance keeps its page, and it reports
        // its new index.
        val index = pages.indexOf(`object`)
        return if (index >= 0) index else POSITION_NONE
    }
}
