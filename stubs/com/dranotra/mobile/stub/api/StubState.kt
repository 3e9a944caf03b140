/*
 * Stand-in for the app's API server (test and run support, not shipped): the in-memory state of
 * the stand-in server, loaded from seed.json, with the shared JSON helpers and the renderers that
 * turn stored records into the JSON the app's models read.
 */
package com.dranotra.mobile.stub.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

// ---------------------------------------------------------------------------------------------
// JSON helpers
// ---------------------------------------------------------------------------------------------

internal val stubGson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** Converts plain Kotlin values (String, Number, Boolean, Date, List, Map, JsonElement, null) to JSON. */
internal fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Date -> JsonPrimitive(iso(value))
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), toJson(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
    is Array<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
    else -> JsonPrimitive(value.toString())
}

/** A JSON object from pairs; null values are left out. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o ->
    pairs.forEach { (k, v) -> if (v != null && v !is JsonNull) o.add(k, toJson(v)) }
}

internal fun arr(items: Iterable<Any?>): JsonArray = JsonArray().also { a -> items.forEach { a.add(toJson(it)) } }

internal fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.bool(key: String, default: Boolean = false): Boolean =
    get(key)?.takeIf { it.isJsonPrimitive }?.let {
        val p = it.asJsonPrimitive
        if (p.isBoolean) p.asBoolean else p.asString.equals("true", true) || p.asString == "1"
    } ?: default

internal fun JsonObject.int(key: String, default: Int = 0): Int =
    get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble.toInt() }.getOrNull() } ?: default

internal fun JsonObject.double(key: String, default: Double = 0.0): Double =
    get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble }.getOrNull() } ?: default

internal fun JsonObject.objOrNull(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

/** The object under [key], created (and stored) when missing. */
internal fun JsonObject.objOrPut(key: String): JsonObject =
    objOrNull(key) ?: JsonObject().also { add(key, it) }

internal fun JsonObject.array(key: String): JsonArray = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

/** The array under [key], created (and stored) when missing. */
internal fun JsonObject.arrayOrPut(key: String): JsonArray =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(key, it) }

internal fun JsonObject.objects(key: String): List<JsonObject> = array(key).filter { it.isJsonObject }.map { it.asJsonObject }

internal fun JsonObject.strings(key: String): List<String> =
    array(key).filter { it.isJsonPrimitive }.map { it.asString }

internal fun JsonObject.setStrings(key: String, values: Collection<String>) = add(key, arr(values.distinct()))

internal fun JsonObject.addString(key: String, value: String) {
    if (value !in strings(key)) arrayOrPut(key).add(value)
}

internal fun JsonObject.removeString(key: String, value: String) = setStrings(key, strings(key) - value)

internal fun JsonObject.date(key: String): Date? = str(key)?.let { parseDate(it) }

internal fun JsonElement?.isNullish(): Boolean = this == null || this.isJsonNull

// ---------------------------------------------------------------------------------------------
// Dates
// ---------------------------------------------------------------------------------------------

internal val UTC: TimeZone = TimeZone.getTimeZone("UTC")

/** ISO-8601 in UTC with milliseconds, as the app's date adapter reads it. */
internal fun iso(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    .apply { timeZone = UTC }.format(date)

internal fun dayString(date: Date, zone: TimeZone = UTC): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = zone }.format(date)

/**
 * Reads the date forms the app sends: ISO-8601 with or without fraction and zone (no zone = UTC),
 * "yyyy-MM-dd HH:mm:ss" (UTC), a plain "yyyy-MM-dd" (UTC midnight), epoch milliseconds, and the
 * Date.toString() form Retrofit uses for a Date form field. Null when unreadable.
 */
