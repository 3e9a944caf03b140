package com.dranotra.mobile.app.jobs

import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.OnePhotoGallery
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.app_intro.share_to.chat.ShareToChatActivity
import com.dranotra.mobile.app.module.app_intro.share_to.group.ChangeGroupActivity
import com.dranotra.mobile.app.module.app_intro.share_to.timeline.ShareToTimelineActivity
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.notification.NotificationCenterActivity
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 17 to 23 from the app's start: a post's comments, timeline search, the pulse survey and
 * exchange cards, attachments, the notification centre and sharing from another app.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineMoreJobsTest : StubServerTest() {

    // --- Job 17: open a post and comment -------------------------------------------------------

    @Test
    fun openAPostAndCommentEditLikeAndDeleteTheComment() {
        // "2 comments" opens the post with its comments. "Deal" is a seeded comment that marks the
        // list as loaded.
        val app = AppDriver().logIn().scrollTo("Who can swap").tap("2 comments").scrollTo("Deal")

        app.type(R.id.input_field, "Count me in").tap(R.id.send_button).scrollTo("Count me in")
        // The new comment is stored against message 502, the opened post.
        assertEquals("502", comment("Count me in")?.get("message_id")?.asString)

        app.tapInRow("Count me in", text = "High five")
        app.waitFor("like stored") { comment("Count me in")?.getAsJsonArray("liked_by")?.size() == 1 }

        app.longPress("Count me in").tap("Edit comment")
        app.type(R.id.input_field, "Count me in twice").tap(R.id.send_button).scrollTo("Count me in twice")
        // Editing changes the text of the stored comment and sets is_edited, rather than adding a
        // comment.
        assertTrue(comment("Count me in twice")!!.get("is_edited").asBoolean)
        app.type(R.id.input_field, "See you there").tap(R.id.send_button).scrollTo("See you there")
        // After an edit the input is back in new-comment mode: the next send adds a comment and
        // leaves the edited one in place.
        assertTrue("a new comment, the edited one kept", comment("See you there") != null && comment("Count me in twice") != null)

        app.longPress("Count me in twice").tap("Delete comment").dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("deleted") { shows("This comment was deleted") }
        // Deleting keeps the stored comment with a deleted_at, and the list shows a placeholder in
        // its place.
        assertTrue(comment("Count me in twice")!!.has("deleted_at"))
        app.longPress("See you there").tap("Delete comment").dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("second comment deleted") { comment("See you there")!!.has("deleted_at") }
    }

    @Test
    fun anEmptyCommentCannotBeSent() {
        val app = AppDriver().logIn().scrollTo("Who can swap").tap("2 comments").scrollTo("Deal")

        app.type(R.id.input_field, "")
        // With an empty input the send button is disabled.
        assertFalse(app.view<View>(R.id.send_button)!!.isEnabled)
    }

    @Test
    fun commentWithAGifFoundBySearch() {
        val app = AppDriver().logIn().scrollTo("Who can swap").tap("2 comments").scrollTo("Deal")

        app.tap(R.id.gif_button).search(android.R.id.edit, "dance")
        // "Thumbs up" must disappear, so the GIF list is filtered by the query, not only extended.
        app.waitFor("match") { shows("Happy dance") && !shows("Thumbs up") }
        app.tap("Happy dance").tap(R.id.send_button)
        app.waitFor("GIF comment") {
            // file_id may be absent or a JSON null. Both are skipped before the file is looked up
            // by name.
            server.state.comments.any { server.state.file(it.get("file_id")?.takeIf { f -> !f.isJsonNull }?.asString)?.get("file_name")?.asString == "Happy dance.gif" } &&
                view<View>(R.id.giphy_watermark) != null
        }
        // The GIF reaches the server as a file created from a URL.
        assertTrue(server.log.any { it.startsWith("POST /v2/organisations/1/files/url") })
    }

    // --- Job 18: search the timeline -----------------------------------------------------------

    @Test
    fun searchTheTimelineForMatchesAndForNothing() {
        val app = AppDriver().logIn().tap(R.id.search_view)

        app.search(R.id.search_view, "shift").waitFor("result") { shows("Who can swap a Saturday shift") }
        assertFalse(app.shows("Team outing"))
        // Search is a server query on the feed of network 11, with the term in q.
        assertTrue(server.log.any { it.startsWith("GET /v3/networks/11/feed?") && "q=shift" in it })

        // The message wraps the term in typographic quotes, so the expected text needs them too.
        app.search(R.id.search_view, "xyzzy").waitFor("no results") { shows("No messages match “xyzzy”") }
    }

    // --- Job 19: pulse survey card -------------------------------------------------------------

    @Test
    fun answerThePulseSurveyQuestionThenSkipTheNext() {
        val app = AppDriver().logIn().scrollTo("How was your week?")

        // Sliding to the right end stores 5 for question 1353. Submitting shows the next question,
        // 1354.
        app.slideToEnd(R.id.slider).tap("Submit").waitFor("next question") { shows("Do you get the help you need?") }
        app.waitFor("answer stored") { pulseAnswer("1353")?.get("value")?.asString == "5" }

        // Closing the card asks for confirmation. The skip is stored as skipped true on 1354.
        app.tap(R.id.close_btn).dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("skip stored") { pulseAnswer("1354")?.get("skipped")?.asBoolean == true }
        assertFalse(app.shows("Do you get the help you need?"))
    }

    // --- Job 20: exchange card in the feed -----------------------------------------------------

    @Test
    fun takeOverAShiftFromTheExchangeCard() {
        val app = AppDriver().logIn().scrollTo("08:00 - 16:00")

        app.tapInRow("08:00 - 16:00", text = "I can take over")
        // The card stores a positive response by user 101 on exchange 1101, the exchange the
        // presenter test uses.
        app.waitFor("response stored") {
            server.state.exchanges.first { it.get("id").asString == "1101" }.getAsJsonArray("responses")
                .any { (it as JsonObject).get("user_id").asString == "101" && it.get("response").asBoolean }
        }
        // Once answered, the exchange card leaves the feed.
        assertFalse(app.shows("08:00 - 16:00"))
    }

    // --- Job 21: view attachments --------------------------------------------------------------

    @Test
    fun viewAPhotoAndSaveItPlayAVideoAndOpenADocument() {
        val app = AppDriver().logIn().scrollTo("The new window display")

        app.tapInRow("The new window display", id = R.id.image).waitForActivity(AttachmentPreviewActivity::class.java)
        shadowOf(app.activity).clickMenuItem(4) // save
        app.waitFor("saved") { ShadowToast.getTextOfLatestToast() == "Saved to your gallery" }
        app.back().scrollTo("How to use the new registers")

        app.tapInRow("How to use the new registers", id = R.id.image).waitForActivity(AttachmentPreviewActivity::class.java)
        app.tap(R.id.preview_play_btn)
        val player = app.waitForActivity(VideoViewActivity::class.java)
        // The player receives the path of file 708 as the video_path extra.
        assertTrue(player.intent.getStringExtra("video_path")!!.endsWith("/files/708/register-training.mp4"))
        app.back().back()

        app.tapInRow("How to use the new registers", text = "Open file")
        // Documents open in another app through an ACTION_VIEW intent, which the driver records in
        // external.
        val open = app.external.last()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.dataString!!.endsWith("/files/709/register-checklist.pdf"))
    }

    // --- Job 22: notification centre -----------------------------------------------------------

    @Test
    fun readDeleteAndOpenNotifications() {
        val app = AppDriver().logIn().tap(R.id.notifications_button)
        app.waitForActivity(NotificationCenterActivity::class.java)

        app.tapInRow("Carla Smit gave", id = R.id.more_button).tap("Mark as read")
        // Read and unread toggle the same read flag on activity 1602, in both directions.
        app.waitFor("read stored") { activity("1602").get("read").asBoolean }
        app.tapInRow("Carla Smit gave", id = R.id.more_button).tap("Mark as unread")
        app.waitFor("unread stored") { !activity("1602").get("read").asBoolean }

        app.tapInRow("Bram Jansen offers", id = R.id.more_button).tap("Delete notification")
        app.waitFor("deleted") { !shows("Bram Jansen offers") }
        // Deleting removes the activity from the server state outright, unlike comments, which
        // keep a deleted_at.
        assertNull(server.state.activities.firstOrNull { it.get("id").asString == "1604" })

        shadowOf(app.activity).clickMenuItem(1) // overflow
        app.tap("Mark all as read")
        // Only the activities of user 101 are required to be read.
        app.waitFor("all read") { server.state.activities.filter { it.get("user_id").asString == "101" }.all { it.get("read").asBoolean } }

        // A mention notification opens MainActivity at the mentioned post.
        app.tap("Bram Jansen mentioned").waitForActivity(MainActivity::class.java)
        app.waitFor("the post") { shows("I can take it if you take my Tuesday.") }
    }

    // --- Job 23: share from another app --------------------------------------------------------

    @Test
    fun shareTextFromAnotherAppToTheTimeline() {
        val app = AppDriver().logIn()
        app.waitForActivity(MainActivity::class.java)
        app.open(share(ShareToTimelineActivity::class.java, "Look at this: https://dranotra.example/news/q1"))
        // The share screen starts in the group Amsterdam Store with the shared text filled in.
        app.waitFor("share screen") { shows("Amsterdam Store") && shows("Look at this") }

        app.tap("Group").waitForActivity(ChangeGroupActivity::class.java)
        // Choosing Checkout returns to the share screen. The post then lands on team 21.
        app.tap("Checkout").waitForActivity(ShareToTimelineActivity::class.java)
        shadowOf(app.activity).clickMenuItem(1) // send
        app.waitForActivity(MainActivity::class.java)
        app.waitFor("posted") { server.state.messages.any { it.get("text").asString == "Look at this: https://dranotra.example/news/q1" } }
        // Assumes the shared post is the last message stored.
        val post = server.state.messages.last()
        assertEquals("team" to "21", post.get("parent_type").asString to post.get("parent_id").asString)
    }

    @Test
    fun shareTextAndAPhotoFromAnotherAppIntoTwoChats() {
        val app = AppDriver().logIn()
        app.waitForActivity(MainActivity::class.java)
        app.open(share(ShareToChatActivity::class.java, "Meet at the loading dock"))
        app.waitFor("share screen") { shows("Meet at the loading dock") && shows("Checkout crew") }
        shadowOf(app.activity).clickMenuItem(1) // send, with no conversation chosen: nothing happens
        // With no conversation chosen, send leaves the share screen open.
        assertTrue(app.settle().activity is ShareToChatActivity)
        app.tap("Bram Jansen")
        shadowOf(app.activity).clickMenuItem(1)
        app.waitForActivity(MainActivity::class.java)
        // toString gives the JSON form of text, quotes included, so contains still finds the
        // phrase.
        assertTrue(server.state.chatMessages.any { it.get("conversation_id").asString == "901" && it.get("text")?.toString()?.contains("loading dock") == true })

        val photo = Intent(Intent.ACTION_SEND).setClassName(app.activity, ShareToChatActivity::class.java.name)
            .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(OnePhotoGallery.photo))
        app.open(photo).scrollTo("Checkout crew").tap("Checkout crew")
        shadowOf(app.activity).clickMenuItem(1)
        app.waitForActivity(MainActivity::class.java)
        assertTrue(server.state.chatMessages.any { it.get("conversation_id").asString == "902" && it.getAsJsonArray("file_ids")?.size() == 1 })

        app.tap("Chat").scrollTo("Bram Jansen").tap("Bram Jansen").waitFor("in the chat") { shows("Meet at the loading dock") }
    }

    // --- Helpers ----------------------------------------------------------------------------------

    private fun share(screen: Class<*>, text: String) = Intent(Intent.ACTION_SEND)
        .setClassName(org.robolectric.RuntimeEnvironment.getApplication(), screen.name)
        .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    private fun comment(text: String): JsonObject? = server.state.comments.firstOrNull { it.get("text")?.asString == text }

    private fun activity(id: String): JsonObject = server.state.activities.first { it.get("id").asString == id }

    /**
     * Throws if there is no pulse survey at all. A missing answers array gives null.
     */
    private fun pulseAnswer(questionId: String): JsonObject? = server.state.pulseSurveys.first().getAsJsonArray("answers")
        ?.map { it as JsonObject }?.firstOrNull { it.get("user_id").asString == "101" && it.get("question_id").asString == questionId }

    /** Drags the slider with [id] from its left to its right end, as a finger does. */
    private fun AppDriver.slideToEnd(id: Int): AppDriver {
        val bar = view<View>(id)!!
        // Every touch runs along the vertical middle of the bar.
        val y = bar.height / 2f
        // downTime and eventTime are both 0 with no meta state. Each event is recycled once
        // dispatched.
        fun touch(action: Int, x: Float) = MotionEvent.obtain(0, 0, action, x, y, 0).also { bar.dispatchTouchEvent(it); it.recycle() }
        // Starts and ends 1 px inside the bar, since x equal to the width would fall outside its
        // bounds.
        touch(MotionEvent.ACTION_DOWN, 1f)
        touch(MotionEvent.ACTION_MOVE, bar.width - 1f)
        touch(MotionEvent.ACTION_UP, bar.width - 1f)
        return settle()
    }
}
