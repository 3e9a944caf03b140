/*
 * Shows the documents screen as a three-tab pager (All, Recent, Favorites), with a back button in
 * the toolbar and a search field that opens a separate search list. onCreateView inflates the
 * binding. onViewCreated then builds the pager adapter, wires the ViewPager2 callbacks and the tab
 * listener, adds the pages and supplies the tab titles in the same order. Page-selected and resume
 * events go only to the page fragment currently shown, which is looked up through
 * childFragmentManager. While the fragment is started, the bottom bar of the hosting MainActivity
 * is hidden.
 */
package com.dranotra.mobile.app.module.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.DocumentsFragmentBinding
import com.dranotra.mobile.app.module.documents.page.DocumentsPageFragment
import com.dranotra.mobile.app.module.documents.page.DocumentsPageFragment.DocumentPageFilter
import com.dranotra.mobile.app.module.events.guestlist.GenericStatePagerAdapter
import com.dranotra.mobile.app.module.events.guestlist.getCurrentFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.ncapdevi.fragnav.FragNavTransactionOptions

class DocumentsFragment : FAFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; every use goes through ?. so calls made after
     * clearing do nothing.
     */
    private var binding: DocumentsFragmentBinding? = null
    /**
     * Created in onViewCreated; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: GenericStatePagerAdapter<DocumentsPageFragment>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DocumentsFragmentBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built with the child fragment manager and this fragment's lifecycle, so the page
        // fragments are children of this fragment.
        pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)

        binding?.apply {
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            viewPager.apply {
                // With three pages, a limit of 2 keeps every page created from any position; for
                // example, on page 0 both pages 1 and 2 stay alive.
                offscreenPageLimit = 2
                adapter = pagerAdapter

                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrollStateChanged(state: Int) {
                        // Hides the keyboard as soon as the pager starts settling on a page, so it
                        // does not stay open over the next page.
                        if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                            dismissKeyboard()
                        }
                    }

                    override fun onPageSelected(position: Int) {
                        // The lookup yields null if the page fragment is not created yet, and then
                        // no page is notified.
                        val fragment = viewPager.getCurrentFragment(childFragmentManager)

                        fragment?.onPageSelected()
                    }
                })
            }

            // This order fixes the positions (0 All, 1 Recent, 2 Favorites); the tab titles below
            // are listed in the same order.
            pagerAdapter.addPages(
                mutableListOf(
                    DocumentsPageFragment.newInstance(DocumentPageFilter.All),
                    DocumentsPageFragment.newInstance(DocumentPageFilter.Recent),
                    DocumentsPageFragment.newInstance(DocumentPageFilter.Favorites)
                )
            )

            tabs.updateTabsWithPager(
                viewPager,
                *arrayOf(
                    getString(R.string.tab_documents_all),
                    getString(R.string.tab_documents_recent),
                    getString(R.string.tab_documents_favorites)
                )
            )

            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tapping a tab moves the pager to the tab's index.
                    tab?.let { viewPager.currentItem = it.position }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            // Opens on the All page.
            viewPager.setCurrentItem(0)

            searchView.setOnClickListener {
                // Fades the search page in while this screen stays put, and fades it out when it
                // is popped.
                val navigationOptions = FragNavTransactionOptions.newBuilder().customAnimations(
                    R.anim.fade_in_anim,
                    R.anim.remain_anim,
                    R.anim.remain_anim,
                    R.anim.fade_out_anim
                ).build()

                // Search is pushed onto the navigation stack as its own page with the Search
                // filter, not added as a fourth tab.
                fragmentNavigation.pushFragment(
                    DocumentsPageFragment.newInstance(DocumentPageFilter.Search),
                    navigationOptions
                )
            }
        }
    }

    /**
     * Passes the resume event only to the visible page, and does nothing once the binding has been
     * cleared.
     */
    override fun resumeFragmentLifecycleEvent() {
        binding?.apply {
            val fragment = viewPager.getCurrentFragment(childFragmentManager)

            fragment?.resumeFragmentLifecycleEvent()
        }
    }

    override fun onStart() {
        // Only takes effect when the host activity is a MainActivity.
        super.onStart()
        (this.activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }
}
