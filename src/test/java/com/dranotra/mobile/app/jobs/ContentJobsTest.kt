/*
 * Drives the app through surveys, forms, documents and e-learning with an AppDriver in
 * Robolectric, then checks what the stub server stored. Most tests log in fresh and reach a
 * feature through the More tab or the Learning tab. The stub server's state is shared by every
 * test in the class, so the @Before step empties survey 1301's responses and user 101's progress
 * on module 1512 first. Assertions read server.state JSON, toasts and intents sent outside the app
 * only after waitFor has seen the expected screen.
 */
package com.dranotra.mobile.app.jobs

import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.elearning.moduledetail.ModuleDetailActivity
import com.warkiz.widget.IndicatorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 36-41 as Anna does them from the app's start: surveys, forms and their submissions,
 * documents, and e-learning.
 */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest : StubServerTest() {

    /**
     * One stand-in serves the whole class: the survey and the quiz that tests finish start open
     * for Anna again in each test.
     */
    @Before
    fun reopenSurveyAndQuiz() {
        // Removes index 0 until the array is empty, so the survey record keeps the same JsonArray
        // instance instead of getting a new one.
        val responses = server.state.find("surveys", "1301")!!.getAsJsonArray("responses")
        while (responses.size() > 0) responses.remove(0)
        // Drops user 101's progress entry for module 1512, so each quiz test begins without
        // progress recorded by an earlier test.
        server.state.users.first { it.get("id").asString == "101" }.getAsJsonObject("module_progress").remove("1512")
    }

    /**
     * Logs in with a new driver, opens More, scrolls the list until entry shows, taps it and
     * returns the driver for chaining.
     */
    private fun more(entry: String) = AppDriver().logIn().tap("More").scrollTo(entry).tap(entry)

    /** Anna opens "Employee satisfaction" (two screens, the first one required). */
    private fun openSatisfactionSurvey() = more("Surveys").tap("Employee satisfaction")
        .waitFor("the first screen") { shows("How happy are you at work?") }

    /** Touches the (first showing) slider at [step] of its ticks, as a finger does. */
    private fun AppDriver.slide(step: Int) = apply {
        // The !! fails the test at once when no slider is shown.
        val bar = view<IndicatorSeekBar>(R.id.slider)!!
        // Left end of the track in pixels: left padding plus 10dp, with dp converted through the
        // display density.
        val inset = bar.paddingLeft + 10 * bar.resources.displayMetrics.density
        // Maps step 1..tickCount linearly from the left end to the right end, so the bar needs at
        // least two ticks. Example: padding 0, width 500 and density 1 give ends 10 and 490; with
        // 5 ticks, step 4 lands at 10 + 480 * 3 / 4 = 370.
        val x = inset + (bar.width - bar.paddingRight - 10 * bar.resources.displayMetrics.density - inset) * (step - 1) / (bar.tickCount - 1)
        // A press and a release at the same point, with no move events in between, form the tap on
        // the bar's vertical middle.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        }
        // Settles the driver so the slider's answer reaches the screen before the next step reads
        // it.
        settle(100)
    }

    private val AppDriver.nextEnabled get() = view<Button>(R.id.next_button)!!.isEnabled

    @Test
    fun job36_answerASurveyAndSeeItCompleted() {
        val app = openSatisfactionSurvey()
        // Answers a slider question and a choice question on screen one and a text question on
        // screen two, which the count of three answers below relies on.
        app.slide(4).scrollTo("My colleagues").tap("My colleagues").tap(R.id.next_button)
            .waitFor("second screen") { shows("Anything else you want to tell us?") }
            .type(R.id.answer_input_field, "More plants").tap("Complete")
            .waitFor("the thank-you screen") { shows("Thank you for completing the survey!") }
        // single() also proves that exactly one response was stored, which holds only because the
        // @Before step emptied the list.
        val answers = server.state.find("surveys", "1301")!!.getAsJsonArray("responses").single().asJsonObject.getAsJsonArray("answers")
        assertEquals(3, answers.size())
    }

    @Test
    fun surveyRequiredScreenWaitsForAnswersAndKeepsThemPerScreen() {
        val app = openSatisfactionSurvey()
        // No answer has been given yet, so the required screen keeps Next off.
        assertFalse(app.nextEnabled)
        app.slide(2)
        assertFalse("one of two required questions answered", app.nextEnabled)
        // Answering screen two and then going back checks that answers are kept per screen, in
        // both directions.
        app.scrollTo("The schedule").tap("The schedule").tap(R.id.next_button)
            .type(R.id.answer_input_field, "Nothing").tap(R.id.previous_button)
            .waitFor("first screen again") { shows("What do you like most?") }
        assertTrue("the first screen's answers are kept", app.nextEnabled)
        app.tap(R.id.next_button).waitFor("second screen again") { shows("Anything else you want to tell us?") }
        assertTrue(app.shows("Nothing"))
    }

    @Test
    fun job37_fillInAFormAndSubmitIt() {
        more("Forms").tap("Suggestion box")
            .waitFor("the form") { shows("Your idea") }
            .type(R.id.answer_input_field, "A water tap for staff").tap(R.id.submit_button)
            .waitFor("the thank-you screen") { shows("Form submitted. Reference:") }
        // last() is the newest submission; a submitted form is stored as "published", and a saved
        // draft as "draft".
        val submission = server.state.submissions.last()
        assertEquals("1403", submission.get("form_id").asString)
        assertEquals("published", submission.get("submission_status").asString)
        assertTrue(submission.toString().contains("A water tap for staff"))
    }

    @Test
    fun job37_saveAFormAsDraft() {
        more("Forms").tap("Suggestion box")
            .waitFor("the form") { shows("Your idea") }
            .type(R.id.answer_input_field, "Half an idea").back().tap("Save draft")
            .waitFor("back on the list") { shows("Incident report") }
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast())
        val draft = server.state.submissions.last()
        assertEquals("draft", draft.get("submission_status").asString)
        assertTrue(draft.toString().contains("Half an idea"))
    }

    /** A dropdown's sheet closes when the form is recreated (a rotation), and the form opens it again. */
    @Test
    fun job37_aDropdownSheetClosesOnARotationAndOpensAgain() {
        // Incident report holds a dropdown whose sheet lists "Warehouse" among its options.
        val app = more("Forms").tap("Incident report").waitFor("the form") { shows("What happened?") }
        app.scrollTo("Choose an option").tap("Choose an option").waitFor("the sheet") { shows("Warehouse") }
        // recreate() rebuilds the activity the way a rotation does; the wait passes only once the
        // sheet's options are gone.
        app.recreate().waitFor("the form without the sheet") { shows("What happened?") && !shows("Warehouse") }
        // With the sheet closed after the pick, "Checkout" no longer shows and only the chosen
        // "Warehouse" remains.
        app.scrollTo("Choose an option").tap("Choose an option").tap("Warehouse").waitFor("the choice") { shows("Warehouse") && !shows("Checkout") }
    }

    @Test
    fun formRequiredQuestionBlocksSubmit() {
        // Counts the stored submissions beforehand, so the check below proves that the blocked
        // submit sent nothing.
        val before = server.state.submissions.size
        val app = more("Forms").tap("Suggestion box").waitFor("the form") { shows("Your idea") }.tap(R.id.submit_button)
        assertEquals("Please answer all required questions.", ShadowToast.getTextOfLatestToast())
        assertEquals(before, server.state.submissions.size)
        assertTrue(app.shows("This question is required"))
    }

    @Test
    fun job39_openAFileInAFolderAndFindItAmongTheRecent() {
        val app = more("Documents").waitFor("the folders") { shows("Handbooks") }
        // Walks up from the "Handbooks" text through its parents until one contains a
        // document_icon, which finds the row's icon without knowing the row layout; firstNotNullOf
        // throws if no ancestor has one.
        val icon = generateSequence(app.find("Handbooks")) { it.parent as? View }.firstNotNullOf { it.findViewById<ImageView>(R.id.document_icon) }
        // The shadow drawable records which resource it was created from, which shows that the row
        // uses the folder icon.
        assertEquals(R.drawable.ic_document_folder, shadowOf(icon.drawable).createdFromResId)
        app.tap("Handbooks").tap("Employee handbook.pdf")
            .waitFor("the PDF viewer") { external.isNotEmpty() }
        assertEquals(Intent.ACTION_VIEW, app.external.last().action)
        assertTrue(app.external.last().dataString!!.endsWith("employee-handbook.pdf"))
        app.back().tap("Recent").waitFor("the opened file first") { shows("Employee handbook.pdf") }
        // opened_at is keyed by user id, so the key "101" records that this user opened document
        // 1702.
        assertTrue(server.state.find("documents", "1702")!!.getAsJsonObject("opened_at").has("101"))
    }

    @Test
    fun job39_searchADocumentAndMakeItAFavourite() {
        // The first search is for a word with no hits; the second search replaces the query.
        val app = more("Documents").tap(R.id.search_view).search(R.id.search_bar, "timesheet")
            .waitFor("no hits") { shows("No documents match") }
        app.search(R.id.search_bar, "safety")
            .waitFor("the hit") { shows("Safety rules.pdf") }
        app.tap(R.id.document_menu).tap("Add to favourites").back().tap("Favourites")
            .waitFor("the favourite") { shows("Safety rules.pdf") }
        // favorited_by holds user ids as JSON strings, which are mapped to Kotlin strings before
        // the membership check.
        assertTrue("101" in server.state.find("documents", "1703")!!.getAsJsonArray("favorited_by").map { it.asString })
    }

    @Test
    fun job38_readASubmittedForm() {
        val app = more("Forms").tap("Submitted").tap("Holiday request")
            .waitFor("the answers") { shows("Number of days") }
        assertTrue(app.shows("I discussed it with my team"))
        // The answer "3" belongs to the "Number of days" question of the stored submission.
        assertTrue(app.shows("3"))
    }

    @Test
    fun job38_finishADraftAndSubmitIt() {
        // Opening a draft refills it with the answer saved earlier.
        val app = more("Forms").tap("Drafts").tap("Incident report")
            .waitFor("the saved answer") { shows("A customer slipped near the entrance") }
        app.scrollTo("Choose a date and time").tap("Choose a date and time")
            .dialogButton(DialogInterface.BUTTON_POSITIVE).dialogButton(DialogInterface.BUTTON_POSITIVE)
            .scrollTo("Was anyone hurt?").tap("No").tap(R.id.submit_button)
            .waitFor("the thank-you screen") { shows("Form submitted. Reference:") }
        // Submitting the draft removes draft record 1482, and the submission is stored as a new
        // published one.
        assertTrue(server.state.find("form_submissions", "1482") == null)
        val submission = server.state.submissions.last()
        assertEquals("1401", submission.get("form_id").asString)
        assertEquals("published", submission.get("submission_status").asString)
    }

    @Test
    fun job40_seeTheOnboardingAndTheAcademyCourses() {
        val app = AppDriver().logIn().tap("Learning")
            .waitFor("the overview") { shows("Onboarding") && shows("Customer service basics") }
        // Compares class names as strings, so the check does not need the onboarding and courses
        // activity classes.
        app.tap("Onboarding").waitFor("the onboarding courses") { activity.javaClass.simpleName == "OnboardingActivity" && shows("Welcome to Dranotra") }
        app.back().tap("View all").waitFor("every course") { activity.javaClass.simpleName == "CoursesActivity" }
        assertTrue(app.shows("Customer service basics") && app.shows("Advanced merchandising"))
    }

    @Test
    fun job41_takeAQuizAndSeeTheResult() {
        val app = AppDriver().logIn().tap("Learning").tap("Onboarding").tap("Welcome to Dranotra")
            .tap("Store basics quiz").waitFor("the first question") { shows("When does the store open on weekdays?") }
        // Each question takes two taps on Next, the first showing feedback on the answer and the
        // second moving on, as the "Correct!" step for the second question shows.
        app.tap("08:00").tap(R.id.next_button).tap(R.id.next_button)
            .waitFor("the second question") { shows("Which of these must always stay free?") }
        // The second question takes more than one choice, and both correct ones are tapped before
        // Next.
        app.tap("Fire exits").tap("First-aid kit").tap(R.id.next_button)
            .waitFor("the feedback") { shows("Correct!") }
        app.tap(R.id.next_button).waitFor("the result") { shows("Well done!") }
        val progress = server.state.users.first { it.get("id").asString == "101" }.getAsJsonObject("module_progress")
        assertTrue(progress.getAsJsonObject("1512").get("finished").asBoolean)
    }

    /** A module whose course cannot be loaded (here: no such course) says so instead of staying empty. */
    @Test
    fun job41_aModuleThatCannotBeLoadedSaysSo() {
        val app = AppDriver().logIn()
        // Starts the module screen straight from an intent with module 1512 and a course id that
        // the stub server does not have, skipping the Learning screens.
        app.open(ModuleDetailActivity.newIntent(app.activity, "1512", "9999"))
            .waitFor("the error") { shows("Something went wrong. Please try again.") }
    }

    @Test
    fun quizWithWrongAnswersIsNotPassed() {
        val app = AppDriver().logIn().tap("Learning").tap("Onboarding").tap("Welcome to Dranotra")
            .tap("Store basics quiz").waitFor("the first question") { shows("When does the store open on weekdays?") }
        app.tap("07:00").tap(R.id.next_button).tap(R.id.next_button)
            .waitFor("the second question") { shows("Which of these must always stay free?") }
        // Only a wrong choice is picked, so the two Next taps lead past the feedback to the
        // result.
        app.tap("Staff lockers").tap(R.id.next_button).tap(R.id.next_button)
            .waitFor("the result with a second chance") { shows("Not passed yet") && shows("Try again") }
        val progress = server.state.users.first { it.get("id").asString == "101" }.getAsJsonObject("module_progress")
        // A missing "finished" counts as false through ?: false, so the check passes whether the
        // flag is absent or false.
        assertFalse(progress.getAsJsonObject("1512").get("finished")?.asBoolean ?: false)
    }
}
