package com.dranotra.mobile.app.appstate

import android.os.Handler
import android.os.Looper
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.event.NotificationCountUpdatePusherEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The app's real-time connection: one WebSocket to the API server, whose events are posted on
 * [FaBus] (on the main thread) as [SocketEvent]s.
 *
 * ## Protocol
 * Connection: a WebSocket upgrade to `<base url>socket` (for the default base URL,
 * `http://127.0.0.1:8080/socket`), made with the API's OkHttp client, so the upgrade request carries
 * `Authorization: Bearer <access token>` like every API call. All frames are JSON text.
 *
 * Client → server, sent on connect for every channel wanted and later as screens ask:
 * ```
 * {"action": "subscribe", "channel": "<channel>"}
 * {"action": "unsubscribe", "channel": "<channel>"}
 * ```
 * Channels:
 * - `private-user.<userId>`: the signed-in user's own events (new activities, chat messages);
 * - `network.<networkId>`: events of the current network's feeds;
 * - `organisation.<organisationId>`: events of the current organisation;
 * - `public-user.<userId>`: another user's public events (status changes), joined while that
 *   user's profile or 1:1 chat is open ([subscribeToPublicChannel] / [unsubscribeFromPublicChannel]).
 *
 * Server → client:
 * ```
 * {"event": "<type>", "channel": "<channel>", "data": {...}}
 * ```
 * `event` is the name of a [SocketEventType] constant; `data` is the object in the envelope the
 * REST API returns for it (`{"data": <object>, "meta": {...}}`), for example a chat message as the
 * conversation endpoints return it. Each event is posted as `SocketEvent(event, <data as JSON text>)`.
 * Two types are also posted as the app's own events: `NOTIFICATION_COUNT_UPDATED` with
 * `{"data": {"unseen_activities": <count>}}` as `NotificationCountUpdatePusherEvent(count)`, and
 * `USER_STATUS_UPDATED` on `public-user.<userId>` with `{"data": <user status or null>}` as
 * `UserStatusChangedEvent(userId, status)`; `USER_NOTIFICATION_STATUS_UPDATED` on `private-user.<userId>`
 * or `public-user.<userId>` with `{"data": <notification status>}` as
 * `UserNotificationStatusChangedEvent(userId, status)`.
 *
 * A dropped connection is opened again after a growing delay (2 s up to 60 s) until
 * [disconnect] or a new [establishConnection]; subscriptions are sent again on every connect.
 */
