/*
 * A calendar overlay that lets the user pick a day within a date range, built on the kizitonwose
 * CalendarView library. setupCalendar wires the day-cell binder, the weekday header binder, the
 * month-scroll listener and the previous/next buttons, then sets the month range and scrolls to
 * currentMonth. Tapping a day cell sends that day, as local midnight, to calendarDateListener.
 * show and hide animate the dimmed background overlay and the calendar container together, and
 * tapping the overlay hides the calendar. currentMonth is shared by show and setupCalendar, and
 * mainColor colours both today's cell and the current week's number.
 */
package com.dranotra.mobile.app.module.calendar.views.custom_calendar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CalendarDayLayoutBinding
import com.dranotra.mobile.app.databinding.CalendarMonthLayoutBinding
import com.dranotra.mobile.app.databinding.CalendarMonthViewLayoutBinding
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Date
import java.util.Locale

class CalendarMonthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
{


    private lateinit var binding: CalendarMonthViewLayoutBinding
    /**
     * Starts as the device clock's month when the view is built. show overwrites it, and
     * setupCalendar scrolls to it.
     */
    private var currentMonth: YearMonth = YearMonth.now()
    var calendarDateListener: CalendarDateSelector? = null
    /**
     * The initializer runs once at construction. In layout preview (edit mode) it uses the
     * colorPrimary resource in place of ColorUtil.mainColor.
     */
    private var mainColor: Int = if (this.isInEditMode) {
        ContextCompat.getColor(context, R.color.colorPrimary)
    } else {
        ColorUtil.mainColor
    }

    init
    {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        this.binding = CalendarMonthViewLayoutBinding.inflate(view, this, true)
        this.binding.backgroundOverlay.setOnClickListener {
            hide()
        }
    }

    /**
     * Callback for a tapped day, set through calendarDateListener; when it is null, taps do
     * nothing.
     */
    interface CalendarDateSelector
    {
        fun onDateSelected(date: Date)
    }

    fun setupCalendar(minDate: Date, maxDate: Date)
    {

        // Weeks start on Monday and need at least 4 days in the new year, which is the ISO-8601
        // rule. For example, Friday 2021-01-01 falls in week 53 of 2020.
        val weekFields = WeekFields.of(DayOfWeek.MONDAY, 4)
        // Both bounds are read as calendar days in the device's default zone.
        val startDate = minDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        val endDate = maxDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

        // Setup the DayBinder for day cells
        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View): DayViewContainer
            {
                val binding = CalendarDayLayoutBinding.bind(view)
                return DayViewContainer(binding)
            }

