package com.dranotra.mobile.app.jobs

import android.view.MotionEvent
import android.widget.Button
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import com.warkiz.widget.IndicatorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 36-41 as Anna does them from the app's start: surveys, forms and their submissions,
 * documents, and e-learning.
 */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest : StubServerTest() {

    private fun more(entry: String) = AppDriver().logIn().tap("More").scrollTo(entry).tap(entry)

    /** Anna opens "Employee satisfaction" (two screens, the first one required). */
    private fun openSatisfactionSurvey() = more("Surveys").tap("Employee satisfaction")
        .waitFor("the first screen") { shows("How happy are you at work?") }

    /** Touches the (first showing) slider at [step] of its ticks, as a finger does. */
    private fun AppDriver.slide(step: Int) = apply {
        val bar = view<IndicatorSeekBar>(R.id.slider)!!
        val inset = bar.paddingLeft + 10 * bar.resources.displayMetrics.density
        val x = inset + (bar.width - bar.paddingRight - 10 * bar.resources.displayMetrics.density - inset) * (step - 1) / (bar.tickCount - 1)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        }
        settle(100)
    }

    private val AppDriver.nextEnabled get() = view<Button>(R.id.next_button)!!.isEnabled

    @Test
    fun job36_answerASurveyAndSeeItCompleted() {
        val app = openSatisfactionSurvey()
        app.slide(4).scrollTo("My colleagues").tap("My colleagues").tap(R.id.next_button)
            .waitFor("second screen") { shows("Anything else you want to tell us?") }
            .type(R.id.answer_input_field, "More plants").tap("Complete")
            .waitFor("the thank-you screen") { activity.javaClass.simpleName == "SurveyCompletedActivity" }

        assertTrue(app.shows("Thank you for completing the survey!"))
        val answers = server.state.find("surveys", "1301")!!.getAsJsonArray("responses").single().asJsonObject.getAsJsonArray("answers")
        assertEquals(3, answers.size())
    }

    @Test
    fun surveyRequiredScreenWaitsForAnswersAndKeepsThemPerScreen() {
        val app = openSatisfactionSurvey()
        assertFalse(app.nextEnabled)
        app.slide(2)
        assertFalse("one of two required questions answered", app.nextEnabled)
        app.scrollTo("The schedule").tap("The schedule").tap(R.id.next_button)
            .type(R.id.answer_input_field, "Nothing").tap(R.id.previous_button)
            .waitFor("first screen again") { shows("What do you like most?") }
        assertTrue("the first screen's answers are kept", app.nextEnabled)
        app.tap(R.id.next_button).waitFor("second screen again") { shows("Anything else you want to tell us?") }
        assertTrue(app.shows("Nothing"))
    }

    @Test
    fun job37_fillInAFormAndSubmitIt() {
        val app = more("Forms").tap("Suggestion box")
            .waitFor("the form") { shows("Your idea") }
            .type(R.id.answer_input_field, "A water tap for staff").tap(R.id.submit_button)
            .waitFor("the thank-you screen") { activity.javaClass.simpleName == "SurveyCompletedActivity" }
        println("PROBE " + app.describe())
        val submission = server.state.submissions.last()
        assertEquals("1403", submission.get("form_id").asString)
        assertEquals("published", submission.get("submission_status").asString)
    }

    @Test
    fun job37_saveAFormAsDraft() {
        val app = more("Forms").tap("Suggestion box")
            .waitFor("the form") { shows("Your idea") }
            .type(R.id.answer_input_field, "Half an idea").back().tap("Save draft")
            .waitFor("back on the list") { shows("Incident report") }
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast())
        val draft = server.state.submissions.last()
        assertEquals("draft", draft.get("submission_status").asString)
        println("PROBE " + app.describe())
    }

    @Test
    fun formRequiredQuestionBlocksSubmit() {
        val before = server.state.submissions.size
        val app = more("Forms").tap("Suggestion box").waitFor("the form") { shows("Your idea") }.tap(R.id.submit_button)
        assertEquals("Please answer all required questions.", ShadowToast.getTextOfLatestToast())
        assertEquals(before, server.state.submissions.size)
        println("PROBE " + app.describe())
    }

    @Test
    fun probeDocsLearning() {
        val app = AppDriver().logIn().tap("Learning").settle(3000)
        println("PROBE " + app.describe())
        app.tap("More").scrollTo("Documents").tap("Documents").tap("Handbooks").settle(2000)
        println("PROBE " + app.describe())
        app.tap("Employee handbook.pdf").settle(2000)
        println("PROBE " + app.describe())
    }
}
