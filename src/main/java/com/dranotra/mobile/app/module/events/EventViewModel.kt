package com.dranotra.mobile.app.module.events

import android.os.Parcel
import android.os.Parcelable
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Calendar
import java.util.Date

/**
 * An event as its screens show it (the event list, the details page with its info and discussion
 * pages, the calendar and the timeline card). The answer, the attendees, the spots and the
 * cancellation are kept up to date here when the user answers, and the view model travels to the
 * other screens in a Bundle and on the bus (EventAttendanceStatusChangeEvent), hence Parcelable.
 */
class EventViewModel private constructor(
    val id: String,
    val name: String,
    val description: String?,
    val startDate: Date,
    val endDate: Date?,
    val isFullDayEvent: Boolean,
    val imageUrl: String?,
    val location: EventLocation?,
    val withGuestList: Boolean,
    val shouldHideGuestList: Boolean,
    val canPostInFeed: Boolean,
    /** Whether the event card shows its answer button. */
    val withActionButton: Boolean,
    /** The user's answer: true going, false not going, null not answered. */
    var isGoing: Boolean?,
    var isCanceled: Boolean,
    /** How many colleagues go; null when the event does not say. */
    var noOfGoingUsers: Int?,
    /** The first few colleagues who go, for the avatar strip. */
    var usersPreview: List<User>?,
    var hasMaxAvailableSpots: Boolean,
    var remainingSpotsCount: Int?,
    var registrationDeadline: Date?,
    var hasRegistrationDeadline: Boolean,
    var registrationDeadlineExceeded: Boolean,
    /** Whether the user may still answer "going": not cancelled, not full, deadline not passed. */
    var canAttend: Boolean
) : Parcelable {

    /**
     * canAttend and registrationDeadlineExceeded are worked out once, against the clock at
     * construction; they do not turn over by themselves when the deadline passes later. A null
     * remainingSpots counts as room left, and 0 as full: remainingSpots 0 gives canAttend false
     * even before the deadline. hasMaxAvailableSpots looks at maxAvailableSpots, not
     * remainingSpots.
     */
    constructor(event: Event, withActionButton: Boolean = false) : this(
        id = event.id,
        name = event.name,
        description = event.description,
        startDate = event.starDate,
        endDate = event.endDate,
        isFullDayEvent = event.isFullDayEvent,
        imageUrl = event.imageUrl,
        location = event.location,
        withGuestList = event.withGuestList,
        shouldHideGuestList = event.hideGuestList,
        canPostInFeed = event.canPostInFeed,
        withActionButton = withActionButton,
        isGoing = event.isGoing,
        isCanceled = event.isCanceled,
        noOfGoingUsers = event.goingUsers?.count,
        usersPreview = event.goingUsers?.usersPreview,
        hasMaxAvailableSpots = event.maxAvailableSpots != null,
        remainingSpotsCount = event.remainingSpots,
        registrationDeadline = event.registrationDeadline,
        hasRegistrationDeadline = event.registrationDeadline != null,
        registrationDeadlineExceeded = event.registrationDeadline?.let { DateHelper.isDateInThePast(it) } ?: false,
        canAttend = !event.isCanceled
                && (event.remainingSpots == null || event.remainingSpots > 0)
                && event.registrationDeadline?.let { !DateHelper.isDateInThePast(it) } ?: true
    )

    /**
     * An event is past once it has ended: at its end, or at the end of its last day for a full-day
     * event; without an end, at its start (or the end of its start day).
     */
    val isPastEvent: Boolean
        get() {
            // Without an end date the start date stands in, so a one-moment event is past once it
            // has started.
            val end = endDate ?: startDate
            // Moves the moment to 23:59:59 of that day in the device's default time zone; the
            // milliseconds of the original time are kept.
            val endMoment = if (isFullDayEvent) {
                Calendar.getInstance().apply {
                    time = end
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                }.time
            } else {
                end
            }
            // Strictly before now.
            return endMoment.before(Date())
        }

    /** The event ends on another day than it starts. */
    val isMultipleDayEvent: Boolean
        get() = endDate?.let { !DateHelper.isSameDay(startDate, it) } ?: false

    /**
     * The place shown on the event cards: the location's name, or its address without a name.
     */
    val computedLocation: String?
        get() = location?.name?.takeIf { it.isNotBlank() } ?: location?.address?.takeIf { it.isNotBlank() }

    /**
     * Adds the user at the front of the attendees, once.
     */
    fun addAttendingUser(user: User) {
        // The duplicate check only sees the preview, not the whole set of attendees.
        val preview = usersPreview.orEmpty()
        if (preview.any { it.id == user.id }) return
        usersPreview = listOf(user) + preview
        // An unknown count starts from the preview size: 3 previewed users and a null count give
        // 4.
        noOfGoingUsers = (noOfGoingUsers ?: preview.size) + 1
    }

    /**
     * Takes the user out of the attendees. The count drops even when the preview, which shows only
     * the first few, did not hold the user.
     */
    fun removeAttendingUser(user: User) {
        val preview = usersPreview.orEmpty()
        // An unknown count falls back to the preview size, and the result never goes below 0: a
        // null count with an empty preview stays at 0.
        val count = noOfGoingUsers ?: preview.size
        usersPreview = preview.filter { it.id != user.id }
        noOfGoingUsers = (count - 1).coerceAtLeast(0)
    }

    /**
     * The order here must match createFromParcel field for field. Booleans travel as 1 or 0.
     * Nullable Boolean and Int values go through writeValue so that null survives. The preview
     * list is copied into an ArrayList because writeSerializable needs a Serializable, which means
     * User must be Serializable too, and so must EventLocation.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        parcel.writeInt(if (isFullDayEvent) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeSerializable(location)
        parcel.writeInt(if (withGuestList) 1 else 0)
        parcel.writeInt(if (shouldHideGuestList) 1 else 0)
        parcel.writeInt(if (canPostInFeed) 1 else 0)
        parcel.writeInt(if (withActionButton) 1 else 0)
        parcel.writeValue(isGoing)
        parcel.writeInt(if (isCanceled) 1 else 0)
        parcel.writeValue(noOfGoingUsers)
        parcel.writeSerializable(usersPreview?.let { ArrayList(it) })
        parcel.writeInt(if (hasMaxAvailableSpots) 1 else 0)
        parcel.writeValue(remainingSpotsCount)
        parcel.writeSerializable(registrationDeadline)
        parcel.writeInt(if (hasRegistrationDeadline) 1 else 0)
        parcel.writeInt(if (registrationDeadlineExceeded) 1 else 0)
        parcel.writeInt(if (canAttend) 1 else 0)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EventViewModel> {

        /** Reads the fields in the order writeToParcel wrote them. */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): EventViewModel {
            // readValue needs a class loader to rebuild the boxed Boolean and Int values.
            val loader = EventViewModel::class.java.classLoader
            // id and name were written from non-null fields, so the !! only fails on a parcel
            // written by other code.
            return EventViewModel(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                description = parcel.readString(),
                startDate = parcel.readSerializable() as Date,
                endDate = parcel.readSerializable() as Date?,
                isFullDayEvent = parcel.readInt() == 1,
                imageUrl = parcel.readString(),
                location = parcel.readSerializable() as EventLocation?,
                withGuestList = parcel.readInt() == 1,
                shouldHideGuestList = parcel.readInt() == 1,
                canPostInFeed = parcel.readInt() == 1,
                withActionButton = parcel.readInt() == 1,
                isGoing = parcel.readValue(loader) as Boolean?,
                isCanceled = parcel.readInt() == 1,
                noOfGoingUsers = parcel.readValue(loader) as Int?,
                usersPreview = parcel.readSerializable() as ArrayList<User>?,
                hasMaxAvailableSpots = parcel.readInt() == 1,
                remainingSpotsCount = parcel.readValue(loader) as Int?,
                registrationDeadline = parcel.readSerializable() as Date?,
                hasRegistrationDeadline = parcel.readInt() == 1,
                registrationDeadlineExceeded = parcel.readInt() == 1,
                canAttend = parcel.readInt() == 1
            )
        }

        /**
         * The array is sized for the framework, which fills it.
         */
        override fun newArray(size: Int): Array<EventViewModel?> = arrayOfNulls(size)
    }
}
