/*
 * Shows one page of an event's guest list, filtered by a type string. It offers pull-to-refresh,
 * loading more when scrolled to the bottom, and a search bar. onViewCreated builds a
 * GuestListPagePresenter from the arguments and attaches this fragment as its view. The fragment
 * forwards user actions and lifecycle signals to the presenter, and the presenter calls back
 * through the View methods to show loading, list items, errors and tab counts. onDestroy detaches
 * the presenter, matching the attach in onViewCreated.
 */
package com.dranotra.mobile.app.module.events.guestlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.GuestListPageFragmentBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment

class GuestListPageFragment : FAPagerFragment(), GuestListPageMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    companion object {
        private const val EVENT_ID_EXTRA = "EVENT_ID_EXTRA"
        private const val FILTER_EXTRA = "FILTER_EXTRA"

        fun newInstance(eventId: String, filter: String): GuestListPageFragment {
            val fragment = GuestListPageFragment()
            val args = Bundle()
            args.putString(EVENT_ID_EXTRA, eventId)
            args.putString(FILTER_EXTRA, filter)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until onViewCreated reads the arguments. Every forwarding call uses ?. so events
     * that arrive earlier are dropped.
     */
    private var presenter: GuestListPageMVPInterfaces.Presenter? = null
    /**
     * Created once per fragment instance and handed to the RecyclerView in onViewCreated. The
     * presenter's item updates all go through this adapter.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var binding: GuestListPageFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GuestListPageFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment so onKeyboardClosed can clear the search bar's focus.
        attachKeyboardListener(this)

        binding?.let {
            it.recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            it.recyclerView.adapter = adapter
            // Reaching the end of the list asks the presenter for more items. These come back
            // through showListLoader, appendListItems and hideListLoader.
            it.recyclerView.addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }

            it.refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }

            it.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                override fun onSearchClicked(searchQuery: String) {
                    // An empty query is sent as null, the same as onClear, so submitting an empty
                    // search removes the filter.
                    presenter?.search(if (searchQuery.isNotEmpty()) searchQuery else null)
                }

                override fun onClear() {
                    // The clear callback runs the search on the UI thread; onSearchClicked calls
                    // the presenter directly.
                    activity?.runOnUiThread {
                        presenter?.search(null)
                    }
                }

                // Typing alone does not trigger a search; only submitting or clearing does.
                override fun onSearch(searchQuery: String) {
                }
            })
        }

        arguments?.let { args ->
            val eventId = args.getString(EVENT_ID_EXTRA)!!
            val guestListType = args.getString(FILTER_EXTRA)!!

            // The data manager and analytics come from the base fragment's model. The presenter is
            // attached straight away, so its View callbacks reach this fragment.
            presenter = GuestListPagePresenter(model.eventDataManager, eventId, guestListType, model.analytics).also { presenter ->
                presenter.attach(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached when the fragment is destroyed, not when its view is
        // destroyed.
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        // The presenter gets three separate signals: this fragment resuming, the host resuming,
        // and the tab being selected.
        presenter?.pageResumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    // GuestListPageMVPInterfaces.View

    override fun startLoading() {
        activity?.runOnUiThread {
            // If the pull-to-refresh spinner is already showing, the full loading view is not
            // shown as well.
            if (binding?.refreshLayout?.isRefreshing == true)
                return@runOnUiThread

            binding?.loadingErrorView?.isLoading(true)
        }
    }

    override fun stopLoading() {
        activity?.runOnUiThread {
            // Both indicators are cleared, whichever one was started.
            binding?.refreshLayout?.isRefreshing = false
            binding?.loadingErrorView?.isLoading(false)
        }
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        // The search bar becomes visible only once a full list has been delivered.
        binding?.searchFrameLayout?.visibility = View.VISIBLE
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showListLoader(loadingCard: ViewItem) {
        // The loading card goes at the end of the list. hideListLoader removes it by the object
        // passed in, so the presenter must pass the same instance to both calls.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: ViewItem) {
        adapter.remove(loadingCard)
    }

    override fun openUserProfile(id: String) {
        dismissKeyboard()
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.showError(getString(R.string.empty_attending_list_title), getString(R.string.empty_attending_list_description))
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body))
        // Retry reruns the same refresh as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    /**
     * The parent is cast to GuestListFragment, so this page expects to be hosted by one.
     */
    override fun updateTabs(going: Int, notGoing: Int) {
        (parentFragment as GuestListFragment).updateTabs(going, notGoing)
    }

    override fun onKeyboardOpened() {
        // Do Nothing
    }

    override fun onKeyboardClosed() {
        // When the keyboard closes, the search bar loses focus.
        binding?.searchBar?.focus(false)
    }
}
