package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.FeedMessage
import com.dranotra.mobile.app.data.model.timeline.MessageType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A timeline post and a chat message, sent and read back through the Model's managers. */
@RunWith(RobolectricTestRunner::class)
class TimelineChatDataTest : StubServerTest() {

    @Before
    fun signInAsAnna() = signIn()

    @Test
    fun postedMessageShowsInTheNetworkFeed() {
        val timeline = model.timelineDataManager
        val posted = timeline.postMessage(
            users.currentOrganisation.id, users.currentNetwork.id, ParentType.Network,
            MessageType.DefaultMessage.toText(), "New shelves arrive on Monday",
            null, null, null, null, false, true, null
        ).blockingFirst().data

        // The open timeline (by default the current network's feed); without a query, a plain feed page.
        val feed = timeline.searchTimeline(null, 20, null).blockingGet().messages
        val read = feed.first { it.objectId == posted.objectId }

        assertEquals("New shelves arrive on Monday", (read.source as FeedMessage).text)
        assertEquals("101", read.createdBy)
    }

    @Test
    fun sentChatMessageComesBackInTheConversation() {
        val chat = model.chatDataManager
        val organisationId = users.currentOrganisation.id
        val conversation = chat.refreshConversations(organisationId, null).blockingFirst().items.first { it.id == "901" }

        val sent = chat.sendMessage(organisationId, conversation.id, "I can take the morning", null).blockingFirst()

        chat.refreshMessagesForConversation(organisationId, conversation.id, null).blockingFirst()
        val read = chat.retrieveAllMessagesForConversation(conversation.id).first { it.objectId == sent.objectId }
        assertEquals("I can take the morning", (read.source as MessageObject).text)
        assertEquals(sent.objectId, chat.lastMessageForConversation(conversation.id)?.objectId)
    }
}
