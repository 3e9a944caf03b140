/*
 * Stand-in for the app's API server (test and run support, not shipped): an okhttp3
 * MockWebServer whose Dispatcher answers every endpoint the app's jobs call from the in-memory
 * state (StubState, seeded from seed.json), plus the real-time WebSocket at /socket.
 */
package com.dranotra.mobile.stub.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stand-in API server.
 *
 * ```
 * val server = StubApiServer.start().useForApp()   // 127.0.0.1, free port; sets dranotra.api.url
 * ...
 * server.state.users                           // inspect or change the state
 * server.shutdown()
 * ```
 *
 * Requests are answered one at a time under [lock]; every answer is computed from [state] and the
 * request. Requests to API paths need `Authorization: Bearer <access token>` (from
 * `POST /v2/authenticate` or `GET /v2/delegate`), else 401. Unknown paths get 404 with a JSON
 * error body.
 *
 * Real-time socket: `GET /socket` upgrades to a WebSocket (same bearer token). The client sends
 * `{"action": "subscribe"|"unsubscribe", "channel": "<channel>"}`; the server sends
 * `{"event": "<SocketEventType name>", "channel": "<channel>", "data": {"data": <object>, "meta": {...}}}`
 * to the sockets subscribed to the channel. Channels: `private-user.<userId>`,
 * `network.<networkId>`, `organisation.<organisationId>`, `public-user.<userId>`.
 *
 * Seed accounts (seed.json): anna@example.com / secret123 (regular user, organisations 1 and the
 * expired trial 2), admin@example.com / admin123 (admin of organisation 1), bram@, carla@,
 * eva@example.com / secret123 (colleagues), tom@example.com / secret123 (only the expired trial
 * organisation), nina@example.com / welcome123 (first login: temporary password, privacy not
 * accepted), wim@example.com / secret123 (account of another white-label app: 403 on
 * organisations).
 */
class StubApiServer private constructor(private val server: MockWebServer) {

    /** Base URL, ending with "/": `http://127.0.0.1:<port>/`. */
    val url: String = "http://127.0.0.1:${server.port}/"

    /** The port the server listens on. */
    val port: Int get() = server.port

    /** The server's state; lock on [lock] when changing it while the app runs. */
    val state: StubState = StubState.fromSeed(StubState.readSeedText(), url)

    /** Every request answered, in order (method, path with query, status). */
    val log: MutableList<String> = CopyOnWriteArrayList()

    val lock = Any()

    private val router = Router().apply {
        accountRoutes()
        timelineRoutes()
        chatRoutes()
        calendarRoutes()
        contentRoutes()
    }

    private val sockets = CopyOnWriteArrayList<SocketSession>()

    private class SocketSession(val userId: String, var webSocket: WebSocket? = null) {
        val channels: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
    }

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    /**
     * Points the app at this server: sets the system property the app's NetworkClient reads for
     * its base URL (`dranotra.api.url`). Returns this server.
     */
    fun useForApp(): StubApiServer {
        System.setProperty(BASE_URL_PROPERTY, url)
        return this
    }

    fun shutdown() {
        sockets.forEach { runCatching { it.webSocket?.close(1001, "server shutdown") } }
        sockets.clear()
        server.shutdown()
    }

    /** The user id behind an access token, or null when the token is unknown or expired. */
    fun userIdForToken(token: String?): String? = synchronized(lock) {
        val session = token?.let { state.sessions[it] } ?: return null
        if (session.expiresAt < state.clock()) null else session.userId
    }

    /** Creates a session for a user without a login (for tests); returns the access and refresh token. */
    fun issueTokens(userId: String): Pair<String, String> = synchronized(lock) { newSession(userId) }

    /** Ends all access tokens now, so the next request needs a refresh. */
    fun expireAccessTokens() = synchronized(lock) { state.sessions.values.forEach { it.expiresAt = 0 } }

    internal fun newSession(userId: String): Pair<String, String> {
        val access = StubState.newToken("at")
        val refresh = StubState.newToken("rt")
        state.sessions[access] = StubState.Session(userId, state.clock() + state.accessTokenLifetimeMs)
        state.refreshTokens[refresh] = userId
        return access to refresh
    }