            @SuppressLint("SetTextI18n")
            override fun bind(container: DayViewContainer, day: CalendarDay)
            {
                container.text_view.text = day.date.dayOfMonth.toString()
                val textColor: Int
                val textView = container.text_view

                val context = binding.calendarView.context

                // Check if the current date is today
                if (day.date == LocalDate.now())
                {
                    // Set the background and text color for today's date
                    container.background.backgroundTintList = ColorStateList.valueOf(mainColor)
                    // The today check comes before the owner check, so today's cell gets white
                    // text on a mainColor background even when it belongs to a neighbouring month.
                    container.background.visibility = View.VISIBLE
                    textColor = R.color.fa_white
                } else
                {
                    // Cells outside THIS_MONTH are the leading and trailing days from the adjacent
                    // months, shown in a faded grey.
                    if (day.owner == DayOwner.THIS_MONTH)
                    {
                        // Set the text color for days in the current month
                        container.background.visibility = View.GONE
                        textColor = R.color.fa_black
                    } else
                    {
                        // Set the text color for days not in the current month
                        container.background.visibility = View.GONE
                        textColor = R.color.gray_alpha_50
                    }
                }


                // textColor holds a color resource id, which is resolved to a color here.
                textView.setTextColor(ContextCompat.getColor(context, textColor))

                // Matches today's week number and calendar year; it only decides whether the week
                // label uses mainColor or grey.
                val isCurrentWeek = (day.date.get(weekFields.weekOfWeekBasedYear()) == LocalDate.now().get(weekFields.weekOfWeekBasedYear()))
                                     && (day.date.year == LocalDate.now().year)
                // Display week number every Monday
                if (day.date.with(DayOfWeek.MONDAY) == day.date)
                {
                    // The week number appears only on Monday cells, the first column because the
                    // calendar starts on Monday. For example, Monday 2024-01-01 shows 1.
                    container.month_number.visibility = View.VISIBLE
                    val weekNo = day.date.get(weekFields.weekOfWeekBasedYear())
                    container.month_number.text = "$weekNo"

                    container.month_number.setTextColor(if (isCurrentWeek) mainColor else ContextCompat.getColor(binding.calendarView.context, R.color.gray))
                } else
                {
                    // INVISIBLE rather than GONE keeps the label's space, so Monday and other
                    // cells stay aligned.
                    container.month_number.visibility = View.INVISIBLE
                }

                // The listener is reassigned on every bind because the library reuses day
                // containers for other dates.
                container.conatiner_view.setOnClickListener {
                    // The cell date is turned into local midnight in the device zone.
                    this@CalendarMonthView.calendarDateListener?.onDateSelected(date = Date.from(day.date.atStartOfDay(ZoneId.systemDefault()).toInstant()))
                }
            }
        }

        binding.calendarView.monthHeaderBinder = object : MonthHeaderFooterBinder<MonthViewContainer> {
            override fun create(view: View): MonthViewContainer
            {
                val binding = CalendarMonthLayoutBinding.bind(view)
                return MonthViewContainer(binding)
            }

            override fun bind(container: MonthViewContainer, month: CalendarMonth)
            {
                // Formats the first week row as short weekday names in the default locale, with
                // Monday first. The legend needs no more than seven TextView children, or indexing
                // daysOfWeek fails.
                val daysOfWeek = month.weekDays[0].map { it.date.format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault())) }

                if (container.legend_layout.tag == null)
                {
                    // The tag marks the legend as filled, so later binds of the same container
                    // skip the relabelling.
                    container.legend_layout.tag = month.yearMonth
                    container.legend_layout.children.forEachIndexed { index, view ->
                        (view as TextView).text = daysOfWeek[index]
                    }
                }
            }
        }

        // Listen for month scroll events
        binding.calendarView.monthScrollListener = { month ->
            binding.monthLabel.text = "${DateTimeFormatter.ofPattern("MMMM").format(month.yearMonth)} ${month.yearMonth.year}"

            // Enable/Disable navigation buttons based on calendar start and end dates
            binding.next.visibility = if (month.yearMonth == endDate.yearMonth)
            {
                // Next is hidden on the last month and Previous on the first. For example, minDate
                // 2024-03-10 and maxDate 2024-05-02 give March to May: Previous is hidden on March
                // and Next on May. If both dates fall in one month, both buttons are hidden.
                View.INVISIBLE
            } else
            {
                View.VISIBLE
            }
            binding.previous.visibility = if (month.yearMonth != startDate.yearMonth)
            {
                View.VISIBLE
            } else
            {
                View.INVISIBLE
            }
        }

        // Set up navigation buttons
        binding.previous.setOnClickListener {
            // Steps one month from the first visible month, and does nothing if no month is
            // visible.
            binding.calendarView.findFirstVisibleMonth()?.let {

                binding.calendarView.smoothScrollToMonth(it.yearMonth.previous)
            }
        }

        binding.next.setOnClickListener {
            binding.calendarView.findFirstVisibleMonth()?.let {
                binding.calendarView.smoothScrollToMonth(it.yearMonth.next)
            }
        }


        // Month range runs from the month of minDate to the month of maxDate.
        val startMonth = startDate.yearMonth
        val endMonth = endDate.yearMonth
        val firstDayOfWeek = DayOfWeek.MONDAY
        // The range must be set before scrollToMonth below.
        binding.calendarView.setup(startMonth, endMonth, firstDayOfWeek)

        // scroll to current month
        binding.calendarView.scrollToMonth(currentMonth)
    }


    /**
     * Visibility turns VISIBLE when the show animation starts and GONE only when the hide
     * animation ends, so this stays true while the calendar is fading out.
     */
    val isVisible: Boolean
        get() = binding.calendarContainer.visibility == View.VISIBLE

    fun show(date: Date)
    {

        // Stored so setupCalendar, if called afterwards, scrolls to this month.
        currentMonth = YearMonth.from(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
        // Makes the overlay and container visible, then jumps straight to the month of the given
        // date.
        showView(true)
        binding.calendarView.scrollToMonth(this.currentMonth)
    }

    fun hide()
    {
        // Clicks on the background overlay also end up here.
        showView(false)
    }

    /**
     * Both views animate over 200 ms. When showing, visibility is set at the start; when hiding,
     * at the end, so the fade and slide stay visible. The container slides up by its own height,
     * which is 0 before layout, so in that case it only fades.
     */
    private fun showView(visible: Boolean = true)
    {
        binding.backgroundOverlay.animate()
            .alpha(if (visible) 1f else 0f)  // Animate to alpha 1 or 0
            .setDuration(200)  // Set an animation duration
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                if (visible) binding.backgroundOverlay.visibility = View.VISIBLE
            }
            .withEndAction {
                if (!visible) binding.backgroundOverlay.visibility = View.GONE
            }
            .start()

        binding.calendarContainer.animate()
            .translationY(if (visible) 0f else 0f - binding.calendarContainer.height)  // Animate to translationY 0 or -height
            .alpha(if (!visible) 0f else 1f)  // Animate to alpha 1 or 0
            .setDuration(200)  // Set an animation duration
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                if (visible) binding.calendarContainer.visibility = View.VISIBLE
            }
            .withEndAction {
                if (!visible) binding.calendarContainer.visibility = View.GONE
            }
            .start()
    }


}
