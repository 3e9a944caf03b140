/*
 * Pages attachment fragments that callers build in advance and keep in a list, which they can
 * replace, extend or shrink. Every change calls notifyDataSetChanged. Because getItemPosition
 * always answers POSITION_NONE, the pager drops and rebuilds its current pages after each change
 * instead of keeping them by position.
 */
package com.dranotra.mobile.app.module.attachment_preview.pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class AttachmentPreviewPagerAdapter(
    fm: FragmentManager,
    behavior: Int,
    val action: () -> Unit
) :
    FragmentStatePagerAdapter(fm, behavior) {

    private val fragmentList = ArrayList<Fragment>()

    /**
     * Returns the stored instance instead of creating one; an out-of-range position throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun updatePages(pages: List<AttachmentPageFragment>) {
        fragmentList.clear()
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    fun addPages(pages: List<AttachmentPageFragment>) {
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    /**
     * Same effect as removeItem. The index must be within the list or removeAt throws.
     */
    fun removePage(index: Int) {
        fragmentList.removeAt(index)
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun removeItem(position: Int) {
        fragmentList.removeAt(position)
        notifyDataSetChanged()
    }

    fun refreshPage(indexOfSelectedFile: Int) {
        (fragmentList.get(indexOfSelectedFile) as AttachmentPageFragment).refreshPage()
    }
}
