package com.dranotra.mobile.app.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.PollComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Rules of the timeline: feed paging and sorting, the composer refusing an empty post or poll, and
 * the upload retries of UploadService.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineRulesTest : StubServerTest() {

    companion object {
        /**
         * A day is 86,400,000 ms; the Long literal keeps the product from overflowing Int, which
         * 50 days (4,320,000,000 ms) would. The pattern writes a literal Z, so the zone is set to
         * UTC to match.
         */
        private fun daysAgo(days: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() - days * 86_400_000L))

        private fun post(id: String, text: String, createdDaysAgo: Int) = JsonObject().apply {
            addProperty("id", id); addProperty("parent_type", "network"); addProperty("parent_id", "11")
            addProperty("created_by", "102"); addProperty("created_at", daysAgo(createdDaysAgo))
            addProperty("text", text); addProperty("message_type", "default"); addProperty("can_comment", true)
        }

        /** More posts than one page of the network feed (25), all older than the seeded ones. */
        @JvmStatic
        @BeforeClass
        fun fillTheFeed() {
            // Ids 9001 to 9030, aged 21 to 50 days: "Filler post 1" is the newest filler and
            // "Filler post 30" the oldest, beyond the first page of 25.
            for (i in 1..30) server.state.messages.add(post("${9000 + i}", "Filler post $i", 20 + i))
            // Created 60 days ago but active today: last by date, first under the last-activity
            // sort.
            server.state.messages.add(post("9100", "Old post, busy thread", 60).apply { addProperty("last_activity_at", daysAgo(0)) })
        }
    }

    /** The feed's post texts, in the order the timeline holds them. */
    private fun AppDriver.feedTexts(): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        // Only timeline cards are kept; other rows of the adapter are dropped.
        return (list.adapter as BasicRecyclerAdapter<*>).items.filterIsInstance<TimelineCardViewItem>().map { it.data.message }
    }

    @Test
    fun theNextFeedPageIsFetchedWithTheCursorAndAppended() {
        val app = AppDriver().logIn()
        app.waitFor("first page") { "Filler post 1" in app.feedTexts() }
        val firstPage = app.feedTexts()
        assertFalse("Filler post 30" in firstPage)

        // the user scrolls to the end of the list
        val list = app.activity.findViewById<RecyclerView>(R.id.recycler_view)
        app.waitFor("the next page", 30_000) {
            // Each poll scrolls to the current last item, which makes the feed ask for the next
            // page; 30 s allows for that round trip.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            "Filler post 30" in app.feedTexts()
        }
        // The second request starts at cursor 25, right after the first page.
        assertTrue(server.log.any { it.contains("/v3/networks/11/feed?") && it.contains("cursor=25") })
        val all = app.feedTexts()
        // Appended: the first page must stay unchanged at the front.
        assertEquals(firstPage, all.take(firstPage.size))
        assertTrue("Filler post 30" in all.drop(firstPage.size))
    }

    @Test
    fun lastActivitySortPutsABusyOldPostFirstAndImportantShowsOnlyImportantPosts() {
        val app = AppDriver().logIn()
        app.scrollTo("Newest first").tap("Newest first").tap("Last activity")
        // the oldest post, with the latest activity, now comes before the newest seeded post
        app.waitFor("sorted") {
            // indexOf gives -1 while the newest post is missing, which keeps the wait going.
            val texts = app.feedTexts()
            "Old post, busy thread" in texts && texts.indexOf("Old post, busy thread") < texts.indexOf("The new window display is ready!")
        }
        assertTrue(server.log.any { it.contains("/v3/networks/11/feed?sort_by=last_activity") })

        app.tap("Important")
        app.waitFor("important posts") { app.feedTexts().isNotEmpty() }
        // waitFor ends on the first card; the pause lets later cards arrive, so a stray
        // non-important post still fails the assertion below.
        app.settle(1000)
        // the two important posts of the feed (network and Company News channel), nothing else
        assertEquals(listOf("Welcome to the spring", "Company News: the new"), app.feedTexts().map { it.take(21) })
    }

    @Test
    fun theComposerRefusesAnEmptyPostAndAnIncompletePoll() {
        val app = AppDriver().logIn()
        app.tap("Share something with your colleagues").tap("Checkout")
        app.waitForActivity(AttachmentComposerActivity::class.java)
        val send = app.view<View>(R.id.send_button)!!
        assertFalse(send.isEnabled)
        // Whitespace alone counts as empty.
        app.type(R.id.input_field, "   ")
        assertFalse(send.isEnabled)
        app.type(R.id.input_field, "Hello")
        assertTrue(send.isEnabled)

        app.tap("Poll")
        app.waitForActivity(PollComposerActivity::class.java)
        app.type(R.id.question_input_field, "Which day?")
        app.tap(R.id.done_button)
        // A poll with only a question is refused with a message, and the composer stays open.
        assertTrue(app.shows("Poll incomplete"))
        assertTrue(app.activity is PollComposerActivity)
    }

    /** Runs UploadService on a one-document post in [organisationId] and waits for its end. */
    private fun upload(organisationId: String): UploadModel {
        signIn()
        val document = File.createTempFile("price-list", ".txt").apply { writeText("apples 1.20") }
        val file = AttachmentViewModel().apply { fileUrl = document.path; fileName = "price-list.txt" }
        val uploadModel = UploadModel("11", ParentType.Network, organisationId, MessageType.DefaultMessage, "New price list",
            null, arrayListOf(), arrayListOf(file), "", arrayListOf(), emptyList(), false, true)
        model.uploadDataManager.startUploadModel(uploadModel)

        val service = Robolectric.buildService(UploadService::class.java).create().get()
        // onHandleWork is not public, so it is called by reflection, on the test thread, instead
        // of enqueuing work.
        UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, Intent().putExtra(UploadService.UPLOADMODEL_KEY, uploadModel))
        val end = System.currentTimeMillis() + 15_000
        // Capped at 15 s; the main looper is advanced 50 ms each round so posted callbacks run.
        // The model may still be Loading at the cap.
        while (uploadModel.state == UploadModel.UploadState.Loading && System.currentTimeMillis() < end) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        }
        return uploadModel
    }

    @Test
    fun aFailingUploadIsTriedOnceAndRetriedThreeTimesThenNothingIsPosted() {
        val before = server.state.messages.size
        val uploadModel = upload(organisationId = "99")
        assertEquals(UploadModel.UploadState.Error, uploadModel.state)
        // Four POSTs: the first try plus three retries, all to organisation 99.
        assertEquals(4, server.log.count { it.startsWith("POST /v2/organisations/99/files") })
        assertEquals(before, server.state.messages.size)
    }

    @Test
    fun anUploadedDocumentIsPostedWithItsMessage() {
        val uploadModel = upload(organisationId = "1")
        // Any end state other than Loading or Error counts as done.
        assertTrue(uploadModel.state != UploadModel.UploadState.Loading && uploadModel.state != UploadModel.UploadState.Error)
        val posted = server.state.messages.last()
        assertEquals("New price list", posted.get("text").asString)
        // single fails unless exactly one file is attached.
        val fileId = (posted.get("file_ids") as JsonArray).single().asString
        assertEquals("price-list.txt", server.state.files.first { it.get("id").asString == fileId }.get("file_name").asString)
    }
}
