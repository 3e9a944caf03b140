/*
 * Shows, for one message, two swipeable lists of users: those who saw or read it and those who did
 * not. newInstance puts the message id and filter into the arguments, and onCreate builds the
 * presenter from them. onStart attaches this view to the presenter and refreshes it, and the
 * presenter answers through setupInitialUsers, the add/remove loader calls, showAlert and
 * showUser. Scrolling to the end of either list asks the presenter for the next page, and the tab
 * titles read the counts stored by setupInitialUsers. The binding exists only between onCreateView
 * and onDestroyView, so every view access goes through binding?.
 */
package com.dranotra.mobile.app.module.timeline.seenbyusers

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentSeenbyuserListBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class SeenListFragment : FAFragment(), SeenListPresenter.ViewInterface {

    /**
     * Both adapters belong to the fragment and outlive its view, so onViewCreated attaches them
     * again to each new pair of recycler views.
     */
    private val seenAdapter = BasicRecyclerAdapter<ViewItem>()
    private val notSeenAdapter = BasicRecyclerAdapter<ViewItem>()
    internal var presenter: SeenListPresenter? = null
    private var binding: FragmentSeenbyuserListBinding? = null
    /**
     * Both counts are read by getPageTitle and stay 0 until the presenter first calls
     * setupInitialUsers.
     */
    private var seenCount: Int = 0
    private var unseenCount: Int = 0
    /**
     * Here the filter only picks the toolbar title and tab labels, and it is passed on to the
     * presenter.
     */
    var filter: Filter = Filter.SEEN
    private var viewPager: ViewPager? = null
    var messageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            messageId = arguments.getString(MESSAGE_ID_KEY)
            arguments.getString(FILTER_TYPE)?.let {
                // valueOf throws IllegalArgumentException for a string that is not an enum name;
                // newInstance stores "$filter", which is the enum name, so its arguments
                // round-trip.
                filter = Filter.valueOf(it)
            }
        }
        // messageId stays null if the fragment was created without arguments, and the presenter
        // receives that null as it is.
        presenter = SeenListPresenter(model, messageId, filter)
    }

    override fun onDestroy() {
        // Once this is null, every presenter?. call still queued from listeners or dialogs does
        // nothing.
        presenter = null
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        binding = FragmentSeenbyuserListBinding.inflate(layoutInflater)
        viewPager = binding?.viewpager
        // With only two pages, a limit of 2 keeps both pages attached at all times.
        // ViewPagerAdapter does not override destroyItem, and PagerAdapter's default destroyItem
        // throws, so lowering this limit would break.
        viewPager?.offscreenPageLimit = 2
        viewPager?.adapter = ViewPagerAdapter()
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Positions follow ViewPagerAdapter: 0 is the seen list and 1 the not-seen list.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> model.analytics.logViewSeenReadList()
                    1 -> model.analytics.logViewNotSeenReadList()
                }
            }
        })
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        // Any filter other than SEEN gets the read title.
        binding?.toolbar?.setTitle(if (filter == Filter.SEEN) R.string.title_timeline_seen else R.string.title_timeline_read)
        return binding?.root
    }

    /**
     * Logs the page currently on screen. Before the view exists viewPager is null and nothing is
     * logged.
     */
    override fun resumeFragmentLifecycleEvent() {
        viewPager?.let {
            when (it.currentItem) {
                0 -> model.analytics.logViewSeenReadList()
                1 -> model.analytics.logViewNotSeenReadList()
            }
        }
    }

    override fun showAlert() {
        val title = getString(R.string.error_title_text)
        val message = getString(R.string.error_request)
        val tryAgain = getString(R.string.try_again)
        // Stops both spinners before the dialog shows, so they don't keep spinning behind it.
        binding?.seenRefreshLayout?.isRefreshing = false
        binding?.notSeenRefreshLayout?.isRefreshing = false
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(tryAgain) { _, _ ->
                binding?.seenRefreshLayout?.isRefreshing = true
                binding?.notSeenRefreshLayout?.isRefreshing = true
                presenter?.refreshAll()
            }
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.seenRecyclerView?.adapter = seenAdapter
        binding?.seenRecyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.notSeenRecyclerView?.adapter = notSeenAdapter
        binding?.notSeenRecyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.seenRefreshLayout?.setOnRefreshListener {
            presenter?.refreshAll()
        }
        binding?.notSeenRefreshLayout?.setOnRefreshListener {
            presenter?.refreshAll()
        }
        // The cast holds because a LinearLayoutManager was set on this recycler view just above.
        binding?.seenRecyclerView?.addOnScrollListener(object : OTPaginationScrollListener(binding?.seenRecyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter?.loadSeen()
            }
        })
        binding?.notSeenRecyclerView?.addOnScrollListener(object : OTPaginationScrollListener(binding?.notSeenRecyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter?.loadNotSeen()
            }
        })
        presenter?.refreshAll()
        // ViewPager does not call onPageSelected for the initial page, so the first view of page 0
        // is logged here.
        model.analytics.logViewSeenReadList()
    }

    override fun onDestroyView() {
        // Dropping the binding releases the old view hierarchy. Later presenter callbacks then
        // touch no views.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Paired with detachView in onStop, so the presenter holds this view only while the
        // fragment is started.
        presenter?.attachView(this)
        presenter?.refreshAll()
        binding?.seenRefreshLayout?.isRefreshing = true
        binding?.notSeenRefreshLayout?.isRefreshing = true
    }

    override fun onStop() {
        presenter?.detachView()
        super.onStop()
    }

    override fun setupInitialUsers(seenUsers: List<ViewItem>, notSeenUsers: List<ViewItem>, seenCount: Int, unseenCount: Int) {
        binding?.seenRefreshLayout?.isRefreshing = false
        binding?.notSeenRefreshLayout?.isRefreshing = false
        // The counts must be stored before setupWithViewPager, because that call builds the tabs
        // from getPageTitle.
        this.seenCount = seenCount
        this.unseenCount = unseenCount
        seenAdapter.replaceItems(seenUsers)
        notSeenAdapter.replaceItems(notSeenUsers)
        // Calling this on every setup rebuilds the tabs, so the titles show the new counts.
        binding?.tabs?.setupWithViewPager(viewPager)
        binding?.tabs?.setSelectedTabIndicatorColor(ColorUtil.bindedMainColor)
        binding?.tabs?.setTabTextColors(ContextCompat.getColor(Application.getContext(), R.color.text_color), ColorUtil.bindedMainColor)
    }

    override fun showUser(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun addSeenUsers(viewItems: List<ViewItem>) {
        seenAdapter.addAll(viewItems)
    }

    override fun addNotSeenUsers(viewItems: List<ViewItem>) {
        notSeenAdapter.addAll(viewItems)
    }

    override fun addSeenListLoader(loadingCard: LoadingCard) {
        // The loading card goes at the end of the list, below the users already loaded.
        seenAdapter.addAll(mutableListOf(loadingCard))
    }

    override fun removeSeenListLoader() {
        removeLoaderItem(seenAdapter)
    }

    override fun addNotSeenListLoader(loadingCard: LoadingCard) {
        notSeenAdapter.addAll(mutableListOf(loadingCard))
    }

    override fun removeNotSeenListLoader() {
        removeLoaderItem(notSeenAdapter)
    }

    // Removes the first loading card from the list, if there is one
    private fun removeLoaderItem(adapter: BasicRecyclerAdapter<ViewItem>) {
        // Only the first LoadingCard is removed. For example, with items [A, B, Loading], index is
        // 2, so item 2 is removed and notifyItemRemoved(2) is sent; with no loader, index is -1
        // and nothing happens.
        val index = adapter.items.indexOfFirst { it is LoadingCard }
        if (index == -1) return
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
    }

    // Pages are the two refresh layouts already inflated in the fragment layout
    private inner class ViewPagerAdapter : PagerAdapter() {
        /**
         * Fixed at two pages, matching the two refresh layouts.
         */
        override fun getCount() = 2

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            return if (position == 0) {
                // This returns a view that already sits in the inflated layout instead of adding a
                // new one to collection. The !! throws if the pager asks for a page after
                // onDestroyView.
                binding!!.seenRefreshLayout
            } else {
                binding!!.notSeenRefreshLayout
            }
        }

        /**
         * The page key is the view itself, so identity is the right test.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                if (filter == Filter.SEEN) {
                    // seenCount is formatted into the label's resource string; with READ the same
                    // count goes into the read label.
                    String.format(getString(R.string.seen), seenCount)
                } else {
                    String.format(getString(R.string.read), seenCount)
                }
            } else {
                if (filter == Filter.SEEN) {
                    String.format(getString(R.string.unseen), unseenCount)
                } else {
                    String.format(getString(R.string.unread), unseenCount)
                }
            }
        }
    }

    enum class Filter {
        SEEN,
        READ,
    }

    companion object {
        private const val MESSAGE_ID_KEY = "MESSAGE_ID_KEY"
        private const val FILTER_TYPE = "FILTER_TYPE"
        /**
         * The filter defaults to SEEN and is stored by name, which onCreate turns back into the
         * enum with valueOf.
         */
        fun newInstance(messageId: String, filter: Filter = Filter.SEEN): SeenListFragment {
            val bundle = Bundle()
            bundle.putString(MESSAGE_ID_KEY, messageId)
            bundle.putString(FILTER_TYPE, "$filter")
            val fragment = SeenListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
