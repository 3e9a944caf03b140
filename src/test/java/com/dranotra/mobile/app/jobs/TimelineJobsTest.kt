/*
 * Drives the app through its real screens under Robolectric and checks each result on the test
 * server: server.log holds the request lines the app sent, and server.state holds the messages and
 * users as the app's calls left them. Every test starts from AppDriver().logIn() and then taps,
 * types and scrolls. The private helpers find views by walking the view tree: card climbs from a
 * text to its list row, textsIn gathers the visible texts under that row, groupRow searches the
 * latest dialog, and typeNth picks one of several views that share an id.
 */
package com.dranotra.mobile.app.jobs

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.PollComposerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The timeline's jobs (9 to 16 of jobs.md), each from the app's start through the real screens
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineJobsTest : StubServerTest() {

    /**
     * Matches by substring against each logged request line, so a bare query fragment such as
     * sort_by=last_activity matches any request that carries it, while a full "GET /v3/..." string
     * must also match the method.
     */
    private fun requested(path: String) = server.log.any { it.contains(path) }

    /**
     * Finds a message in server state by its id string; first throws NoSuchElementException when
     * no message has that id, so the test fails instead of getting null.
     */
    private fun message(id: String) = server.state.messages.first { it.get("id").asString == id }

    /** The list row (feed card, settings row) that shows [text]. */
    private fun AppDriver.card(text: String): View {
        // Scrolls first so that the row is laid out before find runs; the !! fails the test when
        // the text is still not found.
        scrollTo(text)
        var v: View = find(text)!!
        // Climbs until the view's parent is a RecyclerView, which makes the view the row itself;
        // for text outside any RecyclerView the cast fails once the climb leaves the view
        // hierarchy.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The texts inside the feed row that shows [text]. */
    private fun AppDriver.textsIn(text: String): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Visibility is checked before the children are walked, so an invisible or gone
            // container hides all of its texts, even children that are marked visible themselves.
            if (v.visibility != View.VISIBLE) return
            // Blank or null texts are skipped, so empty labels never appear in the result.
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(card(text))
        return out
    }

    // --- Job 9: read the feed -------------------------------------------------------------------

    @Test
    fun readTheFeedWithTeamAndOrganisationPosts() {
        val app = AppDriver().logIn()
        app.scrollTo("Who can swap a Saturday shift")      // a post in the user's team
        app.scrollTo("Great quarter, everyone")            // an organisation post
        // The first feed load must use the network 11 endpoint with sort_by=last_created, the
        // order the feed opens with.
        assertTrue(requested("GET /v3/networks/11/feed?sort_by=last_created"))
        assertFalse(app.shows("Rotterdam says hi"))          // another network's post
    }

    @Test
    fun sortTheFeedByLastActivity() {
        val app = AppDriver().logIn()
        // Opens the sort chooser by tapping the label of the current order, then picks the other
        // order from it.
        app.scrollTo("Newest first").tap("Newest first")
        app.tap("Last activity")
        // The reload is recognised by any logged request that carries the new sort parameter;
        // after that, both the label and a post must be reachable by scrolling.
        app.waitFor("sorted feed") { requested("sort_by=last_activity") }
        app.scrollTo("Last activity")
        app.scrollTo("The new window display is ready!")
    }

    // --- Job 10: audience and visibility --------------------------------------------------------

    @Test
    fun chooseATeamAsTheTimeline() {
        val app = AppDriver().logIn()
        app.tap(R.id.filter_timeline_button)
        app.tap("Checkout")
        // A team timeline is loaded from the team's messages endpoint, not from the network feed,
        // so the wait watches for that path.
        app.waitFor("team feed") { requested("GET /v3/teams/21/messages") }
        app.scrollTo("Who can swap a Saturday shift")
        // A post from outside the chosen team must no longer be on screen.
        assertFalse(app.shows("Team outing next month"))
    }

    @Test
    fun hideAChannelInTheTimelineSettings() {
        val app = AppDriver().logIn()
        app.tap("More").scrollTo("Settings").tap("Settings").tap("Timeline settings")
        app.scrollTo("Social Club")
        // Toggles the switch in the channel's row; the test then checks that the change was saved
        // on the user record, not in the UI.
        app.tapInRow("Social Club", id = R.id.channel_switch)
        app.waitFor("visibility saved", 5_000) {
            // The ?. and == true make a missing hidden_channel_ids array count as not saved yet,
            // so the condition gives false instead of throwing.
            server.state.user("101")!!.getAsJsonArray("hidden_channel_ids")?.any { it.asString == "42" } == true
        }
        // back on the Timeline tab, the feed loads again without the hidden channel
        val feeds = server.log.count { it.startsWith("GET /v3/networks/11/feed?") }
        // Feed requests are counted before the tab switch so that the wait can tell a new load
        // from earlier ones; with one feed request logged so far, the wait needs a second one.
        app.tap(R.id.nav_bottom_timeline)
        app.waitFor("feed reloaded") { server.log.count { it.startsWith("GET /v3/networks/11/feed?") } > feeds }
    }

    // --- Job 11: Important / Files / Members ----------------------------------------------------

    @Test
    fun importantFilesAndMembersTabs() {
        val app = AppDriver().logIn()
        app.tap("Important")
        app.scrollTo("Welcome to the spring season")
        app.tap("Files")
        app.scrollTo("store-opening.jpg")
        // Files and Members are checked only after the timeline is switched to the Checkout team,
        // so the member list comes from that team.
        app.tap(R.id.filter_timeline_button).tap("Checkout")
        app.tap("Members")
        app.scrollTo("Bram Jansen")
    }

    // --- Job 12: act on a post ------------------------------------------------------------------

    @Test
    fun highFiveVoteAndMarkAsRead() {
        val app = AppDriver().logIn()
        app.tapInRow("Who can swap a Saturday shift", id = R.id.high_five_container)
        // The high-five is checked in the server's liked_by list for user id 101; the ?. and ==
        // true give false while the list is absent.
        app.waitFor("high-five") { message("502").getAsJsonArray("liked_by")?.any { it.asJsonObject.get("user_id").asString == "101" } == true }

        // card scrolls the poll post into view so that its option can be tapped by text.
        app.card("Team outing next month")
        app.tap("Karting")
        // The vote is confirmed only by the logged request to poll 551, not by any state on the
        // server.
        app.waitFor("vote") { requested("POST /v2/networks/11/polls/551/vote") }

        app.tapInRow("Welcome to the spring season", id = R.id.mark_as_read_button)
        // read_by is read without ?., so message 501 must already carry that array, or the
        // condition throws.
        app.waitFor("read") { message("501").getAsJsonArray("read_by").any { it.asString == "101" } }
    }

    @Test
    fun muteTranslateCopyAndDeleteFromThePostMenu() {
        val app = AppDriver().logIn()
        app.tapInRow("Who can swap a Saturday shift", id = R.id.menu_container).tap("Turn off notifications")
        app.waitFor("muted") { message("502").getAsJsonArray("muted_by")?.any { it.asString == "101" } == true }

        app.tapInRow("Team outing next month", id = R.id.transition_label)
        // The translated text is expected to appear with a [NL] prefix in front of the post's own
        // text.
        app.scrollTo("[NL] Team outing next month")

        app.tapInRow("Great quarter, everyone", id = R.id.menu_container).tap("Copy text")
        // The clipboard is read from the Robolectric application, and its first item must equal
        // the whole post text.
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Great quarter, everyone: customer satisfaction is up 8%. Thank you!", clipboard.primaryClip!!.getItemAt(0).text.toString())

        app.tapInRow("Old price tags go in the blue box", id = R.id.menu_container).tap("Delete message")
        // Confirms the delete dialog with its positive button; the server keeps message 512 and
        // marks it with deleted_at, and its row must then be gone.
        app.dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("deleted") { message("512").has("deleted_at") }
        assertFalse(app.shows("Old price tags go in the blue box"))
    }

    // --- Job 13: who liked, saw, read or voted --------------------------------------------------

    @Test
    fun whoHighFivedAndSawMyPost() {
        val app = AppDriver().logIn()
        // The high-five count opens the list of people who high-fived; back returns to the feed
        // before the seen count opens its own list.
        app.tapInRow("The new window display is ready!", id = R.id.high_five_count_text_view)
        app.scrollTo("Carla Smit")
        app.back()
        app.tapInRow("The new window display is ready!", id = R.id.comment_seen_count_text_view)
        app.scrollTo("Dirk Bakker")
        assertTrue(app.shows("Seen by"))
    }

    @Test
    fun adminSeesWhoReadAndWhoVoted() {
        // Read counts and poll results are opened with the admin account, which is the account the
        // test expects to see them.
        val app = AppDriver().logIn("admin@example.com", "admin123")
        app.tapInRow("Welcome to the spring season", id = R.id.comment_read_count_text_view)
        app.scrollTo("Bram Jansen")
        app.back()
        app.card("Team outing next month")
        app.tap("See results")
        app.scrollTo("Bram Jansen")
    }

    // --- Job 14: post a message -----------------------------------------------------------------

    /** From the share card, through the "Post in" chooser, into the composer for [group]. */
    private fun AppDriver.openComposer(group: String = "Amsterdam Store"): AppDriver {
        // The "Post in" chooser appears as a dialog; groupRow searches only the latest dialog, so
        // the wait repeats the search until the row exists.
        tap("Share something with your colleagues")
        // the group's row (its name also heads the sheet's network section)
        waitFor("row '$group'") { groupRow(group) != null }
        groupRow(group)!!.performClick()
        // performClick goes straight to the clickable ancestor that groupRow found, and the
        // composer activity must then be in front.
        waitForActivity(AttachmentComposerActivity::class.java)
        return this
    }

    private fun AppDriver.groupRow(name: String): View? {
        var hit: View? = null
        fun walk(v: View) {
            // The search stops at the first match, and views that are not shown are skipped
            // together with their subtrees.
            if (hit != null || !v.isShown) return
            if (v.id == R.id.channel_name && (v as TextView).text.toString() == name) hit = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Only the most recent Robolectric dialog is searched; with no dialog, hit stays null and
        // the result is null.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { walk(it) }
        var row = hit
        // Climbs from the matched label to the nearest ancestor that has a click listener, which
        // is the clickable row; the result is null when no ancestor has one.
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        return row
    }

    @Test
    fun postATextMessage() {
        val app = AppDriver().logIn().openComposer()
        app.type(R.id.input_field, "Fresh flowers at the entrance today")
        app.tap(R.id.send_button)
        app.waitForActivity(MainActivity::class.java)
        app.scrollTo("Fresh flowers at the entrance today")
        // The new post is taken as the last message in server state; parent_type and parent_id
        // show that it went to network 11, the default group of openComposer.
        val posted = server.state.messages.last()
        assertEquals("Fresh flowers at the entrance today", posted.get("text").asString)
        assertEquals("network" to "11", posted.get("parent_type").asString to posted.get("parent_id").asString)
    }

    /** A link typed in the composer gets its preview once typing pauses. */
    @Test
    fun aTypedLinkGetsItsPreview() {
        val app = AppDriver().logIn().openComposer()
        app.type(R.id.input_field, "New rota on https://example.com/spring-rota")
        // After typing, the test only waits for the preview title to appear, with no further tap.
        app.waitFor("the preview") { shows("Spring rota") }
    }

    @Test
    fun postAPoll() {
        val app = AppDriver().logIn().openComposer()
        app.type(R.id.input_field, "Lunch on Friday?")
        // Poll leaves the composer for the poll editor; done returns to the composer, and send
        // then posts the text together with the poll.
        app.tap("Poll")
        app.waitForActivity(PollComposerActivity::class.java)
        app.type(R.id.question_input_field, "What shall we order?")
        app.typeNth(R.id.answer_input_field, 0, "Pizza").typeNth(R.id.answer_input_field, 1, "Sushi")
        app.tap(R.id.done_button)
        app.waitForActivity(AttachmentComposerActivity::class.java)
        app.tap(R.id.send_button)
        app.waitForActivity(MainActivity::class.java)
        app.scrollTo("Lunch on Friday?")
        val poll = server.state.messages.last().getAsJsonObject("poll")
        assertEquals("What shall we order?", poll.get("value").asString)
        // Both the question and each option keep their text under value, and the options must come
        // back in the order their fields were filled.
        assertEquals(listOf("Pizza", "Sushi"), poll.getAsJsonArray("options").map { it.asJsonObject.get("value").asString })
    }

    /** Types into the [n]th showing view with [id] (rows of one list share their ids). */
    private fun AppDriver.typeNth(id: Int, n: Int, text: String): AppDriver {
        val found = mutableListOf<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v.id == id) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Each check clears the list and walks the whole window again, because answer rows can be
        // added between checks; it needs n + 1 shown matches, so n = 1 needs two answer fields.
        waitFor("${n + 1} fields") { found.clear(); walk(activity.window.decorView); found.size > n }
        val v = found[n]
        (v as? EditText ?: (v as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { it is EditText } as EditText }).setText(text)
        // Returns the AppDriver that settle gives back, so calls can be chained as in postAPoll.
        return settle(100)
    }

    // --- Job 15: edit a post or a scheduled post ------------------------------------------------

    @Test
    fun editMyPost() {
        val app = AppDriver().logIn()
        app.tapInRow("The new window display is ready!", id = R.id.menu_container).tap("Edit message")
        app.waitForActivity(AttachmentComposerActivity::class.java)
        app.type(R.id.input_field, "The new window display is ready! Come and have a look.")
        app.tap(R.id.send_button)
        app.waitForActivity(MainActivity::class.java)
        // The check runs after the app is back on MainActivity, and message 506 on the server must
        // hold the whole new text.
        app.waitFor("edited") { message("506").get("text").asString == "The new window display is ready! Come and have a look." }
        app.scrollTo("Come and have a look.")
    }

    @Test
    fun editMyScheduledPost() {
        val app = AppDriver().logIn()
        app.scrollTo("Scheduled messages").tap("Scheduled messages")
        app.tapInRow("Reminder: inventory count", id = R.id.menu_container).tap("Edit message")
        app.waitForActivity(AttachmentComposerActivity::class.java)
        app.type(R.id.input_field, "Reminder: inventory count on Friday evening at 18:00.")
        app.tap(R.id.send_button)
        app.waitForActivity(MainActivity::class.java)
        app.waitFor("edited") { message("507").get("text").asString == "Reminder: inventory count on Friday evening at 18:00." }
        // publish_at must survive the edit, so message 507 is still a scheduled post afterwards.
        assertTrue(message("507").has("publish_at"))
        app.scrollTo("at 18:00.")
    }

    // --- Job 16: scheduled messages -------------------------------------------------------------

    @Test
    fun listAndDeleteScheduledMessages() {
        val app = AppDriver().logIn()
        app.scrollTo("Scheduled messages").tap("Scheduled messages")
        app.scrollTo("Reminder: inventory count")
        app.tapInRow("Reminder: bring your name badge.", id = R.id.menu_container).tap("Delete message")
        app.dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("deleted") { message("513").has("deleted_at") }
        assertFalse(app.shows("Reminder: bring your name badge."))
        // The scheduled list must have been loaded from the organisation's scheduled-messages
        // endpoint.
        assertTrue(requested("GET /v1/organisations/1/messages/scheduled"))
    }
}