internal fun parseDate(text: String?): Date? {
    val s = text?.trim().orEmpty()
    if (s.isEmpty() || s == "null") return null
    s.toLongOrNull()?.let { return Date(it) }
    val normalised = Regex("(T\\d{2}:\\d{2}:\\d{2})\\.(\\d+)").replace(s) { m ->
        m.groupValues[1] + "." + m.groupValues[2].padEnd(3, '0').take(3)
    }.replace(Regex("Z$"), "+00:00")
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXX",
        "yyyy-MM-dd'T'HH:mm:ssXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy"
    )
    for (pattern in patterns) {
        val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = UTC; isLenient = false }
        val pos = java.text.ParsePosition(0)
        val date = format.parse(normalised, pos)
        if (date != null && pos.index == normalised.length) return date
    }
    return null
}

internal fun utcCalendar(date: Date): Calendar = Calendar.getInstance(UTC, Locale.US).apply { time = date }

internal fun md5Hex(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

// ---------------------------------------------------------------------------------------------
// Errors and paging
// ---------------------------------------------------------------------------------------------

/** Thrown by handlers; the server answers with [status] and `{"status_code", "type", "error_info"}`. */
internal class ApiError(val status: Int, val type: String, val info: JsonObject? = null, val body: JsonObject? = null) :
    RuntimeException(type)

internal fun notFound(what: String = "not_found"): Nothing = throw ApiError(404, what)
internal fun forbidden(what: String = "forbidden"): Nothing = throw ApiError(403, what)
internal fun badRequest(what: String, info: JsonObject? = null): Nothing = throw ApiError(422, what, info)

/** One page of a list. Cursors are opaque offsets; null, "", "true" or anything unreadable is the first page. */
internal class Page<T>(val items: List<T>, val total: Int, val offset: Int, val limit: Int, val nextCursor: String?) {
    fun pagination(): JsonObject = obj("total" to total, "limit" to limit, "offset" to offset, "next_cursor" to nextCursor)
}

internal fun <T> pageByCursor(all: List<T>, cursor: String?, limit: Int?): Page<T> {
    val offset = cursor?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    return pageByOffset(all, offset, limit)
}

internal fun <T> pageByOffset(all: List<T>, offset: Int?, limit: Int?): Page<T> {
    val from = (offset ?: 0).coerceIn(0, all.size)
    val size = if (limit == null || limit <= 0) all.size else limit
    val to = (from + size).coerceAtMost(all.size)
    val next = if (to < all.size) to.toString() else null
    return Page(all.subList(from, to), all.size, from, size, next)
}

// ---------------------------------------------------------------------------------------------
// State
// ---------------------------------------------------------------------------------------------

/**
 * Everything the stand-in server knows, in memory. Records are kept as [JsonObject]s in the shape
 * of seed.json (API field names where they exist, plus bookkeeping such as `liked_by`); the
 * renderers below derive the per-user JSON the app reads. All access happens under the server's
 * lock ([StubApiServer] dispatches one request at a time through it).
 */
class StubState internal constructor(seed: JsonObject, val baseUrl: String) {

    /** One list per seed collection ("users", "messages", "conversations", ...). */
    val collections: MutableMap<String, MutableList<JsonObject>> = linkedMapOf()

    /** The app configuration served as info.json (maintenance, minimum build, links). */
    var info: JsonObject = seed.objOrNull("info") ?: JsonObject()

    /** Uploaded file contents by file id. */
    val fileBytes: MutableMap<String, ByteArray> = mutableMapOf()

    /** Access token → session. */
    val sessions: MutableMap<String, Session> = mutableMapOf()

    /** Refresh token → user id. */
    val refreshTokens: MutableMap<String, String> = mutableMapOf()

    /** Failed logins per e-mail address (lower case). */
    val loginFailures: MutableMap<String, LoginFailures> = mutableMapOf()

    /** E-mail addresses that asked for a password reset, in order. */
    val passwordResets: MutableList<String> = mutableListOf()

    /** Lifetime of a new access token in milliseconds. */
    var accessTokenLifetimeMs: Long = 60L * 60 * 1000

    /** Failed logins allowed before the account is locked for [lockMinutes]. */
    var maxLoginAttempts: Int = 4
    var lockMinutes: Int = 15

    /** The server's clock; tests may move it. */
    var clock: () -> Long = { System.currentTimeMillis() }

    private var idCounter = 10_000

    class Session(val userId: String, var expiresAt: Long)
    class LoginFailures(var count: Int = 0, var lockedUntil: Long = 0)

    init {
        seed.entrySet().forEach { (key, value) ->
            if (value.isJsonArray) {
                collections[key] = value.asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject }.toMutableList()
            }
        }
        // The GIF search's GIFs: each one's file is a one-pixel GIF of its colour.
        gifs.forEach { gif -> fileBytes[gif.str("file_id")!!] = solidGif(gif.str("colour")!!) }
    }

    fun now(): Date = Date(clock())

    /** A fresh numeric id (the app's mention syntax `@(id)` needs digits). */
    fun newId(): String = (++idCounter).toString()

    fun list(name: String): MutableList<JsonObject> = collections.getOrPut(name) { mutableListOf() }

    fun find(name: String, id: String?): JsonObject? = id?.let { list(name).firstOrNull { it.str("id") == id } }

    val users get() = list("users")
    val organisations get() = list("organisations")
    val networks get() = list("networks")
    val teams get() = list("teams")
    val functions get() = list("functions")
    val channels get() = list("channels")
    val messages get() = list("messages")
    val comments get() = list("comments")
    val files get() = list("files")
    val conversations get() = list("conversations")
    val chatMessages get() = list("chat_messages")
    val activities get() = list("activities")
    val shifts get() = list("shifts")
    val exchanges get() = list("exchanges")
    val schedules get() = list("schedules")
    val events get() = list("events")
    val surveys get() = list("surveys")
    val pulseSurveys get() = list("pulse_surveys")
    val forms get() = list("forms")
    val submissions get() = list("form_submissions")
    val documents get() = list("documents")
    val courses get() = list("courses")
    val shortcuts get() = list("shortcuts")
    val accessRequests get() = list("access_requests")
    val gifs get() = list("gifs")

    fun user(id: String?) = find("users", id)
    fun userByEmail(email: String?) = users.firstOrNull { it.str("email").equals(email?.trim(), true) }
    fun organisation(id: String?) = find("organisations", id)
    fun network(id: String?) = find("networks", id)
    fun team(id: String?) = find("teams", id)
    fun function(id: String?) = find("functions", id)
    fun channel(id: String?) = find("channels", id)
    fun message(id: String?) = find("messages", id)
    fun file(id: String?) = find("files", id)

    // --- Membership -----------------------------------------------------------------------

    fun isMember(user: JsonObject, org: JsonObject) = org.str("id") in user.strings("organisation_ids")
    fun isAdmin(user: JsonObject, orgId: String?) = orgId != null && orgId in user.strings("admin_organisation_ids")
    fun orgOfNetwork(networkId: String?) = network(networkId)?.str("organisation_id")
    fun membersOfOrganisation(orgId: String) = users.filter { orgId in it.strings("organisation_ids") && it.bool("active", true) }
    fun membersOfNetwork(networkId: String) = users.filter { networkId in it.strings("network_ids") && it.bool("active", true) }
    fun membersOfTeam(teamId: String) = users.filter { teamId in it.strings("team_ids") && it.bool("active", true) }

    /** The users who can see a message posted in a parent (for read and seen lists). */
    fun audienceOf(parentType: String?, parentId: String?): List<JsonObject> = when (parentType) {
        "network" -> membersOfNetwork(parentId.orEmpty())
        "team" -> membersOfTeam(parentId.orEmpty())
        "organisation" -> membersOfOrganisation(parentId.orEmpty())
        "channel" -> membersOfOrganisation(channel(parentId)?.str("organisation_id").orEmpty())
        "event" -> membersOfOrganisation(find("events", parentId)?.str("organisation_id").orEmpty())
        else -> emptyList()
    }

    /** The organisation a message's parent belongs to. */
    fun orgOfParent(parentType: String?, parentId: String?): String? = when (parentType) {
        "network" -> orgOfNetwork(parentId)
        "team" -> orgOfNetwork(team(parentId)?.str("network_id"))
        "organisation" -> parentId
        "channel" -> channel(parentId)?.str("organisation_id")
        "event" -> find("events", parentId)?.str("organisation_id")
        else -> null
    }

    /** The network a message's parent belongs to (null for organisation-wide parents). */
    fun networkOfParent(parentType: String?, parentId: String?): String? = when (parentType) {
        "network" -> parentId
        "team" -> team(parentId)?.str("network_id")
        else -> null
    }

    // --- Renderers ------------------------------------------------------------------------

    fun language(locale: String?): JsonObject? {
        val all = list("languages") + list("translation_languages")
        return all.firstOrNull { it.str("locale") == locale }?.deepCopy()
            ?: locale?.let { obj("locale" to it, "name" to it, "name_eng" to it, "icon" to "") }
    }

    /** The user's status, or null once it has expired. */
    fun activeStatus(user: JsonObject): JsonObject? {
        val status = user.objOrNull("status") ?: return null
        val expires = status.date("expires_at")
        return if (expires != null && expires.before(now())) null else status
    }

    fun notificationStatus(user: JsonObject): JsonObject {
        val snoozeUntil = user.date("snooze_until")?.takeIf { it.after(now()) }
        val pausedUntil = user.date("schedule_paused_until")?.takeIf { it.after(now()) }
        return obj(
            "notifications_enabled" to (snoozeUntil == null && pausedUntil == null),
            "schedule_paused" to (pausedUntil != null),
            "next_notification_start_time" to (pausedUntil ?: snoozeUntil),
            "snooze_enabled" to (snoozeUntil != null),
            "snooze_until" to snoozeUntil
        )
    }

    /**
     * A user as the API sends it. [full] adds what only the user may see of themselves
     * (notification state, privacy and notification settings); [withScopes] adds the rights in
     * [orgId].
     */
    fun userJson(user: JsonObject, full: Boolean = false, withScopes: Boolean = false, orgId: String? = null): JsonObject {
        val id = user.str("id")!!
        val first = user.str("first_name").orEmpty()
        val last = user.str("last_name").orEmpty()
        val authored = messages.filter { it.str("created_by") == id && it.str("deleted_at") == null }
        val o = obj(
            "id" to id,
            "first_name" to first,
            "last_name" to last,
            "full_name" to "$first $last".trim(),
            "email" to user.str("email").orEmpty(),
            "profile_img" to user.str("profile_img").orEmpty(),
            "bio" to user.str("bio"),
            "time_zone" to user.str("time_zone"),
            "last_login" to user.str("last_login"),
            "accepted_terms" to user.bool("accepted_terms", true),
            "accepted_privacy" to user.bool("accepted_privacy"),
            "can_chat" to user.bool("can_chat", true),
            "device_notifications_enabled" to user.bool("device_notifications_enabled"),
            "phone" to (user.objOrNull("phone") ?: JsonObject()),
            "statistics" to obj(
                "likes_count" to authored.sumOf { it.array("liked_by").size() }.toString(),
                "message_count" to authored.size.toString()
            ),
            "function_ids" to user.array("function_ids"),
            "network_ids" to user.array("network_ids"),
            "language" to language(user.str("language") ?: "en"),
            "translation_language" to language(user.str("translation_language") ?: user.str("language") ?: "en")
        )
        val privacy = user.objOrNull("privacy") ?: JsonObject()
        if (privacy.str("show_date_of_birth") != "2" || full) o.add("date_of_birth", toJson(user.str("date_of_birth")))
        if (privacy.str("show_phone_num") == "2" && !full) o.add("phone", JsonObject())
        val membership = obj("status" to activeStatus(user))
        if (full) {
            membership.add("notification_status", notificationStatus(user))
            membership.add("privacy", privacy.deepCopy())
            membership.add("notifications", (user.objOrNull("notification_settings") ?: JsonObject()).let {
                obj(
                    "enabled_flexchange_notifications" to it.get("enabled_flexchange_notifications"),
                    "enabled_weekly_update" to it.get("enabled_weekly_update"),
                    "enabled_access_request_emails" to it.get("enabled_access_request_emails")
                )
            })
        }
        o.add("membership", membership)
        if (withScopes) {
            val admin = isAdmin(user, orgId)
            o.add("scopes", obj("is_admin" to admin, "can_mark_as_important" to admin, "can_post_in_event_timeline" to true))
        }
        return o
    }

    fun usersJson(ids: Collection<String?>): JsonArray = arr(ids.filterNotNull().distinct().mapNotNull { user(it)?.let { u -> userJson(u) } })

    fun organisationJson(org: JsonObject, viewer: JsonObject): JsonObject {
        val o = org.deepCopy()
        listOf("invite_code").forEach { o.remove(it) }
        val privacy = viewer.objOrNull("privacy") ?: JsonObject()
        listOf("show_phone_num", "show_date_of_birth", "show_last_active", "allow_chat_invites").forEach { key ->
            o.addProperty(key, privacy.str(key)?.toIntOrNull() ?: 0)
        }
        val settings = viewer.objOrNull("notification_settings") ?: JsonObject()
        o.addProperty("enabled_flexchange_notifications", settings.bool("enabled_flexchange_notifications", true))
        o.addProperty("enabled_weekly_update", settings.bool("enabled_weekly_update", true))
        return o
    }

    fun networkJson(network: JsonObject, viewer: JsonObject?): JsonObject {
        val id = network.str("id")!!
        val o = obj(
            "id" to id,
            "name" to network.str("name"),
            "organisation_id" to network.str("organisation_id"),
            "enabled_components" to network.array("enabled_components"),
            "is_welcomed" to (viewer != null && id in viewer.strings("welcomed_network_ids"))
        )
        if (viewer != null && id in viewer.strings("network_ids")) {
            val admin = isAdmin(viewer, network.str("organisation_id"))
            o.add("membership", obj(
                "enabled_notifications" to (id !in viewer.strings("muted_network_ids")),
                "can_invite_users" to admin,
                "can_mark_as_important" to admin,
                "can_manage_access_requests" to admin,
                "can_review_network_exchanges" to admin,
                "can_review_function_exchanges" to admin
            ))
        }
        return o
    }

    fun teamJson(team: JsonObject, viewer: JsonObject): JsonObject {
        val id = team.str("id")!!
        val o = obj("id" to id, "name" to team.str("name"), "network_id" to team.str("network_id"))
        if (id in viewer.strings("team_ids")) {
            o.add("membership", obj("enabled_notifications" to (id !in viewer.strings("muted_team_ids"))))
        }
        return o
    }

    fun functionJson(function: JsonObject, viewer: JsonObject?): JsonObject = obj(
        "id" to function.str("id"),
        "name" to function.str("name"),
        "organisation_id" to function.str("organisation_id"),
        "is_member" to (viewer != null && function.str("id") in viewer.strings("function_ids"))
    )

    fun channelJson(channel: JsonObject, viewer: JsonObject): JsonObject {
        val admin = isAdmin(viewer, channel.str("organisation_id"))
        return obj(
            "id" to channel.str("id"),
            "name" to channel.str("name"),
            "settings" to obj(
                "can_post" to (admin || channel.bool("everyone_can_post")),
                "is_moderator" to admin,
                "enabled_notifications" to (channel.str("id") !in viewer.strings("muted_channel_ids")),
                "hidden_from_feed_for_user" to (channel.str("id") in viewer.strings("hidden_channel_ids"))
            ),
            "theme" to channel.objOrNull("theme")
        )
    }

    /** An uploaded file as the Attachment model reads it. */
    fun attachmentJson(file: JsonObject): JsonObject {
        val o = file.deepCopy()
        listOf("owner_id", "organisation_id").forEach { o.remove(it) }
        return o
    }

    /** Files as the `children` of an object envelope. */
    fun childrenJson(fileIds: List<String>): JsonArray = arr(fileIds.mapNotNull { file(it) }.map {
        obj("id" to it.str("id"), "created_at" to it.str("created_at"), "source" to attachmentJson(it))
    })

    /** Registers a file and returns its record; the content is served at `<base>files/<id>/<name>`. */
    fun addFile(name: String, contentType: String?, bytes: ByteArray?, ownerId: String?, isDocument: Boolean, url: String? = null): JsonObject {
        val id = newId()
        val cleanName = name.substringAfterLast('/').ifBlank { "file" }
        val extension = cleanName.substringAfterLast('.', "").lowercase()
        val type = fileType(extension, contentType, isDocument)
        val path = url ?: "${baseUrl}files/$id/${java.net.URLEncoder.encode(cleanName, "UTF-8").replace("+", "%20")}"
        val file = obj(
            "id" to id,
            "path" to path,
            "thumb_path" to if (type == "image" || type == "gif" || type == "video") path else null,
            "file_name" to cleanName,
            "file_type" to type,
            "file_extension" to extension,
            "file_size" to (bytes?.size ?: 0),
            "created_at" to iso(now()),
            "meta_data" to if (type == "image" || type == "gif" || type == "video") obj("width" to 640, "height" to 480) else null,
            "owner_id" to ownerId
        )
        if (bytes != null) fileBytes[id] = bytes
        files.add(file)
        return file
    }

    private fun fileType(extension: String, contentType: String?, isDocument: Boolean): String = when {
        extension == "gif" -> "gif"
        extension in listOf("jpg", "jpeg", "png", "webp", "heic", "bmp") -> if (isDocument) "document" else "image"
        extension in listOf("mp4", "mov", "3gp", "webm", "mkv") -> "video"
        extension in listOf("mp3", "m4a", "wav", "aac", "ogg") -> "audio"
        extension == "pdf" -> "pdf"
        extension in listOf("xls", "xlsx", "csv", "ods", "numbers") -> "spreadsheet"
        extension in listOf("ppt", "pptx", "odp", "key") -> "presentation"
        contentType?.startsWith("image/") == true && !isDocument -> "image"
        contentType?.startsWith("video/") == true -> "video"
        else -> "document"
    }

    /** User ids mentioned in a text with the app's `@(id)` syntax. */
    fun mentionedIds(text: String?): List<String> =
        Regex("@\\((\\d+)\\)").findAll(text.orEmpty()).map { it.groupValues[1] }.toList()

    /** Whether a timeline message is published (not deleted, not scheduled for later). */
    fun isPublished(message: JsonObject): Boolean =
        message.str("deleted_at") == null && (message.date("publish_at")?.let { !it.after(now()) } ?: true)

    /** A timeline post in the object envelope, as [viewerId] sees it. */
    fun messageObject(message: JsonObject, viewerId: String): JsonObject {
        val id = message.str("id")!!
        val likedBy = message.objects("liked_by").map { it.str("user_id") }
        val comments = comments.filter { it.str("message_id") == id && it.str("deleted_at") == null }
        val source = obj(
            "id" to id,
            "text" to message.str("text"),
            "message_type" to (message.str("message_type") ?: "default"),
            "is_important" to message.bool("is_important"),
            "can_comment" to message.bool("can_comment", true),
            "has_liked" to (viewerId in likedBy),
            "likes_count" to likedBy.size,
            "comments_count" to comments.size,
            "has_read" to (viewerId in message.strings("read_by") || message.str("created_by") == viewerId),
            "read_count" to message.strings("read_by").size,
            "seen_count" to message.strings("seen_by").size,
            "is_muted" to (viewerId in message.strings("muted_by")),
            "poll" to message.objOrNull("poll")?.let { pollJson(it, viewerId) },
            "url_data" to message.objOrNull("url_data"),
            "publish_at" to message.str("publish_at"),
            "created_at" to message.str("created_at"),
            "updated_at" to (message.str("updated_at") ?: message.str("created_at"))
        )
        val type = message.str("object_type") ?: if (message.str("parent_type") == "organisation") "organisation_message" else "feed_message"
        return obj(
            "id" to id,
            "object_type" to type,
            "parent_type" to message.str("parent_type"),
            "parent_id" to message.str("parent_id"),
            "created_by" to message.str("created_by"),
            "created_at" to (message.str("publish_at")?.takeIf { isPublished(message) } ?: message.str("created_at")),
            "deleted_at" to message.str("deleted_at"),
            "seen" to (viewerId in message.strings("seen_by") || message.str("created_by") == viewerId),
            "is_media_completed" to true,
            "source" to source,
            "children" to childrenJson(message.strings("file_ids"))
        )
    }

    fun pollJson(poll: JsonObject, viewerId: String): JsonObject = obj(
        "id" to poll.str("id"),
        "value" to poll.str("value"),
        "options" to arr(poll.objects("options").map {
            obj(
                "id" to it.str("id"),
                "poll_id" to poll.str("id"),
                "value" to it.str("value"),
                "vote_count" to it.strings("voter_ids").size,
                "has_voted" to (viewerId in it.strings("voter_ids"))
            )
        })
    )

    /** Users a list of timeline or chat objects refers to: authors and mentioned users. */
    fun relatedUserIds(records: List<JsonObject>): List<String> = records.flatMap {
        listOfNotNull(it.str("created_by"), it.str("user_id")) + mentionedIds(it.str("text"))
    }.distinct()

    fun eventJson(event: JsonObject, viewerId: String): JsonObject {
        val going = event.strings("going_ids")
        val max = event.get("max_available_spots")?.takeIf { !it.isJsonNull }?.asInt
        val o = event.deepCopy()
        listOf("going_ids", "not_going_ids", "organisation_id").forEach { o.remove(it) }
        o.add("going", when (viewerId) {
            in going -> JsonPrimitive(true)
            in event.strings("not_going_ids") -> JsonPrimitive(false)
            else -> JsonNull.INSTANCE
        })
        o.add("going_users", obj("count" to going.size, "users_preview" to usersJson(going.take(3))))
        if (max != null) o.addProperty("remaining_spots", (max - going.size).coerceAtLeast(0))
        return o
    }

    fun surveyState(survey: JsonObject, viewerId: String): String = when {
        viewerId in survey.objects("responses").map { it.str("user_id") } -> "completed"
        survey.objOrNull("settings")?.date("expires_at")?.before(now()) == true -> "expired"
        else -> "open"
    }

    fun surveyJson(survey: JsonObject, viewerId: String): JsonObject = obj(
        "id" to survey.str("id"),
        "title" to survey.str("title"),
        "question_count" to survey.objects("screens").sumOf { screen ->
            screen.objects("components").count { it.str("type").orEmpty().startsWith("question_") }
        },
        "state" to surveyState(survey, viewerId),
        "settings" to survey.objOrNull("settings")
    )

    // --- Seed loading ---------------------------------------------------------------------

    companion object {
        const val SEED_RESOURCE = "/com/dranotra/mobile/stub/api/seed.json"
        private const val SEED_SOURCE_PATH = "stubs/com/dranotra/mobile/stub/api/seed.json"

        /** The seed text: from the class path, else from the source tree (working directory = project root). */
        fun readSeedText(): String {
            StubState::class.java.getResourceAsStream(SEED_RESOURCE)?.use { return it.readBytes().toString(Charsets.UTF_8) }
            val candidates = listOf(File(SEED_SOURCE_PATH), File("../$SEED_SOURCE_PATH"), File("/work/main/$SEED_SOURCE_PATH"))
            candidates.firstOrNull { it.isFile }?.let { return it.readText() }
            error("seed.json not found on the class path ($SEED_RESOURCE) nor at $SEED_SOURCE_PATH")
        }

        /**
         * Builds the state from the seed text: `{{BASE}}` becomes the server's base URL (without the
         * trailing slash) and relative date strings are resolved against [now] (see [resolveDate]).
         */
        fun fromSeed(text: String, baseUrl: String, now: Date = Date()): StubState {
            val expanded = text.replace("{{BASE}}", baseUrl.removeSuffix("/"))
            val seed = JsonParser.parseString(expanded).asJsonObject
            return StubState(resolveDates(seed, now).asJsonObject, baseUrl)
        }

        private fun resolveDates(element: JsonElement, now: Date): JsonElement = when {
            element.isJsonObject -> JsonObject().also { o ->
                element.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, resolveDates(v, now)) }
            }
            element.isJsonArray -> JsonArray().also { a -> element.asJsonArray.forEach { a.add(resolveDates(it, now)) } }
            element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith("@") ->
                resolveDate(element.asString, now)?.let { JsonPrimitive(it) } ?: element
            else -> element
        }

        /**
         * Relative dates of the seed:
         * - `@now`, `@now+2d`, `@now-3h`, `@now+30m` (offsets chain: `@now-1d+2h`): that instant, ISO-8601 UTC;
         * - `@day+1T09:00`: that day (UTC) at that time; `@monday+0T00:00`: the Monday of this week;
         * - `@date+5`: the day as "yyyy-MM-dd"; `@dob+0:1990`: the day N days from today in year 1990.
         */
        fun resolveDate(token: String, now: Date): String? {
            Regex("^@dob([+-]\\d+):(\\d{4})$").find(token)?.let { m ->
                val cal = utcCalendar(now).apply { add(Calendar.DAY_OF_MONTH, m.groupValues[1].toInt()) }
                cal.set(Calendar.YEAR, m.groupValues[2].toInt())
                return dayString(cal.time)
            }
            val m = Regex("^@(now|day|date|monday)((?:[+-]\\d+[dhmw]?)*)(?:T(\\d{2}):(\\d{2}))?$").find(token) ?: return null
            val cal = utcCalendar(now)
            val base = m.groupValues[1]
            if (base != "now") {
                cal.set(Calendar.HOUR_OF_DAY, 0); cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0); cal.set(Calendar.MILLISECOND, 0)
            }
            if (base == "monday") {
                val dow = cal.get(Calendar.DAY_OF_WEEK)
                cal.add(Calendar.DAY_OF_MONTH, -((dow + 5) % 7))
            }
            Regex("([+-]\\d+)([dhmw]?)").findAll(m.groupValues[2]).forEach { off ->
                val n = off.groupValues[1].toInt()
                when (off.groupValues[2]) {
                    "h" -> cal.add(Calendar.HOUR_OF_DAY, n)
                    "m" -> cal.add(Calendar.MINUTE, n)
                    "w" -> cal.add(Calendar.DAY_OF_MONTH, 7 * n)
                    else -> cal.add(Calendar.DAY_OF_MONTH, n)
                }
            }
            if (m.groupValues[3].isNotEmpty()) {
                cal.set(Calendar.HOUR_OF_DAY, m.groupValues[3].toInt()); cal.set(Calendar.MINUTE, m.groupValues[4].toInt())
            }
            return if (base == "date") dayString(cal.time) else iso(cal.time)
        }

        internal fun newToken(prefix: String) = prefix + "-" + UUID.randomUUID().toString().replace("-", "")
    }
}