    // --- Socket ---------------------------------------------------------------------------------

    /**
     * Sends an event to every socket subscribed to [channel]: `{"event", "channel", "data"}`.
     * [dataFor] builds the data per receiving user (chat messages and feed posts are per user).
     */
    internal fun push(channel: String, event: String, dataFor: (userId: String) -> JsonObject) {
        sockets.filter { channel in it.channels }.forEach { session ->
            val text = obj("event" to event, "channel" to channel, "data" to dataFor(session.userId))
            session.webSocket?.send(stubGson.toJson(text))
        }
    }

    /** Channels currently subscribed, per user (for tests). */
    fun subscriptions(): Map<String, Set<String>> =
        sockets.groupBy { it.userId }.mapValues { (_, list) -> list.flatMap { it.channels.toList() }.toSet() }

    private fun socketUpgrade(request: RecordedRequest): MockResponse {
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
            ?: request.requestUrl?.queryParameter("token")
        val userId = userIdForToken(token) ?: return errorResponse(401, "unauthorized")
        val session = SocketSession(userId)
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                session.webSocket = webSocket
                sockets.add(session)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                val channel = message.str("channel") ?: return
                when (message.str("action")) {
                    "subscribe" -> if (mayJoin(session.userId, channel)) session.channels.add(channel)
                    "unsubscribe" -> session.channels.remove(channel)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                sockets.remove(session)
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                sockets.remove(session)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                sockets.remove(session)
            }
        })
    }

    /** Private channels only for their own user; networks and organisations only for members. */
    private fun mayJoin(userId: String, channel: String): Boolean = synchronized(lock) {
        val user = state.user(userId) ?: return false
        val id = channel.substringAfter('.')
        when {
            channel.startsWith("private-user.") -> id == userId
            channel.startsWith("network.") -> id in user.strings("network_ids")
            channel.startsWith("organisation.") -> id in user.strings("organisation_ids")
            channel.startsWith("public-user.") -> true
            else -> false
        }
    }

    // --- HTTP -----------------------------------------------------------------------------------

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return errorResponse(400, "bad_request")
        val path = "/" + url.pathSegments.filter { it.isNotEmpty() }.joinToString("/")
        if (path == "/socket") return socketUpgrade(request)
        val method = request.method ?: "GET"
        val response = synchronized(lock) {
            try {
                route(method, path, url, request)
            } catch (e: ApiError) {
                errorResponse(e.status, e.type, e.info, e.body)
            } catch (e: Exception) {
                errorResponse(500, "server_error", obj("message" to (e.toString())))
            }
        }
        log.add("$method ${url.encodedPath}${url.encodedQuery?.let { "?$it" } ?: ""} -> ${response.status.substringAfter(' ').substringBefore(' ')}")
        return response
    }

    private fun route(method: String, path: String, url: HttpUrl, request: RecordedRequest): MockResponse {
        val candidates = router.routes.mapNotNull { route -> route.match(path)?.let { route to it } }
        if (candidates.isEmpty()) return errorResponse(404, "not_found", obj("path" to path))
        val (route, params) = candidates.firstOrNull { it.first.method == method }
            ?: return errorResponse(405, "method_not_allowed", obj("path" to path))
        val token = request.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
        val sessionUser = token?.let { t ->
            state.sessions[t]?.takeIf { it.expiresAt >= state.clock() }?.userId?.let { state.user(it) }
        }
        if (route.auth && sessionUser == null) return errorResponse(401, "unauthorized")
        val call = Call(this, request, url, params, sessionUser)
        return route.handler(call).toMockResponse()
    }

    internal fun errorResponse(status: Int, type: String, info: JsonObject? = null, body: JsonObject? = null): MockResponse {
        val json = body ?: obj("status_code" to status, "type" to type, "error" to type, "error_info" to info)
        return MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(stubGson.toJson(json))
    }

    companion object {
        /** The system property the app's NetworkClient takes its base URL from. */
        const val BASE_URL_PROPERTY = "dranotra.api.url"

        /** Starts a server on 127.0.0.1; [port] 0 takes a free port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubApiServer {
            // MockWebServer logs every request at INFO; the server keeps its own [log].
            java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
            val server = MockWebServer()
            server.start(InetAddress.getByName("127.0.0.1"), port)
            return StubApiServer(server)
        }

        /**
         * Runs the server until the process ends: `main [port]` (default 8080, the app's default
         * base URL `http://127.0.0.1:8080/`). Prints the base URL.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toIntOrNull() ?: 8080)
            println("Stand-in API server at ${server.url}")
            Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
            Thread.currentThread().join()
        }
    }
}

// ---------------------------------------------------------------------------------------------
// Routing
// ---------------------------------------------------------------------------------------------

internal typealias Handler = Call.() -> Reply

/** A route: method and path template (`/v1/organisations/{org}/users/{id}`, one segment per placeholder). */
internal class Route(val method: String, template: String, val auth: Boolean, val handler: Handler) {
    private val names = Regex("\\{(\\w+)\\}").findAll(template).map { it.groupValues[1] }.toList()
    private val regex = Regex("^" + template.split(Regex("\\{\\w+\\}")).joinToString("([^/]+)") { Regex.escape(it) } + "/?$")

    fun match(path: String): Map<String, String>? =
        regex.find(path)?.let { m -> names.zip(m.groupValues.drop(1)).toMap() }
}

/** The routing table; the first route whose template matches the path (and then the method) wins. */
internal class Router {
    private val specific = mutableListOf<Route>()
    private val generic = mutableListOf<Route>()

    /** Specific routes first, then the generic ones (templates such as `/v3/{type}/{id}/{feed}`). */
    val routes: List<Route> by lazy { specific + generic }

    fun get(path: String, auth: Boolean = true, h: Handler) = specific.add(Route("GET", path, auth, h))
    fun post(path: String, auth: Boolean = true, h: Handler) = specific.add(Route("POST", path, auth, h))
    fun put(path: String, auth: Boolean = true, h: Handler) = specific.add(Route("PUT", path, auth, h))
    fun patch(path: String, auth: Boolean = true, h: Handler) = specific.add(Route("PATCH", path, auth, h))
    fun delete(path: String, auth: Boolean = true, h: Handler) = specific.add(Route("DELETE", path, auth, h))

    /** A route tried only after every specific one. */
    fun generic(method: String, path: String, h: Handler) = generic.add(Route(method, path, true, h))
}

/** An answer: JSON, or raw bytes for files. */
internal class Reply(val status: Int, val json: JsonElement? = null, val bytes: ByteArray? = null, val contentType: String = "application/json; charset=utf-8") {
    fun toMockResponse(): MockResponse {
        val response = MockResponse().setResponseCode(status).setHeader("Content-Type", contentType)
        return when {
            bytes != null -> response.setBody(Buffer().write(bytes))
            json != null -> response.setBody(stubGson.toJson(json))
            else -> response.setBody("")
        }
    }
}

internal fun ok(json: JsonElement) = Reply(200, json)
internal fun data(value: Any?, meta: JsonObject? = null) = Reply(200, obj("data" to value, "meta" to meta).also {
    if (value == null) it.add("data", com.google.gson.JsonNull.INSTANCE)
})
internal fun success() = Reply(200, obj("success" to true))

/** One multipart part. */
internal class Part(val name: String?, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = bytes.toString(Charsets.UTF_8)
}

/** The request as the handlers see it. */
internal class Call(
    val server: StubApiServer,
    val request: RecordedRequest,
    val url: HttpUrl,
    private val params: Map<String, String>,
    val me: JsonObject?
) {
    val state: StubState get() = server.state

    /** The signed-in user (routes with auth). */
    val user: JsonObject get() = me ?: throw ApiError(401, "unauthorized")
    val uid: String get() = user.str("id")!!

    fun p(name: String): String = params[name] ?: error("no path parameter $name")
    fun q(name: String): String? = url.queryParameter(name)?.takeIf { it.isNotEmpty() }
    fun qInt(name: String): Int? = q(name)?.toIntOrNull()
    fun qBool(name: String): Boolean? = q(name)?.let { it.equals("true", true) || it == "1" }

    val bodyBytes: ByteArray by lazy { request.body.clone().readByteArray() }
    val bodyText: String by lazy { bodyBytes.toString(Charsets.UTF_8) }

    /** The JSON body; an empty body gives an empty object. */
    val json: JsonObject by lazy {
        if (bodyText.isBlank()) JsonObject()
        else runCatching { JsonParser.parseString(bodyText).asJsonObject }.getOrElse { throw ApiError(400, "invalid_json") }
    }

    /** Form fields (application/x-www-form-urlencoded); repeated names keep all values. */
    val form: Map<String, List<String>> by lazy {
        if (request.getHeader("Content-Type")?.contains("application/x-www-form-urlencoded") != true) emptyMap()
        else bodyText.split('&').filter { it.isNotEmpty() }.map {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            val value = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            key.removeSuffix("[]") to value
        }.groupBy({ it.first }, { it.second })
    }

    fun field(name: String): String? = form[name]?.firstOrNull()

    /** The body as one object: JSON, or the form fields (single values as strings, repeated as arrays). */
    val body: JsonObject by lazy {
        if (form.isNotEmpty()) JsonObject().also { o ->
            form.forEach { (k, v) -> o.add(k, if (v.size == 1 && k != "poll_options") toJson(v[0]) else toJson(v)) }
        } else json
    }

    /** The multipart parts (multipart/form-data). */
    val parts: List<Part> by lazy { parseMultipart() }

    private fun parseMultipart(): List<Part> {
        val type = request.getHeader("Content-Type") ?: return emptyList()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return emptyList()
        val data = bodyBytes
        val delimiter = "--$boundary".toByteArray()
        val result = mutableListOf<Part>()
        var start = indexOf(data, delimiter, 0)
        while (start >= 0) {
            var partStart = start + delimiter.size
            if (partStart + 1 < data.size && data[partStart] == '-'.code.toByte() && data[partStart + 1] == '-'.code.toByte()) break
            if (partStart + 1 < data.size && data[partStart] == '\r'.code.toByte()) partStart += 2
            val next = indexOf(data, delimiter, partStart)
            if (next < 0) break
            val headerEnd = indexOf(data, "\r\n\r\n".toByteArray(), partStart)
            if (headerEnd in 0 until next) {
                val headers = String(data, partStart, headerEnd - partStart, Charsets.UTF_8)
                var contentEnd = next
                if (contentEnd >= 2 && data[contentEnd - 2] == '\r'.code.toByte()) contentEnd -= 2
                val content = data.copyOfRange(headerEnd + 4, contentEnd.coerceAtLeast(headerEnd + 4))
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val contentType = headers.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                result.add(Part(name, fileName, contentType, content))
            }
            start = next
        }
        return result
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    // --- Lookups with access checks -----------------------------------------------------------

    /** The organisation, when the user belongs to it. */
    fun org(id: String): JsonObject {
        val org = state.organisation(id) ?: notFound("organisation_not_found")
        if (!state.isMember(user, org)) forbidden("not_a_member")
        return org
    }

    fun network(id: String): JsonObject {
        val network = state.network(id) ?: notFound("network_not_found")
        if (network.str("organisation_id") !in user.strings("organisation_ids")) forbidden("not_a_member")
        return network
    }

    fun isAdminOf(orgId: String?) = state.isAdmin(user, orgId)

    fun now(): Date = state.now()
}

/** A tiny PNG (1×1) served for seeded images that have no uploaded content. */
internal val PLACEHOLDER_PNG: ByteArray = Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
)

/** A one-pixel GIF of one colour (`#RRGGBB`), for the GIFs of the GIF search (seed `gifs`). */
internal fun solidGif(colour: String): ByteArray {
    val rgb = colour.removePrefix("#").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    val header = byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80.toByte(), 0, 0) // GIF89a 1×1, 2 colours
    val image = byteArrayOf(0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B) // pixel of colour 0
    return header + rgb + image
}

/** A one-page PDF with one line of text, for seeded documents without uploaded content. */
internal fun placeholderPdf(title: String): ByteArray {
    val text = title.replace("(", "[").replace(")", "]")
    val content = "BT /F1 18 Tf 72 720 Td ($text) Tj ET"
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${content.length} >>\nstream\n$content\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = mutableListOf<Int>()
    objects.forEachIndexed { i, body ->
        offsets.add(out.length)
        out.append("${i + 1} 0 obj\n$body\nendobj\n")
    }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
