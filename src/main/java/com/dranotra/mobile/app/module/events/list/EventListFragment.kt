/*
 * Shows a scrolling list of events for one filter (upcoming or past), passed in the arguments by
 * newInstance. onCreate builds a presenter from that filter and attaches this fragment as its
 * view, and onDestroy detaches it. The presenter then drives the screen through the View callbacks
 * below: loading indicators, replacing, appending and updating list items, empty or error states,
 * and navigation. The view binding exists only between onCreateView and onDestroyView, so every UI
 * call goes through a null-safe binding and does nothing outside that window.
 */
package com.dranotra.mobile.app.module.events.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.databinding.EventListFragmentBinding
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class EventListFragment : FAFragment(), EventListMVPInterfaces.View {

    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view hierarchy alive.
     */
    private var binding: EventListFragmentBinding? = null
    private var presenter: EventListMVPInterfaces.Presenter? = null
    /**
     * Created with the fragment, so list items survive view recreation while the fragment itself
     * lives.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventListFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, presenter stays null, every presenter call becomes a no-op,
        // and the toolbar title is empty. When arguments exist they must hold the filter, because
        // the cast to the non-null filter type throws on a missing value.
        arguments?.let { bundle ->
            val filter = bundle.getSerializable(EVENTS_FILTER) as EventDataManager.EventsFilter
            presenter = EventListPresenter(model.eventDataManager, filter, model.analytics, model.eventBus)
            presenter?.attachView(this)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.adapter = adapter
        // Reaching the bottom asks the presenter for the next page, which arrives through
        // showListLoader, appendListItems and hideListLoader.
        binding?.recyclerView?.addOnScrollToBottomListener {
            presenter?.listScrolledToBottom()
        }
        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refresh()
        }
        // Runs before the title is chosen, and the title reads the filter back from the presenter.
        // For example, a PAST filter gives event_list_past_title.
        presenter?.created()
        binding?.toolbar?.title = when (presenter?.filter) {
            EventDataManager.EventsFilter.UPCOMING -> view.context.getString(R.string.event_list_upcoming_title)
            EventDataManager.EventsFilter.PAST -> view.context.getString(R.string.event_list_past_title)
            else -> ""
        }
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        // During pull-to-refresh the swipe spinner already shows progress, so the full loading
        // view is not shown on top of it.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, because loading may have started from either refresh or the
        // initial load.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateListItems(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun updateEventListItem(eventId: String, item: ViewItem) {
        adapter.updateEvent(eventId, item)
    }

    override fun appendListItems(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The card goes at the end of the list, so it sits below the items already loaded.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        // Removes by item, so the presenter must pass the same card instance it gave to
        // showListLoader.
        adapter.remove(loadingCard)
    }

    override fun navigateToPastEvents() {
        // Pushes another copy of this fragment, so the past list reuses the same screen with a
        // different filter.
        fragmentNavigation.pushFragment(newInstance(EventDataManager.EventsFilter.PAST))
    }

    override fun navigateToEventDetails(eventViewModel: EventViewModel) {
        fragmentNavigation.pushFragment(EventDetailsFragment.newInstance(eventViewModel))
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.apply {
            val title = getString(R.string.empty_events_title)
            val description = getString(R.string.empty_events_description)
            showError(title, description, R.drawable.surveys_empty_list_background, R.drawable.surveys_empty_list_foreground)
        }
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.apply {
            val title = getString(R.string.error_title_text)
            val description = getString(R.string.unknown_error_dialog_body)
            showError(title, description)
        }
        // Retry runs the same refresh path as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    companion object {
        private const val EVENTS_FILTER = "EVENTS_FILTER"
        fun newInstance(eventsFilter: EventDataManager.EventsFilter) = EventListFragment().apply {
            // Stores the filter under EVENTS_FILTER, the key onCreate reads it back from.
            arguments = Bundle().apply { putSerializable(EVENTS_FILTER, eventsFilter) }
        }
    }
}
