package com.dranotra.mobile.app.event

/**
 * Sent from a search result: when shouldReturnToConversation is true, the search and info pages
 * close when they come back, so the user lands in the conversation.
 */
class ChatSearchEvent(val shouldReturnToConversation: Boolean)
