/*
 * Shows a list of the user's completed forms, either submitted ones or drafts, in a browse mode or
 * a search mode chosen by the enum argument stored in the fragment's bundle. onViewCreated reads
 * that argument, creates and attaches a presenter, wires the toolbar, list, pull-to-refresh and
 * either a search button or a search bar, and only then calls presenter.created(). From then on
 * the presenter drives the screen through the View methods below: loading indicators, replacing or
 * appending list items, empty and error states, and opening detail screens. The view binding
 * exists only between onCreateView and onDestroyView, while the adapter is a field that lives as
 * long as the fragment.
 */
package com.dranotra.mobile.app.module.forms.completed.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FormsCompletedListFragmentBinding
import com.dranotra.mobile.app.module.forms.completed.details.FormCompletedDetailActivity
import com.dranotra.mobile.app.module.forms.details.FormDetailActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.ncapdevi.fragnav.FragNavTransactionOptions

class FormsCompletedListFragment : FAFragment(), FormsCompletedListMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {
    /**
     * Two browse modes, each with a search counterpart. It is Serializable so it can be stored in
     * the arguments Bundle.
     */
    enum class FormsCompletedPageFilter : java.io.Serializable {
        /* Non-searching */
        Submitted,
        Drafts,
        /* Searching */
        SubmittedSearch,
        DraftsSearch
    }

    companion object {
        /**
         * Without arguments the fragment skips all setup in onViewCreated, so instances should
         * come from here; the filter defaults to Submitted.
         */
        fun newInstance(formsCompletedPageFilter: FormsCompletedPageFilter = FormsCompletedPageFilter.Submitted) =
            FormsCompletedListFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(FORMS_COMPLETED_PAGE_FILTER, formsCompletedPageFilter)

                arguments = bundle
            }

