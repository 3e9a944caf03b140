// Stand-in for ExViewPagerBottomSheet (com.imxie.exvpbs) ViewPagerBottomSheetBehavior: not served at the API the app calls.
package com.imxie.exvpbs

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * Material's bottom-sheet behaviour, except that the scrolling child it follows is looked up in
 * the page a ViewPager2 currently shows (material's own lookup stops at the pager's horizontal
 * list). [BottomSheetVP2Helper.setupViewPager] calls [invalidateScrollingChild] when the page
 * changes, so the sheet follows the list of the visible page.
 */
open class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    private var sheetRef: WeakReference<V>? = null
    private var callback: BottomSheetCallback? = null

    /** Told about state changes and slides of the sheet; states are [BottomSheetBehavior] STATE_* values. */
    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    /** Replaces the previously set callback with [callback] (null removes it). */
    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback?.let { removeBottomSheetCallback(it) }
        this.callback = callback
        callback?.let { addBottomSheetCallback(it) }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val handled = super.onLayoutChild(parent, child, layoutDirection)
        sheetRef = WeakReference(child)
        setNestedScrollingChild(findScrollingChild(child))
        return handled
    }

    /** Looks up the scrolling child again, in the pager's current page; call after a page change. */
    fun invalidateScrollingChild() {
        val sheet = sheetRef?.get() ?: return
        setNestedScrollingChild(findScrollingChild(sheet))
    }

    private fun findScrollingChild(view: View): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is ViewPager2) {
            val page = currentPage(view) ?: return null
            return findScrollingChild(page)
        }
        if (view.isNestedScrollingEnabled) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findScrollingChild(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun currentPage(pager: ViewPager2): View? {
        val list = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it is RecyclerView } as? RecyclerView
            ?: return null
        return list.layoutManager?.findViewByPosition(pager.currentItem)
    }

    /** Points material's behaviour (its package-private nestedScrollingChildRef) at [child]. */
    private fun setNestedScrollingChild(child: View?) {
        try {
            val field = BottomSheetBehavior::class.java.getDeclaredField("nestedScrollingChildRef")
            field.isAccessible = true
            field.set(this, child?.let { WeakReference(it) })
        } catch (e: ReflectiveOperationException) {
            // Material without that field: its own lookup stays in place.
        }
    }

    companion object {
        /** The [ViewPagerBottomSheetBehavior] set on [view]'s CoordinatorLayout params. */
        @JvmStatic
        fun <V : View> from(view: V): ViewPagerBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? ViewPagerBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior")
        }
    }
}
