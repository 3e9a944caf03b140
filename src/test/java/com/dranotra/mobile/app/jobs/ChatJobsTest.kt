/*
 * Runs each chat job end to end through AppDriver, then checks the server's recorded state, and
 * often the screen as well. chatTab logs in, waits for the main screen, opens the Chat tab and
 * waits until the first seeded private chat is laid out; openChat goes one step further into a
 * named conversation. The server state is JSON: conversations carry id arrays such as
 * participant_ids, admin_ids, archived_by and muted_by, and chat messages carry a conversation_id.
 * The helpers conversation, messages and message look those up by id, by conversation or by text,
 * and send types into the input bar and taps send. A tap counts as done only once the server
 * records its effect, so most checks sit inside waitFor.
 */
package com.dranotra.mobile.app.jobs

import android.content.DialogInterface
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.OnePhotoGallery
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.search.details.ChatSearchMessageDetailsActivity
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Chat (jobs 24 to 29), from the Chat tab as a user does it, against the stand-in server. Seeded for Anna:
 * a private chat with Bram (unread), the group "Checkout crew" (unread), the groups "Weekend crew" and "Night shift" (read)
 * and an archived chat with Carla.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest : StubServerTest() {

    /**
     * Scrolling to the seeded private chat makes sure the list has loaded before a test acts on
     * it.
     */
    private fun chatTab(): AppDriver = AppDriver().logIn().apply {
        waitFor("main") { activity.javaClass.simpleName == "MainActivity" }
        tap("Chat")
        scrollTo("Bram Jansen")
    }

    /**
     * scrollTo comes before tap because a list lays out only the rows on screen; waitForActivity
     * lets the chat screen load before the caller types.
     */
    private fun openChat(title: String): AppDriver = chatTab().apply {
        scrollTo(title).tap(title)
        waitForActivity(ChatActivity::class.java)
    }

    /**
     * first throws NoSuchElementException when the id is absent, and the exception goes straight
     * out of waitFor, which does not retry on it.
     */
    private fun conversation(id: String): JsonObject = server.state.conversations.first { it.get("id").asString == id }

    /**
     * A missing key gives an empty list, so a check such as "101 not in archived_by" holds when
     * the array was never written.
     */
    private fun JsonObject.ids(key: String): List<String> = getAsJsonArray(key)?.map { it.asString }.orEmpty()

    private fun messages(conversationId: String) = server.state.chatMessages.filter { it.get("conversation_id").asString == conversationId }

    /**
     * Messages whose text is JSON null are skipped, so asString never runs on them; first throws
     * if no message has the text yet.
     */
    private fun message(text: String) = server.state.chatMessages.first { it.get("text")?.takeIf { t -> !t.isJsonNull }?.asString == text }

    /**
     * Pauses and resumes the showing screen, as Android resumes it when the screen on top of it closes
     * (AppDriver leaves the screen below running, so its onResume work does not happen otherwise).
     */
    private fun AppDriver.resumeShowing(): AppDriver {
        // getDeclaredMethod must name the exact parameter types, here a primitive boolean and a
        // String, or the lookup throws NoSuchMethodException.
        android.app.Activity::class.java.getDeclaredMethod("performPause").apply { isAccessible = true }.invoke(activity)
        android.app.Activity::class.java.getDeclaredMethod("performResume", Boolean::class.javaPrimitiveType, String::class.java)
            .apply { isAccessible = true }.invoke(activity, false, "test")
        return settle()
    }

    /** Types [text] into the chat's input bar and sends it. */
    private fun AppDriver.send(text: String): AppDriver = type(R.id.message_input_bar, text).tap(R.id.send_button)

    // --- Job 24: list, archive and unarchive conversations ---

    @Test
    fun archivesAndUnarchivesAConversation() {
        val app = chatTab()
        // The archive control is found by its id inside the row that shows the chat.
        app.tapInRow("Bram Jansen", id = R.id.archive_layout)
        // Passes only when the server lists user 101 in archived_by of conversation 901 and the
        // row has also left the active list.
        app.waitFor("archived") { "101" in conversation("901").ids("archived_by") && !shows("Bram Jansen") }

        app.tap("Archived chats").waitFor("archived list") { shows("Bram Jansen") }
        app.tapInRow("Bram Jansen", id = R.id.unarchive_layout)
        app.waitFor("unarchived") { "101" !in conversation("901").ids("archived_by") && !shows("Bram Jansen") }
    }

    // --- Job 25: start a 1:1 chat ---

    @Test
    fun startsAPrivateChatWithAColleague() {
        val app = chatTab().tap(R.id.action_new_chatmessage)
        // recreate rebuilds the picker from its saved state right after Show more, so the next
        // scrollTo finds the colleague only if the expanded list survived.
        app.scrollTo("Show more").tap("Show more").recreate()   // the list of all colleagues outlives a rotation
        app.scrollTo("Dirk Bakker").tap("Dirk Bakker")
        app.waitForActivity(ChatActivity::class.java)
        app.waitFor("title") { shows("Dirk Bakker") }
        // By the time the title shows, the server holds the private conversation of exactly users
        // 101 and 104; the sent message is then looked up under its id.
        val chat = server.state.conversations.first { it.get("type").asString == "private" && it.ids("participant_ids").toSet() == setOf("101", "104") }
        app.send("Hi Dirk")
        app.waitFor("sent") { messages(chat.get("id").asString).any { it.get("text")?.asString == "Hi Dirk" } && shows("Hi Dirk") }
    }

    // --- Job 26: create a group chat ---

    @Test
    fun createsAGroupChat() {
        val app = chatTab().tap(R.id.action_new_chatmessage)
        app.tap("Start a group chat")
        app.scrollTo("Dirk Bakker").tap("Dirk Bakker")
        app.scrollTo("Nina Mulder").tap("Nina Mulder")
        app.tap(R.id.action_group_chat_users_selected_next)
        app.type(R.id.groupchat_edittext_groupname, "Inventory team").tap(R.id.action_group_chat_users_selected_create)
        app.waitForActivity(ChatActivity::class.java)
        // The new group is found by its name, and conversations whose name is JSON null are
        // skipped; the creator 101 joins the two picked users 104 and 107.
        val group = server.state.conversations.first { it.get("name")?.takeIf { n -> !n.isJsonNull }?.asString == "Inventory team" }
        assertEquals(setOf("101", "104", "107"), group.ids("participant_ids").toSet())
        app.waitFor("title") { shows("Inventory team") }
    }

    /** A group needs a name: Create shows only once one is typed. */
    @Test
    fun aGroupWithoutANameCannotBeCreated() {
        val app = chatTab().tap(R.id.action_new_chatmessage)
        app.tap("Start a group chat")
        app.scrollTo("Dirk Bakker").tap("Dirk Bakker")
        app.tap(R.id.action_group_chat_users_selected_next)
        app.waitFor("name page") { view<View>(R.id.groupchat_edittext_groupname) != null }
        // null means the Create action is not shown at all, not merely disabled.
        assertTrue(app.view<View>(R.id.action_group_chat_users_selected_create) == null)
        // Whitespace alone must not count as a name.
        app.type(R.id.groupchat_edittext_groupname, "   ")
        assertTrue(app.view<View>(R.id.action_group_chat_users_selected_create) == null)
        app.type(R.id.groupchat_edittext_groupname, "Dock team")
        app.waitFor("create") { view<View>(R.id.action_group_chat_users_selected_create) != null }
    }

    // --- Job 27: read and send messages ---

    @Test
    fun readsSendsAndRepliesToMessages() {
        val app = openChat("Bram Jansen")
        app.scrollTo("Which one, the morning?").scrollTo("Hi Anna, could you cover my shift")
        // Opening the chat must call the open endpoint for conversation 901, which marks it read.
        app.waitFor("marked read") { server.log.any { it.startsWith("POST /v3/organisations/1/conversations/901/open") } }

        app.send("I can take it")
        app.waitFor("sent") { messages("901").any { it.get("text")?.asString == "I can take it" } }
        app.scrollTo("I can take it")

        app.longPress("Hi Anna, could you cover my shift").tap("Reply")
        app.send("Saturday works")
        // The reply must carry parent_message_id 911; a plain send would leave it unset.
        app.waitFor("reply") { messages("901").any { it.get("text")?.asString == "Saturday works" && it.get("parent_message_id")?.asString == "911" } }
    }

    @Test
    fun reactsToDeletesAndForwardsMessages() {
        val app = openChat("Bram Jansen")
        app.send("Coffee later?")
        app.scrollTo("Coffee later?")

        app.longPress("Coffee later?").tap("❤️")
        // The server stores the reaction by its short name "heart", not by the emoji.
        app.waitFor("reaction") { message("Coffee later?").getAsJsonArray("reactions")?.any { it.asJsonObject.get("short_name").asString == "heart" } == true }
        // Long-pressing the reaction shown under the message opens a bottom sheet that lists who
        // reacted.
        app.waitFor("reaction shown") { shows("❤️") }.longPress("❤️")
        app.waitFor("who reacted") { ShadowDialog.getLatestDialog() is BottomSheetDialog && shows("Anna de Vries") }
        ShadowDialog.getLatestDialog().dismiss()

        app.longPress("Coffee later?").tap("Delete").dialogButton(DialogInterface.BUTTON_POSITIVE)
        // Deletion sets deleted_at and keeps the message in the server state, while the screen
        // stops showing it.
        app.waitFor("deleted") { message("Coffee later?").get("deleted_at") != null && !shows("Coffee later?") }

        app.longPress("Which one, the morning?").tap("Forward")
        app.scrollTo("Nina Mulder").tap("Nina Mulder").tap(R.id.action_chat_forward)
        // The forward must land in the private conversation of users 101 and 107, flagged
        // is_forwarded and with the original text.
        app.waitFor("forwarded") {
            server.state.chatMessages.any { it.get("is_forwarded")?.asBoolean == true && it.get("text")?.asString == "Which one, the morning?" &&
                conversation(it.get("conversation_id").asString).ids("participant_ids").toSet() == setOf("101", "107") }
        }
        app.waitForActivity(ChatActivity::class.java)
        // back returns to the conversation list, where the forward's target chat now appears.
        app.back().scrollTo("Nina Mulder")
    }

    @Test
    fun sendsAPhotoFromTheGallery() {
        // The gallery reads MediaStore, so a provider holding one photo is registered under its
        // authority and storage permission is granted before the screen asks for it.
        Robolectric.setupContentProvider(OnePhotoGallery::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsHelper.STORAGE)
        val app = openChat("Bram Jansen").tap(R.id.gallery_button)
        app.waitFor("gallery") { (view<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0) > 1 }
        // Position 1 exists once the count checked above is over 1.
        app.view<RecyclerView>(R.id.recyclerview)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.settle().tap(R.id.item_finished).waitForActivity(ChatActivity::class.java)
        // A message in conversation 901 with exactly one file id marks the photo as sent.
        app.waitFor("photo sent") { messages("901").any { it.getAsJsonArray("file_ids")?.size() == 1 } }
    }

    /** A GIF found by a search is sent; a search that finds none shows no GIF and sends nothing. */
    @Test
    fun sendsAGifFoundBySearch() {
        val app = openChat("Bram Jansen").tap(R.id.gif_button)
        val before = messages("901").size
        // The query that matches nothing must show the empty-state text and leave the message
        // count unchanged.
        app.search(android.R.id.edit, "xyzzy").waitFor("no match") { shows("No GIFs found") && !shows("Thumbs up") }
        assertEquals(before, messages("901").size)

        app.search(android.R.id.edit, "thumbs").tap("Thumbs up")
        app.waitFor("GIF sent") {
            // The GIF counts as sent once a message in 901 refers to a file with the GIF's name
            // and the watermark view is shown.
            messages("901").any { m -> m.ids("file_ids").any { server.state.file(it)?.get("file_name")?.asString == "Thumbs up.gif" } } &&
                view<View>(R.id.giphy_watermark) != null
        }
        // The chosen GIF reaches the server through a POST to the organisation's files/url
        // endpoint.
        assertTrue(server.log.any { it.startsWith("POST /v2/organisations/1/files/url") })
    }

    /** An empty message is not sent, also after text was typed and wiped again. */
    @Test
    fun anEmptyMessageIsNotSent() {
        val app = openChat("Checkout crew")
        val before = messages("902").size
        app.tap(R.id.send_button)
        assertEquals(before, messages("902").size)
        // Typing a character and then clearing it leaves an empty field again, so the count must
        // still equal the one taken before.
        app.type(R.id.message_input_bar, "x").type(R.id.message_input_bar, "").tap(R.id.send_button)
        assertEquals(before, messages("902").size)
    }

    // --- Job 28: search in a conversation ---

    @Test
    fun searchesInAConversationAndOpensAHit() {
        val app = openChat("Bram Jansen")
        app.tap(R.id.menu_item).tap("Search in chat")
        app.waitForActivity(ChatSearchActivity::class.java)
        app.search(R.id.search_bar, "shift")
        // The search screen shows both the number of hits and the matching snippet.
        app.waitFor("hit") { shows("1 result") && shows("cover my shift") }
        app.tap("cover my shift")
        app.waitForActivity(ChatSearchMessageDetailsActivity::class.java)
        // The details screen shows the hit together with the message that follows it.
        app.waitFor("context") { shows("Hi Anna, could you cover my shift") && shows("Which one, the morning?") }
    }

    // --- Job 29: manage a group ---

    @Test
    fun renamesAGroupAndManagesItsMembers() {
        val app = openChat("Weekend crew")
        app.tap(R.id.title_container)
        app.waitForActivity(GroupChatInfoActivity::class.java)
        app.tap(R.id.group_chat_name_container)
        app.type(R.id.edit_text, "Weekend team").tap(R.id.action_save)
        // The rename is checked on the server first; the info screen then needs resumeShowing
        // before it shows the new name.
        app.waitFor("renamed") { conversation("905").get("name").asString == "Weekend team" }

        app.waitForActivity(GroupChatInfoActivity::class.java)
        app.resumeShowing().waitFor("new name") { shows("Weekend team") }
        // Tapping a member opens a menu of actions; "Make admin" must add user 104 to admin_ids.
        app.scrollTo("Dirk Bakker").tap("Dirk Bakker").tap("Make admin")
        app.waitFor("admin") { "104" in conversation("905").ids("admin_ids") }
        app.scrollTo("Carla Smit").tap("Carla Smit").tap("Remove from group")
        app.waitFor("removed") { "103" !in conversation("905").ids("participant_ids") }
    }

    @Test
    fun mutesAndLeavesAGroup() {
        val app = openChat("Night shift")
        app.tap(R.id.title_container)
        app.waitForActivity(GroupChatInfoActivity::class.java)
        app.tap(R.id.group_chat_notifications_switch)
        // Switching notifications off mutes the group for user 101, who is added to muted_by.
        app.waitFor("muted") { "101" in conversation("906").ids("muted_by") }
        // Leaving has to be confirmed in a dialog; after that, user 101 is gone from
        // participant_ids.
        app.scrollTo("Leave group").tap("Leave group").dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("left") { "101" !in conversation("906").ids("participant_ids") }
    }

    // --- Rules: ordering and unread counts ---

    @Test
    fun newestConversationComesFirstAndUnreadOnesAreCounted() {
        val app = chatTab()
        val titles = app.visibleTexts()
        // visibleTexts follows the view tree from top to bottom, so a smaller index means a row
        // higher in the list.
        assertTrue(titles.indexOf("Bram Jansen") < titles.indexOf("Checkout crew"))
        // Bram's and the checkout crew's latest messages are unread: the Chat tab counts 2
        app.waitFor("badge 2") { visibleTexts().takeLast(4).contains("2") }

        app.tap("Checkout crew").waitForActivity(ChatActivity::class.java)
        app.send("On my way")
        app.back()
        // After the send, the group's conversation must appear and sit above the private chat, so
        // its index is at least 0 and below the other's.
        app.waitFor("reordered") { visibleTexts().let { it.indexOf("Checkout crew") in 0 until it.indexOf("Bram Jansen") } }
        // The badge is looked for among the last four visible texts; with the group now read, it
        // must drop from 2 to 1.
        app.waitFor("badge 1") { !visibleTexts().takeLast(4).contains("2") && visibleTexts().takeLast(4).contains("1") }
    }
}