class SocketClient(
    private val okHttpClient: OkHttpClient,
    private val baseUrl: HttpUrl,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus
) {
    private companion object {
        const val TAG = "SocketClient"
        const val SOCKET_PATH = "socket"
        const val PRIVATE_USER_CHANNEL = "private-user."
        const val NETWORK_CHANNEL = "network."
        const val ORGANISATION_CHANNEL = "organisation."
        const val PUBLIC_USER_CHANNEL = "public-user."
        const val FIRST_RETRY_DELAY_MS = 2_000L
        const val MAX_RETRY_DELAY_MS = 60_000L
    }

    private val lock = Any()
    /**
     * Lazy, so the Handler is only created once a reconnect is first scheduled.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Channels wanted now, in subscription order; sent again after every (re)connect. */
    private val channels = LinkedHashSet<String>()
    private var webSocket: WebSocket? = null
    private var isOpen = false

    /** Bumped on every connect and disconnect, so callbacks of an old socket are ignored. */
    private var generation = 0
    private var retryDelayMs = FIRST_RETRY_DELAY_MS

    /**
     * (Re)connects for the current user, organisation and network: closes any open socket, then
     * opens a new one subscribed to their channels (and to the public channels still wanted).
     * Without a signed-in user and network this only closes the old socket.
     */
    fun establishConnection() {
        synchronized(lock) {
            closeSocket()
            // Public-user channels survive a reconnect. The previous user's own channels are
            // dropped, so a changed network or organisation is not still subscribed.
            channels.removeAll { !it.startsWith(PUBLIC_USER_CHANNEL) }
            val userId = userDataManager.currentUser?.id
            val organisationId = userDataManager.currentOrganisation?.id
            val networkId = userDataManager.currentNetwork?.id
            // User and network are required and the organisation is optional. Without them, the
            // socket stays closed and only the public channels are kept.
            if (userId == null || networkId == null) return
            val ownChannels = listOfNotNull(
                PRIVATE_USER_CHANNEL + userId,
                NETWORK_CHANNEL + networkId,
                organisationId?.let { ORGANISATION_CHANNEL + it }
            )
            // Rebuilt with the own channels first and the public ones after, and the LinkedHashSet
            // keeps that order for the subscribes in onOpen.
            val publicChannels = channels.toList()
            channels.clear()
            channels.addAll(ownChannels)
            channels.addAll(publicChannels)
            // An explicit connect restarts the backoff at 2 s.
            retryDelayMs = FIRST_RETRY_DELAY_MS
            openSocket()
        }
    }

    /**
     * Closes the connection and forgets all channels (on logout).
     */
    fun disconnect() {
        synchronized(lock) {
            closeSocket()
            channels.clear()
        }
    }

    /**
     * Starts listening to a user's public channel (status changes); sent now when connected, else
     * on the next connect.
     */
    fun subscribeToPublicChannel(userId: String) {
        val channel = PUBLIC_USER_CHANNEL + userId
        synchronized(lock) {
            // Not counted: a second subscribe for the same user sends nothing, and a single
            // unsubscribe removes the channel. When closed, onOpen sends it later.
            if (channels.add(channel) && isOpen) {
                send("subscribe", channel)
            }
        }
    }

    fun unsubscribeFromPublicChannel(userId: String) {
        val channel = PUBLIC_USER_CHANNEL + userId
        synchronized(lock) {
            if (channels.remove(channel) && isOpen) {
                send("unsubscribe", channel)
            }
        }
    }

    // Must hold lock.
    private fun openSocket() {
        val url = baseUrl.newBuilder().addPathSegment(SOCKET_PATH).build()
        // Each socket's Listener keeps the generation it was opened under. Any later connect or
        // disconnect makes that socket's callbacks stale.
        val myGeneration = ++generation
        val request = Request.Builder().url(url).build()
        webSocket = okHttpClient.newWebSocket(request, Listener(myGeneration))
    }

    // Must hold lock.
    private fun closeSocket() {
        // Bumped before closing, so this socket's own onClosed or onFailure sees a stale
        // generation and does not schedule a reconnect.
        generation++
        isOpen = false
        // 1000 is the WebSocket normal-closure code.
        webSocket?.close(1000, null)
        webSocket = null
    }

    // Must hold lock.
    private fun send(action: String, channel: String) {
        val message = JsonObject().apply {
            addProperty("action", action)
            addProperty("channel", channel)
        }
        // Does nothing when there is no socket. A frame is only sent to a socket that is still
        // queued or open.
        webSocket?.send(message.toString())
    }

    private fun scheduleReconnect(failedGeneration: Int) {
        val delay: Long
        synchronized(lock) {
            // Only the current socket schedules a retry, so one failure never triggers two
            // reconnects.
            if (failedGeneration != generation) return
            isOpen = false
            webSocket = null
            delay = retryDelayMs
            // Doubles per failure up to the cap: 2, 4, 8, 16, 32, 60, 60 s. Reset after a
            // successful open.
            retryDelayMs = (retryDelayMs * 2).coerceAtMost(MAX_RETRY_DELAY_MS)
        }
        // Waits on the main looper without holding the lock. The check inside repeats the
        // generation test because a connect or disconnect may run during the delay.
        mainHandler.postDelayed({
            synchronized(lock) {
                // Still the same wish to be connected: nobody connected or disconnected meanwhile.
                if (failedGeneration == generation && webSocket == null && channels.isNotEmpty()) {
                    openSocket()
                }
            }
        }, delay)
    }

    private fun handleMessage(text: String) {
        val message = try {
            // A malformed frame is logged and dropped, and the connection stays open.
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            Logger.w(TAG, e)
            return
        }
        // A frame without a primitive "event" is ignored. A number there is read as its text.
        val type = message.get("event")?.takeIf { it.isJsonPrimitive }?.asString ?: return
        val channel = message.get("channel")?.takeIf { it.isJsonPrimitive }?.asString
        // Missing or null data becomes {}, so SocketEvent always carries JSON text, at least "{}".
        val data = message.get("data")?.takeIf { !it.isJsonNull } ?: JsonObject()

        // Every type is posted as a SocketEvent before any specific event, including the three
        // handled below.
        eventBus.post(SocketEvent(type, data.toString()))
        // The object inside the envelope, `{"data": <object>}`, or null.
        val payload = (if (data.isJsonObject) data.asJsonObject.get("data") else null)
            ?.takeIf { it.isJsonObject }?.asJsonObject

        if (type == SocketEventType.NOTIFICATION_COUNT_UPDATED.toString()) {
            val unseen = payload?.get("unseen_activities")
                ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
            eventBus.post(NotificationCountUpdatePusherEvent(unseen))
        }

        // Only public-user channels give a UserStatusChangedEvent. The same type on another
        // channel posts only the SocketEvent.
        if (type == SocketEventType.USER_STATUS_UPDATED.toString() &&
            channel != null && channel.startsWith(PUBLIC_USER_CHANNEL)
        ) {
            val userId = channel.removePrefix(PUBLIC_USER_CHANNEL)
            // {"data": null} posts the event with a null status.
            val status = payload?.let { NetworkClient.getGsonAdapter().fromJson(it, UserStatus::class.java) }
            eventBus.post(UserStatusChangedEvent(userId, status))
        }

        if (type == SocketEventType.USER_NOTIFICATION_STATUS_UPDATED.toString() && channel != null) {
            // Either prefix is removed, so "private-user.42" and "public-user.42" both give "42".
            // A null payload posts nothing here.
            val userId = channel.removePrefix(PUBLIC_USER_CHANNEL).removePrefix(PRIVATE_USER_CHANNEL)
            payload?.let {
                val status = NetworkClient.getGsonAdapter().fromJson(it, NotificationStatus::class.java)
                eventBus.post(UserNotificationStatusChangedEvent(userId, status))
            }
        }
    }

    private inner class Listener(private val socketGeneration: Int) : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) {
                // A socket that opens after a newer connect or a disconnect is closed at once.
                if (socketGeneration != generation) {
                    webSocket.close(1000, null)
                    return
                }
                isOpen = true
                retryDelayMs = FIRST_RETRY_DELAY_MS
                // All wanted channels are subscribed again in order, since the server keeps no
                // subscriptions across connections.
                channels.forEach { send("subscribe", it) }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(lock) {
                // The lock covers only the staleness check, so bus posts and parsing run without
                // it on OkHttp's reader thread.
                if (socketGeneration != generation) return
            }
            handleMessage(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close so onClosed follows.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // Any close of the current socket, including a normal close from the server, schedules
            // a reconnect.
            scheduleReconnect(socketGeneration)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            val isCurrent = synchronized(lock) { socketGeneration == generation }
            // A socket closed on purpose may still report its reader's end as a failure.
            if (!isCurrent) return
            Logger.w(TAG, t)
            scheduleReconnect(socketGeneration)
        }
    }
}
