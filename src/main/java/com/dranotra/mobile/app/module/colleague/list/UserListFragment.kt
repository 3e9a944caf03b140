/*
 * Shows a paged, searchable list of colleagues with a birthday-count header, and hands all data
 * work to UserListPresenter. onViewCreated wires the toolbar, pull-to-refresh, search bar and
 * paging scroll listener, then builds the presenter and calls created(). The view is attached to
 * the presenter in onStart and detached in onStop. Presenter callbacks append or replace rows, add
 * or remove a loading card, drive the refresh spinner and push profile or birthday screens.
 */
package com.dranotra.mobile.app.module.colleague.list

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentColleaguesListBinding
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class UserListFragment : FAFragment(), UserListPresenter.ViewInterface {

    var binding: FragmentColleaguesListBinding? = null
    /**
     * Holds both UserListViewItem rows and LoadingCard entries, so code that needs only user rows
     * filters by type or searches for the card.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    var presenter: UserListPresenter? = null

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentColleaguesListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = this.adapter

        binding?.refreshLayout?.setOnRefreshListener {
            // Clearing the search text after the refresh request lets later end-of-list events
            // page again.
            presenter?.fetchUsers(true)
            binding?.searchBar?.text = ""
        }


        binding?.collegauesBirthdaysView?.setOnClickListener {
            presenter!!.didClickBirthdays()
        }

        val paginationScrollListener = object : OTPaginationScrollListener(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                // Paging runs only while the search text is blank, so filtered results are never
                // extended. For example, with "an" typed, reaching the end fetches nothing.
                if (binding?.searchBar?.text?.isBlank() == true) {
                    presenter?.fetchUsers()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }
        }
        binding?.recyclerView?.addOnScrollListener(paginationScrollListener)

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {
                // Clearing sends an empty query, the same as deleting all typed text.
                presenter?.onTextChanged("")
            }

            override fun onSearch(searchQuery: String) {
                presenter?.onTextChanged(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {
                //nothing
            }
        })

        // A new presenter is built from the inherited model each time the view is created.
        // created() runs here, before onStart attaches the view.
        presenter = UserListPresenter(model)
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter?.attachView(this)
    }

    override fun onStop() {
        presenter?.detachView()
        super.onStop()
    }


    // ViewInterface overrides

    override fun addUsers(items: List<UserListViewItem>) {
        // The adapter update is posted to the UI thread. If the activity is null, the update is
        // dropped.
        activity?.runOnUiThread {
            addUsers(adapter, items)
        }
    }

    override fun replaceUserList(items: List<UserListViewItem>) {
        activity?.runOnUiThread {
            adapter.replaceItems(items)
        }
    }

    override fun setBirthdayHeader(numberOfBirthdays: Int) {
        // A count of zero or less leaves the header text and colour as they were.
        if (numberOfBirthdays > 0) {
            val text = getString(R.string.number_of_birthdays_today, numberOfBirthdays)
            binding?.numberOfBirthdaysToday?.setTextColor(Color.BLACK)
            binding?.numberOfBirthdaysToday?.text = text
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun setRefreshing(shouldStartRefresh: Boolean) {
        binding?.refreshLayout?.let { refreshLayout ->
            refreshLayout.post {
                refreshLayout.isRefreshing = shouldStartRefresh
            }
        }
    }

    override fun openProfile(userId: String, currentUserId: String) {
        // currentUserId is not used; only userId reaches the profile screen.
        if (activity != null) {
            (activity as BaseActivity).hideKeyboard()
        }

        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openBirthdays() {
        if (activity != null) {
            (activity as BaseActivity).hideKeyboard()
        }
        fragmentNavigation.pushFragment(BirthdayListFragment())
    }

    override fun addListLoader() {
        addListLoader(adapter)
    }

    override fun removeListLoader() {
        removeListLoader(adapter)
    }

    // Private functions
    private fun addUsers(adapter: BasicRecyclerAdapter<ViewItem>, users: List<UserListViewItem>) {
        (adapter.items.filterIsInstance(UserListViewItem::class.java)).lastOrNull()?.isLast = false

        // The previous last user row has already lost its flag above, so only the newest page's
        // final row is marked. Example: with rows A, B(last) and incoming C, D, B becomes false
        // and D true. An empty page clears B and marks nothing.
        val user = users.lastOrNull()
        user?.isLast = true

        adapter.addAll(users)
    }

    private fun replaceUsers(adapter: BasicRecyclerAdapter<ViewItem>, users: List<UserListViewItem>) {
        // No earlier flag needs clearing because replaceItems drops the old rows.
        val user = users.lastOrNull()
        user?.isLast = true

        adapter.replaceItems(users)
    }

    private fun addListLoader(adapter: BasicRecyclerAdapter<ViewItem>) {
        // The loader is appended after all current rows, so it sits at the list end.
        adapter.addAll(mutableListOf(LoadingCard()))
    }

    private fun removeListLoader(adapter: BasicRecyclerAdapter<ViewItem>) {
        // Only the first LoadingCard is removed. indexOfFirst gives -1 when none exists, so
        // calling this without a loader does nothing.
        val position = adapter.items.indexOfFirst { it is LoadingCard }

        if (position == -1) return

        adapter.items.removeAt(position)
        // items is changed directly, so the adapter must be told which position went away.
        adapter.notifyItemRemoved(position)
    }

}
