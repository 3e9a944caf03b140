// Stand-in for ExViewPagerBottomSheet (com.imxie.exvpbs) BottomSheetVP2Helper: not served at the API the app calls.
package com.imxie.exvpbs

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2

/** Lets the lists inside a ViewPager2's pages drag a [ViewPagerBottomSheetBehavior] sheet. */
object BottomSheetVP2Helper {

    /**
     * After each page change (once the page is laid out), the enclosing sheet's behaviour looks
     * up its scrolling child in the new page.
     */
    @JvmStatic
    fun setupViewPager(viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewPager.post { findBehavior(viewPager)?.invalidateScrollingChild() }
            }
        })
    }

    private fun findBehavior(view: View): ViewPagerBottomSheetBehavior<*>? {
        var current: View? = view
        while (current != null) {
            val behavior = (current.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            if (behavior is ViewPagerBottomSheetBehavior<*>) return behavior
            current = current.parent as? View
        }
        return null
    }
}
