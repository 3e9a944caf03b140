/*
 * Shows a calendar one week per pager page, bounded between a date ten years back and one nine
 * years ahead, with a month grid that can be toggled over it to jump to a date. The today chip,
 * the next and previous buttons and the month grid all work by changing the pager's current index,
 * which the pager adapter maps to and from dates. A presenter built from the shared model is
 * attached once the views are wired, drives the filter bar through updateFilterBar, and is
 * detached in onDestroy. Tab and lifecycle callbacks from the host are passed on to whichever week
 * page the adapter reports as current.
 */
package com.dranotra.mobile.app.module.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.FragmentCalendarBinding
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangeActivity
import com.dranotra.mobile.app.module.calendar.views.custom_calendar.CalendarMonthView
import com.dranotra.mobile.app.module.main.MainActivity
import java.util.Date

class CalendarFragment: FAMainPageFragment(), CalendarMVPInterfaces.View {

    var binding: FragmentCalendarBinding? = null

    private lateinit var pagerAdapter: WeekPagerAdapter
    private var presenter: CalendarMVPInterfaces.Presenter? = null

    /**
     * Both bounds are computed once per fragment instance, and the same pair goes to the month
     * grid and the pager adapter so that their date ranges match.
     */
    private val minDate = DateHelper.getDate(day = 1, month = 0, yearOffset = -10)
    private val maxDate = DateHelper.getDate(day = 31, month = 11, yearOffset = 9)

    /**
     * Registered in a field initializer so that registration happens before the fragment is
     * created, as registerForActivityResult requires; the result callback does nothing.
     */
    val addExchangeContract: ActivityResultLauncher<AddExchangeActivity.AddExchangeConfig> =
        registerForActivityResult(AddExchangeActivity.Contract()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCalendarBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_new_exchange -> {
                    context?.let {
                        addExchangeContract.launch(AddExchangeActivity.AddExchangeConfig())
                        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
                    }
                }
                R.id.action_date_picker -> {
                    // Opening the grid positions it at the date of the week page now shown and
                    // logs an analytics event; closing it logs nothing.
                    if (binding?.calendarMonthView?.isVisible == true) {
                        binding?.calendarMonthView?.hide()
                    } else {
                        binding?.viewPager?.currentItem?.also {
                            binding?.calendarMonthView?.show(pagerAdapter.getDateByIndex(it))
                            model.analytics.logOpenMonthlyCalendar()
                        }
                    }
                }
            }

            true
        }

        // Because the adapter is lateinit, the callbacks below that touch pagerAdapter throw if
        // they run before onViewCreated.
        pagerAdapter = WeekPagerAdapter(childFragmentManager, minDate, maxDate)

        binding?.calendarMonthView?.setupCalendar(minDate, maxDate)
        // Keeps up to four week pages on each side of the current one alive.
        binding?.viewPager?.offscreenPageLimit = 4
        binding?.viewPager?.adapter = pagerAdapter

        // posIndex is today's page, fixed when the view is created; the today chip and the
        // page-change listener both measure against it.
        val posIndex = pagerAdapter.getIndexByDate(Date())
        binding?.viewPager?.currentItem = pagerAdapter.getIndexByDate(Date())
        // The chip starts hidden because the pager opens on today's page.
        binding?.todayChip?.hide()

        binding?.viewPager?.addOnPageChangeListener(
            CalendarFragmentPageChangeListener(posIndex, this)
        )
        pagerAdapter.addCurrentFragmentChangedListener(CalendarFragmentCurrentFragmentListener)

        binding?.todayChip?.setOnClickListener {
            binding?.viewPager?.currentItem = posIndex
        }

        binding?.calendarMonthView?.calendarDateListener = object: CalendarMonthView.CalendarDateSelector {
            override fun onDateSelected(date: Date) {
                binding?.calendarMonthView?.hide()
                val index = pagerAdapter.getIndexByDate(date)
                // A negative index means the date lies outside the adapter's range, so only the
                // grid is hidden.
                if (index < 0) return
                binding?.viewPager?.currentItem = index
            }
        }

        binding?.let {
            // ViewPager clamps out-of-range items, so these buttons stop at the first and last
            // week.
            it.nextPage.setOnClickListener { _ ->
                it.viewPager.currentItem = it.viewPager.currentItem + 1
            }
            it.previousPage.setOnClickListener { _ ->
                it.viewPager.currentItem = it.viewPager.currentItem - 1
            }
        }


        presenter = CalendarPresenter(
            calendarDataManager = model.calendarDataManager,
            userDataManager = model.userDataManager,
            analytics = model.analytics,
            eventBus = model.eventBus
        )
        // The view is attached before created() so the presenter can call back, for example into
        // updateFilterBar; the menu item's visibility is read after that.
        presenter?.attachView(this)
        presenter?.created()
        binding?.toolbar?.menu?.findItem(R.id.action_new_exchange)?.isVisible = presenter?.hasFlexchange() == true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun willAppear() {
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun resumeFragmentLifecycleEvent() {
        // Skipped while the adapter has no current page.
        pagerAdapter.currentFragment?.let {
            it.resumeFragmentLifecycleEvent()
            it.onPageVisibleToUser()
        }
    }

    override fun onTabSelected() {
        pagerAdapter.currentFragment?.onPageVisibleToUser()
    }

    /**
     * A repeat tap on the active tab closes the month grid and scrolls the current week to its
     * top.
     */
    override fun tabHostTabTouchedWhileAlreadyActive() {
        binding?.calendarMonthView?.hide()
        pagerAdapter.currentFragment?.scrollToTop()
    }

    override fun updateFilterBar(
        withAll: Boolean,
        filterItems: List<Pair<Int, Boolean>>,
        filterActions: (Int,Boolean) -> Unit
    ) {
        binding?.calenderFilterList?.createItems(withAll, filterItems, false, filterActions)
    }

    companion object {
        /**
         * The instance number is stored in the arguments, which the system restores when it
         * recreates the fragment.
         */
        fun newInstance(instance: Int): CalendarFragment {
            val args = Bundle()
            args.putInt(FAFragment.ARGS_INSTANCE, instance)
            val fragment = CalendarFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
