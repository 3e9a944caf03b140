/*
 * Shows one week's schedules as a list and connects that screen to a ScheduleListPresenter.
 * newInstance puts the week's start date into the arguments. onViewCreated reads it back, builds
 * and attaches the presenter, and then calls created(), which sets the title and starts the first
 * load. The presenter then drives the screen through the view callbacks: loading state, empty
 * state, list items and opening a schedule. The binding is nulled in onDestroyView but the
 * presenter is only detached in onDestroy, so every callback uses null-safe calls and does nothing
 * while there is no view.
 */
package com.dranotra.mobile.app.module.calendar.schedules

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentScheduleListBinding
import com.dranotra.mobile.app.module.main.MainActivity

import java.util.Date

class ScheduleListFragment : FAFragment(), ScheduleListMVPInterfaces.View {

    companion object {
        private const val WEEK_START_DATE = "week_start_date"

        /**
         * The date is stored as a Serializable under WEEK_START_DATE, and onViewCreated casts it
         * straight back to Date.
         */
        fun newInstance(weekStartDate: Date): ScheduleListFragment {
            val args = Bundle()
            args.putSerializable(WEEK_START_DATE, weekStartDate)
            val fragment = ScheduleListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: FragmentScheduleListBinding? = null
    /**
     * The adapter is created once per fragment instance, so a recreated view is given the same
     * adapter and the items it already holds.
     */
    private var adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: ScheduleListMVPInterfaces.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentScheduleListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Without arguments no presenter is built, so the refresh listener and the created() call
        // below do nothing.
        arguments?.let {
            val weekStartDate = it.getSerializable(WEEK_START_DATE) as Date

            val userDataManager = model.userDataManager
            val calendarDataManager = model.calendarDataManager
            val presenter = ScheduleListPresenter(
                    weekStartDate,
                    userDataManager,
                    calendarDataManager
            )
            this.presenter = presenter
            presenter.attach(this)
        }
        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refresh()
        }
        // This must come after attach: created() sets the title and calls startLoading through the
        // attached view, and any view call made before attach would be lost.
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE

        presenter?.resumed()
    }

    override fun setToolbarTitle(weekNumber: String) {
        binding?.toolbar?.title = weekNumber
    }

    override fun startLoading() {
        // During a pull-to-refresh the swipe spinner is already visible, so the overlay loader is
        // skipped to avoid showing two indicators; stopLoading clears both.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showEmptyList() {
        binding?.loadingErrorView?.showError(
                errorTitle = getString(R.string.empty_schedule_title),
                errorMessage = getString(R.string.empty_schedule_description),
                imgResIdBackground = R.drawable.empty_schedule_background,
                imgResIdForeground = R.drawable.empty_schedule_foreground)
        // Retry on the empty state goes through refresh(), so the week's cache is cleared before
        // reloading, the same as a pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.empty_schedule_button, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun openSchedule(pdfURL: String) {
        // The URL is passed as-is to whichever activity handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pdfURL))
        startActivity(intent)
    }

}
