/*
 * Shows one event's detail screen: a collapsing header with a cover image, title, date, extra text
 * and a response button, over a two-tab pager of info and discussion pages. newInstance stores the
 * event model and a calendar flag in the arguments. onViewCreated reads them, builds both pages,
 * creates the presenter, attaches this view and calls created(). From then on the presenter drives
 * the header through the update and show methods. Each of those does nothing once onDestroyView
 * has cleared the binding.
 */
package com.dranotra.mobile.app.module.events.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.widgets.OTTabBar
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventDetailsFragmentBinding
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.discussions_page.EventDiscussionsPageFragment
import com.dranotra.mobile.app.module.events.details.info_page.EventInfoPageFragment
import com.dranotra.mobile.app.module.events.guestlist.GenericStatePagerAdapter
import com.dranotra.mobile.app.module.events.guestlist.getCurrentFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import java.util.Date

class EventDetailsFragment : FAFragment(), EventDetailsMVPInterfaces.View {

    /**
     * Set in onCreateView and nulled in onDestroyView, so every header update uses safe calls and
     * is silently skipped while no view exists.
     */
    private var binding: EventDetailsFragmentBinding? = null
    /**
     * Assigned at the start of onViewCreated, so reading it earlier throws.
     */
    private lateinit var pagerAdapter: GenericStatePagerAdapter<FAFragment>
    /**
     * Stays null when the fragment has no arguments, and every presenter call is made with a safe
     * call.
     */
    private var presenter: EventDetailsMVPInterfaces.Presenter? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and no parent container, then returns
        // the root.
        binding = EventDetailsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The presenter is detached but kept, and a recreated view builds a new presenter in
        // onViewCreated.
        presenter?.detach()
    }

    override fun onStart() {
        // The bottom bar is hidden only when the host is MainActivity, and nothing in this class
        // shows it again.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)

        binding?.apply {
            // A limit of 2 covers both pages, so neither page is dropped while the other is shown.
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = pagerAdapter
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Let the newly shown page refresh itself
                    viewPager.getCurrentFragment(this@EventDetailsFragment.childFragmentManager)
                        ?.resumeFragmentLifecycleEvent()
                }
            })

            // Set the height of the cover image to two thirds of the window width (so screen width)
            val coverImageHeight = Math.floor(((view.context.resources.displayMetrics.widthPixels / 3f) * 2f).toDouble()).toInt()
            // For a 1080 px wide screen this gives floor(360 × 2) = 720 px.
            coverImage.layoutParams?.height = coverImageHeight

            close.setOnClickListener {
                activity?.onBackPressed()
            }

            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val halfHeight = appBarLayout.totalScrollRange / 2f
                // Example with totalScrollRange 400, so halfHeight is 200: an offset of -100 gives
                // 0, -300 gives -(-300 + 200) / 200 = 0.5, and -400 gives 1. Nothing changes
                // during the first half of the collapse.
                val scrollPercent =
                    if (-verticalOffset < halfHeight) 0f else -(verticalOffset + halfHeight) / halfHeight
                // The two alphas always add up to 1, so the close button fades out as the toolbar
                // fades in.
                close.alpha = 1 - scrollPercent
                toolbar.alpha = scrollPercent
            })
            // The titles must stay in the same order as the pages added in onViewCreated: info
            // first, then discussions.
            tabs.updateTabsWithPager(
                viewPager, *arrayOf(
                    getString(R.string.tab_events_details),
                    getString(R.string.tab_events_discussions)
                )
            )
            tabs.addOnTabSelectedListener(object :
                OTTabBar.TabSelectedListener() {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // Tapping the current tab again expands the header, then lets the visible page
                    // react, for example by scrolling to the top.
                    binding?.appBar?.setExpanded(true, true) // Reset sticky navbar
                    viewPager.getCurrentFragment(childFragmentManager)?.onPageReselected()
                }
            })
            headerLayout.eventBtn.setOnClickListener { presenter?.eventButtonClicked() }
        }

        // Without arguments, no pages are added and no presenter is created, so the header stays
        // unfilled.
        arguments?.let {
            // The double-bang throws if the model is missing; newInstance always stores it.
            val model = it.getParcelable<EventViewModel>(EVENT_VIEW_MODEL)!!
            val openedFromCalendar = it.getBoolean(OPENED_FROM_CALENDAR, false)
            // Info comes first and discussions second, matching the tab titles.
            pagerAdapter.addPages(
                        mutableListOf(
                            EventInfoPageFragment.newInstance(model) as FAPagerFragment,
                            EventDiscussionsPageFragment.newInstance(model) as FAPagerFragment
                        )
                    )

            // The local model shadows the fragment's own model property, so the third argument is
            // qualified to pass the fragment's value rather than the event.
            presenter = EventDetailsPresenter(model, openedFromCalendar, this@EventDetailsFragment.model).apply {
                attach(this@EventDetailsFragment)
            }

            // Called after attach so the presenter already has a view to fill the header into.
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // The visible page is refreshed first, and the presenter is told afterwards.
        binding?.viewPager?.getCurrentFragment(childFragmentManager)?.resumeFragmentLifecycleEvent()
        presenter?.resumed()
    }

    override fun updateHeaderImage(imgURL: String?) {
        binding?.coverImage?.apply {
            // Whatever imgURL is, null included, goes straight to Glide, which fades the image in
            // over 200 ms.
            Glide.with(context)
                .load(imgURL)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(this)
        }
    }

    override fun updateHeaderDate(startDate: Date, endDate: Date?, isFullDay:Boolean) {
        binding?.headerLayout?.eventDate?.apply {
            text = DateHelper.formatEventDate(context, startDate, endDate, isFullDay)
        }
    }

    override fun updateHeaderTitle(name: String, textColorRes: Int) {
        binding?.apply {
            toolbar?.title = name
            headerLayout?.eventName?.apply {
                text = name
                setTextColor(ContextCompat.getColor(context, textColorRes))
            }
        }
    }

    override fun updateHeaderSpotsLeftInfo(spotsLeft: Int?, deadline: Date?) {
        binding?.headerLayout?.eventExtraText?.apply {
            // Inside this apply block getString resolves to the fragment's method, because
            // TextView has no getString.
            val spotsLeftMessage = spotsLeft?.let { getString(R.string.event_spots_left_label, it) }

            val deadlineMessage = deadline?.let {
                // A deadline that has passed shows only the exceeded label, without a date.
                if (DateHelper.isDateInThePast(it)) {
                    context.getString(R.string.event_registration_deadline_exceeded_label)
                } else {
                    context.getString(R.string.event_registration_deadline_label,
                        DateHelper.basicDateTimeFormat(context, it))
                }
            }

            // With 3 spots and a future deadline both messages are joined by " - ". With only one
            // of them, that one is shown alone. With neither, the text is cleared to an empty
            // string.
            this.text = if (spotsLeft != null && deadlineMessage != null) {
                "$spotsLeftMessage - $deadlineMessage"
            } else {
                spotsLeftMessage ?: deadlineMessage ?: ""
            }
        }
    }

    override fun updateHeaderEventCanceledExtraInfo() {
        binding?.headerLayout?.eventExtraText?.apply {
            // This only replaces the text; whether it is visible is set separately by
            // showHeaderExtraInfo.
            text = getString(R.string.event_has_been_canceled)
        }
    }

    override fun showHeaderExtraInfo(shouldShow: Boolean) {
        binding?.headerLayout?.eventExtraText?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun showHeaderButton(shouldShow: Boolean) {
        binding?.headerLayout?.eventBtn?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Each of the three button states sets the icon, label, text colour and button colour
     * together, so switching state leaves none of the previous look behind.
     */
    override fun updateHeaderButtonNeutral() {
        binding?.headerLayout?.eventBtn?.apply {
            setStartIconRes(R.drawable.ic_question_filled)
            setTextRes(R.string.event_neutral_label)
            setTextColorRes(R.color.gray)
            setButtonColorRes(R.color.light_gray_6)
        }
    }

    override fun updateHeaderButtonGoing() {
        binding?.headerLayout?.eventBtn?.apply {
            setStartIconRes(R.drawable.ic_checkmark_round_filled)
            setTextRes(R.string.event_going_label)
            setTextColorRes(R.color.fa_white)
            setButtonColorRes(R.color.ot_green)
        }
    }

    override fun updateHeaderButtonNotGoing() {
        binding?.headerLayout?.eventBtn?.apply {
            setStartIconRes(R.drawable.ic_cross_round_filled)
            setTextRes(R.string.event_not_going_label)
            setTextColorRes(R.color.fa_white)
            setButtonColorRes(R.color.ot_red)
        }
    }

    override fun updateHeaderButtonLoading(isLoading: Boolean) {
        // Loading is set apart from enabled, so the presenter controls each one separately.
        binding?.headerLayout?.eventBtn?.setLoading(isLoading)
    }

    override fun enableHeaderButton(enabled: Boolean) {
        binding?.headerLayout?.eventBtn?.isEnabled = enabled
    }

    /**
     * The attended chip shows text only: its icon is hidden and its background is tinted gray.
     */
    override fun showAttendedChip() {
        binding?.headerLayout?.apply {
            chipContainer.visibility = View.VISIBLE
            chipIcon.visibility = View.GONE
            chipText.text  = getString(R.string.event_attended_label)
            chipContainer.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(chipContainer.context, R.color.light_gray_3))
        }
    }

    override fun showActionSheet(sheet: ActionSheetDialog) {
        // The sheet is shown on the child fragment manager under a fixed tag.
        sheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun showAlert(titleRes: Int?, bodyRes: Int, negativeBtnRes: Int?, positiveBtnRes: Int, positiveBtnAction: (() -> Unit)?) {
        // The delete-style theme is chosen whenever a positive action is supplied, and the
        // standard theme otherwise. The negative button's listener is empty, so tapping it only
        // closes the dialog.
        AlertDialog.Builder(requireContext(), if (positiveBtnAction != null) R.style.AlertDialogDeleteTheme else R.style.AlertDialogTheme)
            .setTitle(titleRes?.let { getText(it) })
            .setMessage(getText(bodyRes))
            .setNegativeButton(negativeBtnRes?.let { getText(it) }) { _, _ -> }
            .setPositiveButton(getText(positiveBtnRes)) { _, _ -> positiveBtnAction?.invoke() }
            .show()
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onViewCreated; both must use the same strings.
         */
        private const val EVENT_VIEW_MODEL = "event_view_model"
        private const val OPENED_FROM_CALENDAR = "opened_from_calendar"

        /**
         * When openedFromCalendar is omitted it defaults to false, the same default onViewCreated
         * uses when reading it back.
         */
        fun newInstance(eventViewModel: EventViewModel, openedFromCalendar: Boolean = false): EventDetailsFragment {
            return EventDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EVENT_VIEW_MODEL, eventViewModel)
                    putBoolean(OPENED_FROM_CALENDAR, openedFromCalendar)
                }
            }
        }
    }
}
