/*
 * Shows a searchable list of user access requests as the view half of an MVP pair. The presenter
 * is built once in onCreate from the shared model's user data manager, event bus and analytics,
 * then attached after each view creation; it drives the screen through the View callbacks for
 * loading, list, empty, error and details. Input flows back from pull-to-refresh, retry and the
 * search bar to presenter methods, while toolbar items open the new-user form or the QR code
 * screen. The binding exists only between onCreateView and onDestroyView, so UI calls made outside
 * that window do nothing.
 */
package com.dranotra.mobile.app.module.more.access_requests.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.databinding.AccessRequestsListFragmentBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.access_requests.details.AccessRequestDetailsFragment
import com.dranotra.mobile.app.module.more.access_requests.new_user.NewUserFormActivity
import com.dranotra.mobile.app.module.more.access_requests.qr_code.AccessRequestQrCodeFragment

class AccessRequestsListFragment :
    FAFragment(),
    AccessRequestsListMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    /**
     * Cleared in onDestroyView, which turns any later presenter callback into a no-op.
     */
    private var binding: AccessRequestsListFragmentBinding? = null

    private var presenter: AccessRequestsListMVPInterfaces.Presenter? = null
    /**
     * Created with the fragment, so it outlives a destroyed view and is handed to each new
     * RecyclerView in onViewCreated.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccessRequestsListFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the presenter from calling into a view whose binding is about to be
        // cleared; the same presenter is attached again if the view is recreated.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance rather than per view, so presenter state survives view
        // recreation.
        presenter = AccessRequestsListPresenter(model.userDataManager, model.eventBus, model.analytics)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachKeyboardListener(this)

        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }
            searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                override fun onSearchClicked(searchQuery: String) { }
                override fun onSearch(searchQuery: String) {
                    // Posted to the UI thread, so the search and the view updates it causes run
                    // there; when the fragment has no activity, the query is dropped.
                    activity?.runOnUiThread {
                        presenter?.searchAccessRequests(searchQuery)
                    }
                }
                override fun onClear() {
                    activity?.runOnUiThread {
                        // Clearing goes through the same search path with an empty query.
                        presenter?.searchAccessRequests("")
                    }
                }
            })

            // Attached before created() is called, so view callbacks triggered by created()
            // already have a target.
            presenter?.attach(this@AccessRequestsListFragment)
            presenter?.created()

            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_new_user -> {
                        view.context?.apply {
                            startActivity(Intent(this, NewUserFormActivity::class.java))
                            activity?.overridePendingTransition(
                                R.anim.enter_slide_up,
                                R.anim.remain_anim
                            )
                        }
                    }
                    R.id.action_qr_menu -> {
                        fragmentNavigation.pushFragment(AccessRequestQrCodeFragment())
                    }
                }
                // Every click is reported as handled, including item ids not matched above.
                return@setOnMenuItemClickListener true
            }
            toolbar.setNavigationOnClickListener{ activity?.onBackPressed() }
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        // Hides the bottom bar while this screen is visible in MainActivity; nothing here shows it
        // again.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        // When the pull-to-refresh spinner is already running, the full loading view is skipped,
        // so only one indicator appears.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Both indicators are cleared whichever one was started.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun showEmptyList() {
        binding?.loadingErrorView?.showError(
            getString(R.string.access_requests_empty_title),
            getString(R.string.access_requests_empty_description)
        )
    }

    override fun showSearchNotFoundError(searchQuery: String) {
        binding?.loadingErrorView?.showError(
            getString(R.string.access_requests_search_not_found_title),
            String.format(getString(R.string.access_requests_search_not_found_description), searchQuery)
        )
    }

    override fun openAccessRequestDetails(it: UserAccessRequest) {
        // The keyboard is closed before the details screen is pushed.
        dismissKeyboard()
        fragmentNavigation.pushFragment(AccessRequestDetailsFragment.newInstance(it))
    }

    override fun showUnknownError() {
        binding?.apply {
            loadingErrorView.showError(
                getString(R.string.error_title_text),
                getString(R.string.unknown_error_dialog_body)
            )
            // Retry runs the same refresh as pull-to-refresh.
            loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    override fun onKeyboardClosed() {
        // Closing the keyboard removes focus from the search bar; onKeyboardOpened does nothing.
        binding?.searchBar?.focus(false)
    }

    override fun onKeyboardOpened() { }
}