        private const val FORMS_COMPLETED_PAGE_FILTER = "FORMS_COMPLETED_PAGE_FILTER"
    }

    /**
     * Only registered in the search modes; drops the search bar's focus when the keyboard hides.
     */
    override fun onKeyboardClosed() {
        binding?.searchBar?.focus(false)
    }

    override fun onKeyboardOpened() {}

    /**
     * Null until onViewCreated runs with arguments, so every call goes through ?. and is ignored
     * before then.
     */
    private var presenter: FormsCompletedListMVPInterfaces.Presenter? = null

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; presenter callbacks that arrive with no
     * view become no-ops through ?.
     */
    private var binding: FormsCompletedListFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent ViewGroup, so the root is not attached to the container here.
        binding = FormsCompletedListFragmentBinding.inflate(layoutInflater)
        return binding!!.root
    }

    /**
     * The safe cast leaves hosts other than MainActivity untouched; the bottom bar is not made
     * visible again here.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    /**
     * The presenter is detached in onDestroyView, which always runs first for a fragment with a
     * view; detaching again here would unregister it from the bus twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * The presenter is detached but kept in the field; a recreated view gets a new presenter from
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getSerializable returns null for a bundle without the filter key, and the non-null cast
        // then throws.
        arguments?.let { args ->
            /* Get filter arguments */
            val formsCompletedPageFilter =
                (args.getSerializable(FORMS_COMPLETED_PAGE_FILTER) as FormsCompletedPageFilter)

            /* Initiate a new presenter */
            presenter = FormsCompletedListPresenter(
                formsCompletedPageFilter,
                model.userDataManager,
                model.formsDataManager,
                model.eventBus,
            ).also { it.attach(this) }

            // Non-null here because onCreateView has already set it.
            binding?.let { binding ->
                /* Set the toolbar title based on the filter */
                binding.toolbar.title = when (formsCompletedPageFilter) {
                    // Each search mode reuses the title of its browse mode.
                    FormsCompletedPageFilter.Submitted -> getString(R.string.forms_submitted_title)
                    FormsCompletedPageFilter.SubmittedSearch -> getString(R.string.forms_submitted_title)
                    FormsCompletedPageFilter.Drafts -> getString(R.string.drafts_submitted_title)
                    FormsCompletedPageFilter.DraftsSearch -> getString(R.string.drafts_submitted_title)
                }

                // The keyboard is dismissed before going back so it does not stay open after this
                // screen leaves.
                binding.toolbar.setNavigationOnClickListener {
                    dismissKeyboard()
                    activity?.onBackPressed()
                }

                binding.recyclerView.layoutManager = LinearLayoutManager(context)
                // The fragment-level adapter is reattached, so its items survive a view being
                // recreated.
                binding.recyclerView.adapter = adapter
                // The presenter decides whether reaching the end of the list loads another page.
                binding.recyclerView.addOnScrollToBottomListener {
                    presenter?.scrolledToBottom()
                }

                // startLoading checks isRefreshing, so a pull-to-refresh does not also show the
                // full-screen loader.
                binding.refreshLayout.setOnRefreshListener {
                    presenter?.refresh()
                }

                /* Setup the correct configuration based on the filter */
                when (formsCompletedPageFilter) {
                    // Browse modes show a back arrow and a search button instead of the search
                    // bar.
                    FormsCompletedPageFilter.Submitted, FormsCompletedPageFilter.Drafts -> {
                        binding.toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back)

                        binding.searchBar.visibility = View.GONE
                        binding.searchButtonContainer.visibility = View.VISIBLE
                        binding.searchButton.setOnClickListener {
                            // Enter, exit, pop-enter and pop-exit animations: the search screen
                            // fades in over this one and fades out when popped, while this screen
                            // stays in place.
                            val options = FragNavTransactionOptions.newBuilder()
                                .customAnimations(
                                    R.anim.fade_in_anim,
                                    R.anim.remain_anim,
                                    R.anim.remain_anim,
                                    R.anim.fade_out_anim
                                )
                                .build()

                            // Pushes a new fragment in the matching search mode, for example
                            // Drafts becomes DraftsSearch.
                            fragmentNavigation.pushFragment(
                                newInstance(
                                    if (formsCompletedPageFilter == FormsCompletedPageFilter.Submitted)
                                        FormsCompletedPageFilter.SubmittedSearch else FormsCompletedPageFilter.DraftsSearch
                                ),
                                options
                            )
                        }


                    }
                    // Search modes show a close icon and the search bar, and listen for the
                    // keyboard closing.
                    FormsCompletedPageFilter.SubmittedSearch, FormsCompletedPageFilter.DraftsSearch -> {
                        binding.toolbar.setNavigationIcon(R.drawable.ic_close_white)

                        /* Attach keyboard key handler */
                        attachKeyboardListener(this)

                        /* Switch visibility of search views */
                        binding.searchButtonContainer.visibility = View.GONE
                        binding.searchBar.visibility = View.VISIBLE

                        /* Attach search handler and clear handler */
                        binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                            override fun onSearchClicked(searchQuery: String) {
                                /* Send resulting search query to external searchQuery handler. An empty string should be
                * interpreted the same as no searchQuery (as if the search was cleared). */
                                presenter?.search(if (searchQuery.isEmpty()) null else searchQuery)
                            }

                            // Typing alone does not trigger a search; only onSearchClicked and
                            // onClear reach the presenter.
                            override fun onSearch(searchQuery: String) {

                            }

                            // Clearing is treated like submitting an empty query, so search(null)
                            // is called. It is posted to the UI thread.
                            override fun onClear() {
                                activity?.runOnUiThread {
                                    presenter?.search(null)
                                }
                            }
                        })
                    }
                }

                // Called last, so callbacks such as showSearchDefaultState find the views and
                // listeners already in place.
                presenter?.created()
            }
        }
    }

    /**
     * Built with the fragment rather than the view, so it can be reused by a recreated view.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun startLoading() {
        /* Only start loading if the last loading job is not being displayed by the refreshLayout */
        if (binding?.refreshLayout?.isRefreshing == true) return

        /* Show the view to the user */
        binding?.loadingErrorView?.isLoading(true)
    }

    /**
     * Both indicators are reset whichever one was showing.
     */
    override fun stopLoading() {
        /* Tell the swipe-refresh layout that we're done loading */
        binding?.refreshLayout?.isRefreshing = false

        /* Alert loadingErrorView that we're done loading */
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Replaces the whole list, for example after a refresh or a new search; appendToList adds the
     * next page at the end.
     */
    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun appendToList(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    /**
     * Uses the same illustrations as showUnknownError, but only the error state offers a retry
     * that calls refresh.
     */
    override fun showEmptyList() {
        binding?.loadingErrorView?.apply {
            showError(
                errorTitle = getString(R.string.form_list_empty_title),
                errorMessage = getString(R.string.form_list_empty_description),
                imgResIdBackground = R.drawable.surveys_empty_list_background,
                imgResIdForeground = R.drawable.surveys_empty_list_foreground
            )
        }
    }

    override fun showUnknownError() {
        binding?.loadingErrorView?.apply {
            showError(
                errorTitle = getString(R.string.error_title_text),
                errorMessage = getString(R.string.unknown_error_dialog_body),
                imgResIdBackground = R.drawable.surveys_empty_list_background,
                imgResIdForeground = R.drawable.surveys_empty_list_foreground
            )

            /* Set up a retry option */
            onRetry(
                btnTextRes = R.string.try_again,
                btnIcon = R.drawable.ic_refresh,
                listener = { presenter?.refresh() }
            )
        }
    }

    /**
     * Opens the completed-form detail screen, which slides up over this one.
     */
    override fun openForm(id: String) {
        // Does nothing if the fragment is detached and has no context.
        context?.let {
            it.startActivity(FormCompletedDetailActivity.newIntent(it, id))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    /**
     * Opens the form screen with the extra true flag, using the same slide-up transition as
     * openForm.
     */
    override fun editForm(id: String) {
        context?.let {
            it.startActivity(FormDetailActivity.newIntent(it, id, true))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    /**
     * Appends the loading card at the end of the list. hideListLoader removes that same instance,
     * so the presenter must pass the same object to both.
     */
    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    //Search related
    override fun showSearchDefaultState() {
        // Focuses the search bar, opens the keyboard and shows the prompt for an empty search.
        binding?.searchBar?.focus(true)
        openKeyboard()

        binding?.loadingErrorView?.apply {
            showError(
                errorTitle = getString(R.string.forms_search_title),
                errorMessage = getString(R.string.forms_search_body)
            )
        }
    }

    /**
     * The query is inserted into the format string from the resource.
     */
    override fun showSearchNotFoundError(searchQuery: String) {
        binding?.loadingErrorView?.apply {
            showError(
                errorTitle = getString(R.string.forms_search_not_found_title),
                errorMessage = String.format(
                    getString(R.string.forms_search_not_found_body),
                    searchQuery
                )
            )
        }
    }


    override fun openBottomSheet(dialog: ActionSheetDialog) {
        // The tag names the dialog inside the child fragment manager.
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    /**
     * The OK button has an empty listener, so pressing it only closes the dialog.
     */
    override fun showErrorDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.error_title_text))
                .setMessage(it.getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(it.getString(R.string.ok)) { dialogInterface, i -> }
                .show()
        }
    }

    override fun removeItem(formId: String) {
        // Delegates to an inherited helper that works on the adapter by form id.
        removeFormItem(adapter, formId)
    }

    override fun insertItemAtTop(viewItem: ViewItem) {
        // After inserting, the list scrolls to the top so the new item is in view.
        insertFormItemAtTop(adapter, viewItem)
        binding?.recyclerView?.scrollToTop(true)
    }
}
