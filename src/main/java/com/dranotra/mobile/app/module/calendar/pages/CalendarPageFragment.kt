/*
 * Shows one calendar week as a page: a week strip with event markers above a scrollable list of
 * cells, with pull-to-refresh. The fragment is the passive view of an MVP pair. onViewCreated
 * reads the week date and offset from the arguments that newInstance stored, builds and attaches
 * the presenter, then calls pageCreated. Later lifecycle callbacks are forwarded to the presenter,
 * which drives the screen back through the View methods. The presenter is detached only in
 * onDestroy, so it can outlive the binding, and every view access goes through the nullable
 * binding.
 */
package com.dranotra.mobile.app.module.calendar.pages

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentCalendarPageBinding
import com.dranotra.mobile.app.module.calendar.birthday.BirthdaysFragment
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.calendar.schedules.ScheduleListFragment
import com.dranotra.mobile.app.module.calendar.shift.ShiftDetailsFragment
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.Date

class CalendarPageFragment : FAFragment(), CalendarPageMVPInterfaces.View {
    private var binding: FragmentCalendarPageBinding? = null
    /**
     * Created once per fragment instance and attached to each newly created RecyclerView, so the
     * list items survive a view rebuild.
     */
    private var adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: CalendarPageMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * The last known first visible row, updated on every scroll and read only by scrollToTop.
     */
    private var currentRecyclerViewPosition = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and without the container; the root is
        // returned for the system to attach.
        binding = FragmentCalendarPageBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy, and presenter callbacks that
        // arrive after this fall through the safe calls and do nothing.
        binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = this.adapter

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the LinearLayoutManager installed above.
                currentRecyclerViewPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        })

        // Without arguments no presenter is created, and every later presenter call does nothing.
        arguments?.apply {
            // The cast is non-null, so a bundle without a week date throws here.
            val weekDate = getSerializable(WEEK_DATE_EXTRAS) as Date
            val weekOffset = getInt(WEEK_OFFSET_EXTRAS)

            binding?.calendarWeekView?.setWeekFromDate(weekDate)

            this@CalendarPageFragment.presenter = CalendarPagePresenter(
                    weekDate,
                    weekOffset,
                    model.userDataManager,
                    model.calendarDataManager,
                    model.analytics,
                    model.eventBus
            )

            // The presenter is attached before pageCreated below, so it can already call back into
            // this view.
            presenter?.attach(this@CalendarPageFragment)
        }

        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }

        presenter?.pageCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here rather than in onDestroyView keeps the presenter across view recreation.
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.pageSelected()
    }

    override fun resumeFragmentLifecycleEvent() {
        super.resumeFragmentLifecycleEvent()
        presenter?.pageResumed()
    }

    /**
     * The elvis branch runs only when the presenter is null. It posts one retry 150 ms later on
     * the current thread's looper, and if the presenter is still null then, the call is dropped.
     */
    fun onPageVisibleToUser() {
        // The presenter may not exist yet; retry shortly after
        presenter?.pageVisibleToUser() ?: Handler().postDelayed({
           presenter?.pageVisibleToUser()
           }, 150)
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-screen loading view is skipped,
        // so two indicators never appear together.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever of them startLoading turned on.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateEventBubbles(dateEventList: List<Date>) {
        binding?.calendarWeekView?.updateEventsForDates(dateEventList)
    }
    override fun updateEventList(views: List<ViewItem>) {
        // Replaces the whole list rather than merging it with the current items.
        adapter.replaceItems(views)
    }

    override fun showEmptyList() {
        // The empty state reuses the error view, with a message and a background image.
        binding?.loadingErrorView?.showError(
            errorMessage = this.getString(R.string.empty_calendar_page_body),
            imgResIdBackground = R.drawable.calendar_empty_view
        )
    }

    override fun navigateToProfile(userId: String, fromCalendar: Boolean) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId, openedFromCalendar = fromCalendar))
    }

    override fun navigateToBirthdayList(users: List<User>, date: Date) {
        fragmentNavigation.pushFragment(BirthdaysFragment.newInstance(users, date))
    }

    override fun navigateToShift(shift: Shift) {
        fragmentNavigation.pushFragment(ShiftDetailsFragment.newInstance(shift))
    }

    override fun navigateToExchange(exchangeId: String) {
        fragmentNavigation.pushFragment(ExchangeDetailFragment.newInstance(exchangeId = exchangeId))
    }

    override fun navigateToEvent(eventViewModel: EventViewModel) {
        fragmentNavigation.pushFragment(EventDetailsFragment.newInstance(eventViewModel = eventViewModel, openedFromCalendar = true))
    }

    override fun openSchedules(weekStartDate: Date) {
        fragmentNavigation.pushFragment(ScheduleListFragment.newInstance(weekStartDate = weekStartDate))
    }

    override fun showErrorToast(@StringRes bodyRes: Int) {
        context?.let { Toast.makeText(it, bodyRes, Toast.LENGTH_SHORT).show() }
    }

    override fun createActionSheet(actionSheet: ActionSheetDialog) {
        // The tag names the action sheet in the child fragment manager.
        actionSheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun removeExchangeCell(exchangeId: String) {
        adapter.removeExchangeCell(exchangeId)
    }

    override fun eventRemoved() {
        // A removed event forces a reload that bypasses the cache, so the deleted item cannot
        // reappear.
        presenter?.refresh(fromCache = false)
    }

    override fun showDialog(@StringRes title: Int, @StringRes body: Int) {
        // Passing 0 as the negative button resource means this dialog shows only the OK button,
        // and no action is given.
        showDialogWithAction(title, body, R.style.AlertDialogTheme, R.string.dialog_ok, 0)
    }

    override fun showDialogWithAction(@StringRes title: Int, @StringRes body: Int, theme: Int, @StringRes positiveBtnRes: Int, @StringRes negativeButtonRes: Int, action: (() -> Unit)?) {
        context?.apply {
            val builder = AlertDialog.Builder(this, theme)
                .setTitle(this.getString(title))
                .setMessage(this.getString(body))
                .setPositiveButton(this.getString(positiveBtnRes)) { _, _ ->
                    action?.invoke()
                }

            // A resource id of 0 means no negative button. When present, the negative button just
            // closes the dialog.
            if(negativeButtonRes != 0) builder.setNegativeButton(this.getString(negativeButtonRes)) { _, _ -> }

            builder.show()
        }
    }

    override fun startLoadingDialog() {
        context?.apply {
            // Created lazily on first use and then reused, so repeated calls show the same dialog
            // instead of stacking new ones.
            if(progressDialog == null){
                progressDialog = ProgressDialog(this).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * The decision uses the last recorded first visible row. At row 10 the list animates straight
     * to 0. At row 40 it first jumps to row 15 and then animates the remaining 15 rows.
     */
    fun scrollToTop() {
        // Jump close to the top first so long lists don't animate through every item
        if(currentRecyclerViewPosition <= 15) {
            binding?.recyclerView?.smoothScrollToPosition(0)
        } else {
            binding?.recyclerView?.scrollToPosition(15)
            binding?.recyclerView?.smoothScrollToPosition(0)
        }
    }

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them.
         */
        private const val WEEK_DATE_EXTRAS = "week_date_extras"
        private const val WEEK_OFFSET_EXTRAS = "week_offset_extras"

        /**
         * Creates an instance of CalendarPageFragment and loads a bundle with the proper start date and week offset.
         * @param date from which to start the week.
         * @param weekOffset offset of the week.
         */
        fun newInstance(date: Date, weekOffset: Int): CalendarPageFragment {
            // The date is stored as a Serializable, which is why onViewCreated casts it back to
            // Date.
            val args = Bundle().apply {
                putSerializable(WEEK_DATE_EXTRAS, date)
                putInt(WEEK_OFFSET_EXTRAS, weekOffset)
            }
            return CalendarPageFragment().apply {
                arguments = args
            }
        }
    }
}
