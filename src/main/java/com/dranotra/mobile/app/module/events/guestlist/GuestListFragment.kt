/*
 * Shows an event's guest list as a swipeable pager with one tab per guest list type, each tab
 * holding a GuestListPageFragment for the same event. newInstance stores the event id and types in
 * the arguments bundle, and onViewCreated reads them back to build the pages in order. Pager
 * events and host resume are forwarded to the page that is currently shown. Pages report their
 * counts back through updateTabs, which rebuilds the tab titles.
 */
package com.dranotra.mobile.app.module.events.guestlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.GuestListFragmentBinding
import java.io.Serializable

class GuestListFragment : FAFragment() {

    companion object {
        private const val EVENT_ID_EXTRA = "EVENT_ID_EXTRA"
        private const val GUEST_LIST_TYPES_EXTRA = "GUEST_LIST_TYPES_EXTRA"

        /**
         * The types are wrapped in an ArrayList so the bundle can store them as Serializable.
         * onViewCreated casts them back to the same ArrayList type.
         */
        fun newInstance(eventId: String, guestListTypes: List<GuestListType>): GuestListFragment {
            val fragment = GuestListFragment()
            val args = Bundle()
            args.putString(EVENT_ID_EXTRA, eventId)
            args.putSerializable(GUEST_LIST_TYPES_EXTRA, ArrayList(guestListTypes))
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * value is passed to each page as its filter string, and stringRes is formatted with that
     * tab's count in updateTabs.
     */
    enum class GuestListType(val value: String, @StringRes val stringRes: Int) : Serializable {
        Going("GOING", R.string.goint_label),
        NotGoing("NOT_GOING", R.string.not_going_label)
    }

    private var binding: GuestListFragmentBinding? = null
    private lateinit var pagerAdapter: GenericStatePagerAdapter<GuestListPageFragment>
    /**
     * Stays null until the arguments are read in onViewCreated, and updateTabs does nothing while
     * it is null.
     */
    private var types: List<GuestListType>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GuestListFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)
        binding?.let {
            // Keeps pages up to two positions away from the current one created, so both pages of
            // a two-type list stay alive.
            it.viewPager.offscreenPageLimit = 2
            it.viewPager.adapter = pagerAdapter

            it.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    // Hides the keyboard as a swipe settles, so it does not stay open over the
                    // next page.
                    if (state == ViewPager2.SCROLL_STATE_SETTLING) dismissKeyboard()
                }

                override fun onPageSelected(position: Int) {
                    // Tells whichever page fragment is now current that it was selected, so that
                    // page can react on its own.
                    val fragment = it.viewPager.getCurrentFragment(childFragmentManager)
                    fragment?.onPageSelected()
                }
            })

            it.toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            arguments?.let { args ->
                val eventId = args.getString(EVENT_ID_EXTRA)!!
                types = args.getSerializable(GUEST_LIST_TYPES_EXTRA) as ArrayList<GuestListType>

                // Builds one page per type in argument order, so tab position n matches types[n]
                // in updateTabs.
                val allPages = types!!.map { guestListType ->
                    GuestListPageFragment.newInstance(eventId, guestListType.value)
                }
                pagerAdapter.addPages(allPages)
            }

            it.viewPager.currentItem = 0
            // Tabs first show zero counts until a page calls updateTabs with real numbers.
            updateTabs(0, 0)
        }
    }

    /**
     * Only the page on screen gets the host's resume event. The other pages get nothing.
     */
    override fun resumeFragmentLifecycleEvent() {
        super.resumeFragmentLifecycleEvent()

        binding?.let {
            val fragment = it.viewPager.getCurrentFragment(childFragmentManager)
            fragment?.resumeFragmentLifecycleEvent()
        }
    }

    /**
     * Titles are matched by position, not by type. For example, updateTabs(12, 3) formats
     * types[0].stringRes with 12 and types[1].stringRes with 3.
     */
    fun updateTabs(going: Int, notGoing: Int) {
        binding?.let { safeBinding ->
            types?.let { safelyTypes ->
                val titles = arrayOf(
                    getString(safelyTypes[0].stringRes, going),
                    getString(safelyTypes[1].stringRes, notGoing)
                )
                safeBinding.tabs.updateTabsWithPager(safeBinding.viewPager, *titles)
            }
        }
    }
}
