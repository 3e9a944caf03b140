/*
 * Shows the user's notification schedule as a list whose content, loading state and errors all
 * come from a presenter. The presenter is attached in onCreate; onCreateView inflates the binding;
 * onViewCreated wires the toolbar, list and adapter and then asks the presenter to load. The
 * presenter pushes results back through the View methods here. Tapping a day pushes a day screen
 * on top. Between onDestroyView and the next onCreateView, the calls that go through the binding
 * do nothing.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.overview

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
import com.dranotra.mobile.app.databinding.NotificationScheduleFragmentBinding
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.day.NotificationScheduleDayFragment

class NotificationScheduleFragment : FAFragment(), NotificationScheduleMVPInterfaces.View {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so presenter
     * callbacks arriving outside that window are dropped.
     */
    private var binding: NotificationScheduleFragmentBinding? = null
    /**
     * Lives with the fragment rather than the view, so its items survive a view rebuild and are
     * set on the new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: NotificationScheduleMVPInterfaces.Presenter? = null

    companion object {
        fun newInstance(): NotificationScheduleFragment =
            NotificationScheduleFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater and the single-argument inflate, so the root is
        // not attached to the container here.
        binding = NotificationScheduleFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference avoids holding a destroyed view hierarchy while the fragment sits
        // under a day screen.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached only here, so a day saved while a day screen replaces this view still reaches
        // the presenter; its view calls go through the null-safe binding meanwhile.
        presenter?.detach()
    }

    /**
     * The presenter is built and attached here, once per fragment, and detached in onDestroy, so it
     * stays on the bus while a day screen has replaced this view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = NotificationSchedulePresenter(model.userDataManager, model.eventBus, model.analytics)
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            recyclerView.layoutManager = LinearLayoutManager(context)
            // Guarded because the adapter outlives the view; RecyclerView adapters refuse to
            // change this setting once they have observers, which a reused adapter can have.
            if (!adapter.hasStableIds()) adapter.setHasStableIds(true)
            recyclerView.adapter = adapter
            // Runs each time the view is created, so coming back from a day screen fetches the
            // schedule again.
            presenter?.created()
        }
    }

    /**
     * Forwarded from the FAFragment hook; the presenter's resumed does nothing.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Replaces every row; NotificationSchedulePresenter rebuilds the full list on each response
     * and only ever calls this.
     */
    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun appendItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun openDay(dayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel) {
        // Receives a copy of the day model from the presenter; edits come back through
        // NotificationScheduleDayChangeEvent on the bus.
        fragmentNavigation.pushFragment(NotificationScheduleDayFragment.newInstance(dayScheduleViewModel))
    }

    override fun showUnknownError() {
        // Inline error shown when fetching fails; retry goes to presenter.refresh, which starts a
        // new fetch and shows loading again.
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body))
            onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun showUnknownErrorDialog() {
        // Shown when saving fails, so the current list stays on screen; OK only dismisses, and
        // requireContext throws if the fragment is no longer attached.
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
            }
            .show()
    }
}
