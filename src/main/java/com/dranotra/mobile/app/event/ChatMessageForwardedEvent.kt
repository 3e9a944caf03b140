package com.dranotra.mobile.app.event

/**
 * A message was forwarded. userId is the recipient when it went to exactly one user, so the
 * chat screens can close and open that conversation; null otherwise.
 */
class ChatMessageForwardedEvent(val userId: String?)
