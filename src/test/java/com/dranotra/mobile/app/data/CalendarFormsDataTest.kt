package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangePresenter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** A shift exchange and a form submission, created and found again through the Model's managers. */
@RunWith(RobolectricTestRunner::class)
class CalendarFormsDataTest : StubServerTest() {

    @Before
    fun signInAsAnna() = signIn()

    @Test
    fun createdExchangeIsInTheCalendarWeek() {
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 7); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        val end = (start.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 8) }
        val calendar = model.calendarDataManager

        val created = calendar.postExchange(
            users.currentNetwork.id, start.time, end.time, AddExchangePresenter.FunctionsType.ALL,
            null, "Who can take my shift?", null
        ).blockingGet()!!

        // The calendar page asks for the week from its Monday.
        val monday = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            time = start.time
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); set(Calendar.HOUR_OF_DAY, 0)
        }
        val week = calendar.fetchCalendarEvents(users.currentOrganisation.id, monday.time).blockingGet()
        val found = week.mapNotNull { it.data as? Exchange }.first { it.id == created.id }

        assertEquals("Who can take my shift?", found.description)
        assertEquals(start.time, found.startTime)
    }

    @Test
    fun submittedFormIsAmongTheSubmissions() {
        val forms = model.formsDataManager
        val organisationId = users.currentOrganisation.id

        val submission = forms.submitForm(
            organisationId, "1403", TimeZone.getTimeZone("Europe/Amsterdam"),
            mapOf("1451" to "More plants by the entrance", "1452" to 4)
        ).blockingGet()

        val found = forms.fetchSubmittedForms(organisationId, null).blockingGet().messages.first { it.id == submission.id }
        assertEquals("1403", found.form.id)
        assertEquals("published", found.submissionStatus)
        assertEquals("More plants by the entrance", found.answers.first { it.questionId == "1451" }.answer)
    }
}
