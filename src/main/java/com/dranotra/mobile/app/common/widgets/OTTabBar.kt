/*
 * Wraps a Material TabLayout with app colours and with tab mode, gravity and spacing taken from
 * XML attributes. Construction reads those attributes and stores the spacing. addTabsWithoutPager
 * and both updateTabsWithPager variants then apply that spacing to each tab view through
 * reduceMarginsInTabs once the tabs exist. Tabs come either from plain names or from a ViewPager2
 * through TabLayoutMediator, and selection changes reach callers through addOnTabSelectedListener.
 * In the layout editor three sample tabs are shown.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.OtTabBarLayoutBinding
import com.google.android.material.tabs.TabItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class OTTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: OtTabBarLayoutBinding
    private var accentColor: Int =
        if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getBindedButtonColor()
    /**
     * Stays null when the view is built without attributes, and in that case tab margins are never
     * changed.
     */
    private var tabMarginInDp: Int? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = OtTabBarLayoutBinding.inflate(inflater, this, true)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.OTTabBar)
            // Mode integers map as 0 to scrollable, 1 to fixed and anything else to auto. A
            // missing attribute reads as 0, so the mode is scrollable.
            val tabMode = typedArray.getInt(R.styleable.OTTabBar_tabMode, 0)
            // Gravity integers map as 0 to start, 1 to center and anything else to fill, with
            // start as the default.
            val tabGravity = typedArray.getInt(R.styleable.OTTabBar_tabGravity, 0)
            val tabInterval = typedArray.getDimension(R.styleable.OTTabBar_tabInterval, 0f).toInt()
            // The dimension is read in pixels and converted with ScreenUtils.pxToDp. A missing
            // attribute gives 0, which later sets zero left and right margins.
            val tabIntervalInDp = ScreenUtils.pxToDp(tabInterval, context).toInt()

            binding.tabs.tabMode = when (tabMode) {
                0 -> TabLayout.MODE_SCROLLABLE
                1 -> TabLayout.MODE_FIXED
                else -> TabLayout.MODE_AUTO
            }

            binding.tabs.tabGravity = when (tabGravity) {
                0 -> TabLayout.GRAVITY_START
                1 -> TabLayout.GRAVITY_CENTER
                else -> TabLayout.GRAVITY_FILL
            }

            tabMarginInDp = tabIntervalInDp

            typedArray.recycle()
        }

        binding.tabs.setSelectedTabIndicatorColor(accentColor)

        // Unselected tabs use gray text and the selected tab uses the accent colour.
        binding.tabs.setTabTextColors(
            ContextCompat.getColor(context, R.color.gray),
            accentColor
        )


        // Adds Tab1 to Tab3 and selects the first one, so the editor preview has something to
        // show.
        if (isInEditMode) {
            for (i in 0..2) {
                val newTab = TabItem(context)
                binding.tabs.addView(newTab)

                binding.tabs.getTabAt(i)?.text = "Tab${i + 1}"
                if (i == 0)
                    binding.tabs.getTabAt(i)?.select()
            }
        }
    }

    fun addOnTabSelectedListener(listener: TabLayout.OnTabSelectedListener) {
        binding.tabs.addOnTabSelectedListener(listener)
    }

    fun getSelectedTabPosition(): Int = binding.tabs.selectedTabPosition

    /**
     * Name i goes to the tab at index i counting from zero, so names match the new tabs only when
     * the layout had no tabs before this call.
     */
    fun addTabsWithoutPager(vararg tabNames: String) {
        tabNames.forEachIndexed { i, name ->
            val newTab = TabItem(context)
            binding.tabs.addView(newTab)
            binding.tabs.getTabAt(i)?.text = name
        }
        // Margins are set after the tabs are added because reduceMarginsInTabs only changes tab
        // views that are already in the strip.
        tabMarginInDp?.let { binding.tabs.reduceMarginsInTabs(it) }
    }

    /**
     * The pager must have its adapter before attach runs. Positions with no matching name keep the
     * tab's default text.
     */
    fun updateTabsWithPager(viewPager: ViewPager2, vararg tabNames: String) {
        TabLayoutMediator(binding.tabs, viewPager) { tab, position ->
            if (position < tabNames.size)
                tab.text = tabNames[position]
        }.attach()
        tabMarginInDp?.let { binding.tabs.reduceMarginsInTabs(it) }
    }

    /**
     * Works the same as the vararg version but takes a list of names.
     */
    fun updateTabsWithPager(viewPager: ViewPager2, tabNames: List<String>) {
        TabLayoutMediator(binding.tabs, viewPager) { tab, position ->
            if (position < tabNames.size)
                tab.text = tabNames[position]
        }.attach()
        tabMarginInDp?.let { binding.tabs.reduceMarginsInTabs(it) }
    }

    /**
     * Gives empty default bodies, so a subclass overrides only the callbacks it needs.
     */
    abstract class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabSelected(tab: TabLayout.Tab?) {}
    }
}

/**
 * Treats the TabLayout's first child as the container of the tab views. If that child is not a
 * ViewGroup, nothing changes and no layout is requested. Each tab view with margin params gets
 * marginOffset as both its left and right margin, so an offset of 8 leaves 16 between neighbouring
 * tabs.
 */
fun TabLayout.reduceMarginsInTabs(marginOffset: Int) {
    val tabStrip = this.getChildAt(0)
    if (tabStrip is ViewGroup) {
        val tabChildCount = tabStrip.childCount
        for (i in 0 until tabChildCount) {
            val tabView = tabStrip.getChildAt(i)
            if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = marginOffset
                layoutParams.rightMargin = marginOffset
            }
        }
        // Changes to existing layout params only show after a new layout pass.
        requestLayout()
    }
}
