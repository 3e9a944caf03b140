package com.dranotra.mobile.app.module.forms.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FormsListFragmentBinding
import com.dranotra.mobile.app.module.forms.completed.list.FormsCompletedListFragment
import com.dranotra.mobile.app.module.forms.details.FormDetailActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.io.Serializable
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Shows a paged list of forms in one of two modes, chosen by the FormsPageFilter argument. All
 * mode shows a search button that opens a new instance in Search mode. Search mode shows a search
 * bar that sends queries to the presenter. The presenter drives the screen back through the View
 * callbacks below: loading, replacing or appending rows, and empty and error states.
 */
class FormsListFragment : FAFragment(), FormsListMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    companion object {
        private const val FORMS_PAGE_FILTER = "FORMS_PAGE_FILTER"
        /**
         * The filter is stored under FORMS_PAGE_FILTER and cast back in onViewCreated. With no
         * arguments, onViewCreated sets up nothing, and if the key is missing the non-null cast
         * fails, so instances should come from this factory.
         */
        fun newInstance(formsPageFilter: FormsPageFilter = FormsPageFilter.All): FormsListFragment {
            val frag = FormsListFragment()
            val args = Bundle()
            args.putSerializable(FORMS_PAGE_FILTER, formsPageFilter)
            frag.arguments = args
            return frag
        }
    }

    enum class FormsPageFilter : Serializable { All, Search }

    /**
     * Set in onCreateView and cleared on destroy. Every callback reaches views through ?., so a
     * presenter call that arrives after the view is gone does nothing.
     */
    private var binding: FormsListFragmentBinding? = null
    private var presenter: FormsListMVPInterfaces.Presenter? = null
    /**
     * Created with the fragment rather than the view, so it outlives view recreation;
     * onViewCreated attaches it to each new RecyclerView.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and no parent container; the binding
        // root becomes the fragment view.
        binding = FormsListFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter?.detach()
        }
        binding = null
    }

    /**
     * Detaching here stops the presenter from calling into a view that no longer exists; if the
     * view is recreated, onViewCreated builds and attaches a fresh presenter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (presenter != null) {
            presenter?.detach()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            val filter = args.getSerializable(FORMS_PAGE_FILTER) as FormsPageFilter
            // The presenter is attached before any listener below can call it, so scroll, refresh
            // and search events always reach an attached presenter.
            presenter = FormsListPresenter(filter, model.userDataManager, model.formsDataManager).apply { attach(this@FormsListFragment) }
            binding?.let { bind ->
                bind.toolbar.setNavigationOnClickListener {
                    dismissKeyboard()
                    activity?.onBackPressed()
                }
                bind.recyclerView.layoutManager = LinearLayoutManager(context)
                bind.recyclerView.adapter = adapter
                // Reaching the bottom asks the presenter for the next page, which answers through
                // showListLoader, appendToList and hideListLoader.
                bind.recyclerView.addOnScrollToBottomListener {
                    presenter?.scrolledToBottom()
                }
                bind.refreshLayout.setOnRefreshListener {
                    presenter?.refresh()
                }

                when (filter) {
                    FormsPageFilter.All -> {
                        bind.toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back)
                        bind.searchBar.visibility = View.GONE
                        bind.searchButtonContainer.visibility = View.VISIBLE
                        // Pushes a Search-mode instance over this one with fade animations, so the
                        // All list stays underneath on the navigation stack and returns on back.
                        bind.searchButton.setOnClickListener {
                            val options = FragNavTransactionOptions.newBuilder()
                                .customAnimations(R.anim.fade_in_anim, R.anim.remain_anim, R.anim.remain_anim, R.anim.fade_out_anim)
                                .build()
                            fragmentNavigation.pushFragment(newInstance(FormsPageFilter.Search), options)
                        }
                    }
                    FormsPageFilter.Search -> {
                        bind.toolbar.setNavigationIcon(R.drawable.ic_close_white)
                        // The keyboard listener is only registered in Search mode, so
                        // onKeyboardClosed only clears search focus on the search screen.
                        attachKeyboardListener(this)
                        bind.searchButtonContainer.visibility = View.GONE
                        bind.searchBar.visibility = View.VISIBLE
                        bind.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                            override fun onSearch(searchQuery: String) {
                            }

                            override fun onSearchClicked(searchQuery: String) {
                                // An empty query is sent as null, the same value onClear sends.
                                // For example, submitting "" resets the search rather than
                                // searching for an empty string.
                                presenter?.search(if (searchQuery.isEmpty()) null else searchQuery)
                            }

                            override fun onClear() {
                                activity?.runOnUiThread {
                                    presenter?.search(null)
                                }
                            }
                        })
                    }
                }
                // Called last, after the mode-specific wiring, so the presenter's first callbacks
                // (such as showSearchDefaultState) find the widgets and listeners ready. It sits
                // inside binding?.let, so with no binding the presenter is attached but never told
                // it was created.
                presenter?.created()
            }
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        // If the host is not MainActivity, the as? cast gives null and nothing is hidden.
        val bottomBar = activity?.let { (it as? MainActivity)?.bottomBar }
        bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        // Pull-to-refresh already shows its own spinner
        if (binding?.refreshLayout?.isRefreshing == true) return
        // Only reached when no pull-to-refresh is running, so at most one spinner shows.
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators whichever one startLoading turned on.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateList(views: List<ViewItem>) {
        // Replaces the whole list, for first loads, refreshes and new searches, while appendToList
        // adds a further page at the end.
        adapter.replaceItems(views)
    }

    override fun appendToList(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showEmptyList() {
        // The empty state offers no retry action, unlike showUnknownError.
        binding?.loadingErrorView?.let {
            val title = getString(R.string.form_list_empty_title)
            val description = getString(R.string.form_list_empty_description)
            it.showError(
                title,
                description,
                R.drawable.surveys_empty_list_background,
                R.drawable.surveys_empty_list_foreground
            )
        }
    }

    override fun showUnknownError() {
        binding?.let {
            it.loadingErrorView.showError(
                getString(R.string.error_title_text),
                getString(R.string.unknown_error_dialog_body),
                R.drawable.surveys_empty_list_background,
                R.drawable.surveys_empty_list_foreground
            )
            // Retry follows the same presenter path as pull-to-refresh.
            it.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    override fun openForm(id: String) {
        context?.let {
            it.startActivity(FormDetailActivity.newIntent(it, id))
            // Slides the detail screen up while the current screen stays in place.
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openSubmittedForms() {
        fragmentNavigation.pushFragment(FormsCompletedListFragment.newInstance(FormsCompletedListFragment.FormsCompletedPageFilter.Submitted))
    }

    override fun openDraftForms() {
        fragmentNavigation.pushFragment(FormsCompletedListFragment.newInstance(FormsCompletedListFragment.FormsCompletedPageFilter.Drafts))
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The loader card goes in as the last row. hideListLoader removes it by that instance, so
        // the presenter must pass the same object to both calls.
        adapter.addAll(arrayListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun showSearchDefaultState() {
        // Focuses the bar and opens the keyboard so typing can start at once, with a prompt in
        // place of list results.
        binding?.searchBar?.focus(true)
        openKeyboard()
        binding?.loadingErrorView?.showError(
            getString(R.string.forms_search_title),
            getString(R.string.forms_search_body)
        )
    }

    override fun showSearchNotFoundError(searchQuery: String) {
        binding?.loadingErrorView?.showError(
            getString(R.string.forms_search_not_found_title),
            String.format(getString(R.string.forms_search_not_found_body), searchQuery)
        )
    }

    override fun onKeyboardClosed() {
        // Closing the keyboard drops search bar focus, which keeps the bar's focus in step with
        // the keyboard.
        binding?.searchBar?.focus(false)
    }

    override fun onKeyboardOpened() {}
}
