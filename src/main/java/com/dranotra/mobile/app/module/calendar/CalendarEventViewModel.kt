/*
 * Turns one CalendarEvent into a flat set of display fields for a calendar row. The init block
 * reads eventType, casts data to the matching model (Event, a list of birthday users, Shift or
 * Exchange) and fills only the fields that kind uses. All other fields keep their defaults of
 * null, false or zero. Exactly one of isEvent, isBirthday, isShift and isExchange is set per
 * branch, and none is set when eventType is null. shouldShowDate and topMargin are passed through
 * untouched for the layout to use.
 */
package com.dranotra.mobile.app.module.calendar

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.EventDataType
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper

import java.util.ArrayList
import java.util.Date

/**
 * The casts in init throw ClassCastException if data does not match eventType.
 */
class CalendarEventViewModel(calendarEvent: CalendarEvent<*>, var shouldShowDate: Boolean, var topMargin: Float) {

    var date: Date
    /**
     * Stays light gray when eventType is null or when an exchange matches none of the status
     * flags.
     */
    @ColorRes var colorRes: Int = R.color.light_gray_6
    var eventId: String? = null

    var isEvent = false
    var users: List<User>? = null
    var usersCount: Int = 0
    /**
     * Holds a string resource id, not text; name holds the free text.
     */
    @StringRes var title: Int? = null
    var name: String? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var isFullDay: Boolean = false
    var isMultiDay: Boolean = false
    var isCanceled: Boolean = false
    /**
     * True only for canceled events and for rejected or expired exchanges.
     */
    var strikethroughDate: Boolean = false
    var isGoing: Boolean = false

    var isBirthday = false
    @DrawableRes var badgeIconRes: Int? = null

    var isShift = false
    var location: String? = null
    var functions: String? = null

    var isExchange = false
    var initials: String? = null
    var imageURL: String? = null
    var userId: String? = null

    init {
        date = calendarEvent.date

        when (calendarEvent.eventType) {
            EventDataType.Event -> {
                val event = (calendarEvent.data as Event)

                eventId = event.id

                isEvent = true
                users = event.goingUsers?.usersPreview
                usersCount = event.goingUsers?.count ?: 0
                colorRes = R.color.ot_purple
                title = R.string.calendar_event_title
                name = event.name
                startTime = event.starDate
                endTime = event.endDate
                isFullDay = event.isFullDayEvent
                // Without an end date, an event counts as single-day. Otherwise it is multi-day
                // when it ends on a different calendar day than it starts, for example when it
                // starts late in the evening and ends after midnight.
                isMultiDay = event.endDate?.let { !DateHelper.isSameDay(it, event.starDate) } ?: false

                isCanceled = event.isCanceled
                strikethroughDate = event.isCanceled
                isGoing = event.isGoing ?: false
            }
            EventDataType.Users -> {
                @Suppress("UNCHECKED_CAST")
                val birthdayUsers = calendarEvent.data as ArrayList<User>

                isBirthday = true
                users = birthdayUsers
                usersCount = birthdayUsers.size

                badgeIconRes = R.drawable.ic_birthday_cake
                colorRes = R.color.ot_indigo
                title = R.string.calendar_birthday_title
                strikethroughDate = false
            }
            EventDataType.Shift -> {
                val shift = (calendarEvent.data as Shift)

                eventId = shift.id

                isShift = true
                startTime = shift.startTime
                endTime = shift.endTime
                // Prefers the linked network's name and falls back to the external name; if both
                // are null, location stays null.
                location = shift.network?.name ?: shift.externalNetworkName
                functions = shift.function?.name ?: shift.externalFunctionName

                colorRes = R.color.ot_blue
                title = R.string.calendar_shift_title
                strikethroughDate = false
            }
            EventDataType.Exchange -> {
                val exchange = (calendarEvent.data as Exchange)

                eventId = exchange.id

                isExchange = true
                startTime = exchange.startTime
                endTime = exchange.endTime
                location = exchange.network.name
                // At most one function name is shown. A null or empty list gives null, one
                // function gives its name, and more give the first name plus the count of the
                // rest, so three functions A, B and C become "A +2".
                functions = exchange.functions?.let {
                    when (it.size) {
                        0 -> null
                        1 -> it.first().name
                        else -> {
                            val subList = (it.subList(0, 1))
                            "${subList.joinToString(separator = ", ") { function ->  function.name }} +${it.size - subList.size}"
                        }
                    }
                }
                initials = exchange.user.initials
                name = exchange.user.fullName
                imageURL = exchange.user.profileImageUrl

                // The first matching status wins, checked in this order. If none is true, the
                // badge and title stay null, the color stays at its default and no strikethrough
                // is set.
                when {
                    exchange.isOpen -> {
                        badgeIconRes = R.drawable.ic_calendar_refresh
                        title = R.string.calendar_exchange_open_title
                        colorRes = R.color.ot_cyan
                        strikethroughDate = false
                    }
                    exchange.isPending -> {
                        badgeIconRes = R.drawable.ic_calendar_refresh
                        title = R.string.calendar_exchange_pending_title
                        colorRes = R.color.ot_orange
                        strikethroughDate = false
                    }
                    exchange.isApproved -> {
                        badgeIconRes = R.drawable.ic_calendar_filled
                        title = R.string.calendar_exchange_approved_title
                        colorRes = R.color.ot_green
                        strikethroughDate = false
                    }
                    exchange.isRejected -> {
                        badgeIconRes = R.drawable.ic_calendar_filled
                        title = R.string.calendar_exchange_rejected_title
                        colorRes = R.color.ot_red
                        strikethroughDate = true
                    }
                    exchange.isExpired -> {
                        badgeIconRes = R.drawable.ic_time
                        title = R.string.calendar_exchange_expired_title
                        colorRes = R.color.ot_red
                        strikethroughDate = true
                    }
                }

                userId = exchange.user.id
            }
            // Only date is set, and the row carries no kind flag.
            null -> {}
        }
    }

}
