/*
 * Stand-in for the app's API server (test and run support, not shipped): timeline endpoints —
 * feeds and channels, posting, editing and deleting posts, comments, high-fives, read and seen
 * lists, polls, files, the GIF search, link previews, translation, scheduled posts, extra cards
 * and pulse surveys.
 */
package com.dranotra.mobile.stub.api

import com.google.gson.JsonObject
import java.net.URI

/** A feed entry: a post, or (in network feeds) a shift exchange. */
internal class FeedItem(val record: JsonObject, val isExchange: Boolean) {
    val createdAt: String get() = record.str("publish_at")?.takeIf { !isExchange } ?: record.str("created_at").orEmpty()
    val lastActivity: String get() = listOfNotNull(createdAt, record.str("last_activity_at")).maxOrNull().orEmpty()
}

internal fun Router.timelineRoutes() {

    // --- Feeds ----------------------------------------------------------------------------------

    /**
     * `/v3/{networks|teams|organisations|events}/{id}/{feed|messages}`: `feed` of a network is the
     * user's whole timeline there (network, own teams, organisation and not-hidden channel posts,
     * and the network's exchanges); `messages` only the parent's own posts. Query: `sort_by`
     * last_created|last_activity, `filter` important|important_unread, `q`, `limit`, `cursor`.
     */
    generic("GET", "/v3/{type}/{id}/{feed}") {
        if (p("feed") != "feed" && p("feed") != "messages") notFound()
        feedReply(feedItems(p("type"), p("id"), p("feed")), feedOrg(p("type"), p("id")))
    }

    generic("POST", "/v3/{type}/{id}/messages") {
        val parentType = p("type").removeSuffix("s")
        val id = p("id")
        when (parentType) {
            "network" -> network(id)
            "team" -> network((state.team(id) ?: notFound("team_not_found")).str("network_id")!!)
            "organisation" -> org(id)
            "audience" -> Unit
            else -> notFound()
        }
        postMessage(parentType, id)
    }

    get("/v1/organisations/{org}/channels/{ch}/messages") {
        org(p("org"))
        val channel = state.channel(p("ch"))?.takeIf { it.str("organisation_id") == p("org") } ?: notFound("channel_not_found")
        feedReply(state.messages.filter { it.str("parent_type") == "channel" && it.str("parent_id") == channel.str("id") && state.isPublished(it) }
            .map { FeedItem(it, false) }, p("org"))
    }

    post("/v1/organisations/{org}/channels/{ch}/messages") {
        val orgId = org(p("org")).str("id")
        val channel = state.channel(p("ch"))?.takeIf { it.str("organisation_id") == orgId } ?: notFound("channel_not_found")
        if (!isAdminOf(orgId) && !channel.bool("everyone_can_post")) forbidden("cannot_post_in_channel")
        postMessage("channel", channel.str("id")!!)
    }

    get("/v1/organisations/{org}/channels/{ch}/messages/attachments") {
        org(p("org"))
        filesReply(state.messages.filter { it.str("parent_type") == "channel" && it.str("parent_id") == p("ch") && state.isPublished(it) })
    }

    generic("GET", "/v1/{type}/{id}/{feed}/attachments") {
        filesReply(feedItems(p("type"), p("id"), p("feed")).filter { !it.isExchange }.map { it.record })
    }

    get("/v1/organisations/{org}/events/{event}/messages") {
        org(p("org"))
        val event = state.find("events", p("event")) ?: notFound("event_not_found")
        feedReply(state.messages.filter { it.str("parent_type") == "event" && it.str("parent_id") == event.str("id") && state.isPublished(it) }
            .map { FeedItem(it, false) }, p("org"))
    }

    post("/v1/organisations/{org}/events/{event}/messages") {
        org(p("org"))
        val event = state.find("events", p("event")) ?: notFound("event_not_found")
        if (!event.bool("can_post_in_feed") && !isAdminOf(p("org"))) forbidden("cannot_post_in_event")
        postMessage("event", event.str("id")!!)
    }

    /** The user's scheduled posts in the organisation, soonest first; offset paged. */
    get("/v1/organisations/{org}/messages/scheduled") {
        val orgId = org(p("org")).str("id")
        val scheduled = scheduledOf(orgId).sortedBy { it.str("publish_at") }
        val page = pageByOffset(scheduled, qInt("offset"), qInt("limit"))
        ok(obj(
            "data" to arr(page.items.map { state.messageObject(it, uid) }),
            "meta" to obj(
                "pagination" to page.pagination(),
                "related" to obj("users" to state.usersJson(state.relatedUserIds(page.items)), "events" to arr(emptyList<Any>())),
                "scheduled_count" to scheduled.size
            )
        ))
    }

    // --- One post ---------------------------------------------------------------------------------

    get("/v2/messages/{id}") {
        val message = visibleMessage()
        ok(obj("data" to state.messageObject(message, uid), "meta" to obj("related" to obj("users" to state.usersJson(state.relatedUserIds(listOf(message)))))))
    }

    /**
     * Edits a post: form fields (`can_comment`, `is_important`, the scheduled-post fields) or JSON
     * (text, is_important, can_comment, parent, publish_at — an explicit null publishes now, poll).
     */
    put("/v3/messages/{id}") {
        val message = state.message(p("id"))?.takeIf { it.str("deleted_at") == null } ?: notFound("message_not_found")
        val orgId = state.orgOfParent(message.str("parent_type"), message.str("parent_id"))
        val isAuthor = message.str("created_by") == uid
        val b = body
        val onlyImportance = b.keySet().all { it == "is_important" }
        if (!isAuthor && !isAdminOf(orgId)) forbidden("not_the_author")
        b.str("text")?.let { message.addProperty("text", it) }
        b.get("is_important")?.takeIf { it.isJsonPrimitive }?.let {
            if (isAdminOf(orgId)) message.addProperty("is_important", b.bool("is_important"))
            if (onlyImportance) message.addString("read_by", uid)
        }
        b.get("can_comment")?.takeIf { it.isJsonPrimitive }?.let { message.addProperty("can_comment", b.bool("can_comment")) }
        if (b.str("parent_id") != null && b.str("parent_type") != null) {
            message.addProperty("parent_id", b.str("parent_id"))
            message.addProperty("parent_type", b.str("parent_type"))
        }
        if (b.has("publish_at")) {
            val at = parseDate(b.str("publish_at"))
            if (at == null || !at.after(now())) {
                message.remove("publish_at")
                message.addProperty("created_at", iso(now()))
                pushFeedMessage(message)
            } else {
                message.addProperty("publish_at", iso(at))
            }
        }
        val question = b.str("poll_question")
        if (question != null) {
            val options = b.strings("poll_options")
            message.add("poll", newPoll(question, options))
        }
        message.addProperty("updated_at", iso(now()))
        data(state.messageObject(message, uid))
    }

    delete("/v1/messages/{id}") {
        val message = state.message(p("id"))?.takeIf { it.str("deleted_at") == null } ?: notFound("message_not_found")
        val orgId = state.orgOfParent(message.str("parent_type"), message.str("parent_id"))
        if (message.str("created_by") != uid && !isAdminOf(orgId)) forbidden("not_the_author")
        message.addProperty("deleted_at", iso(now()))
        ok(obj("success" to true, "message" to "Message deleted"))
    }

    /** High-five: toggles the user's like. */
    put("/v1/messages/{id}/like") {
        val message = visibleMessage()
        val likes = message.arrayOrPut("liked_by")
        val mine = message.objects("liked_by").firstOrNull { it.str("user_id") == uid }
        val like = if (mine != null) {
            likes.remove(mine); mine
        } else {
            obj("user_id" to uid, "created_at" to iso(now())).also {
                likes.add(it)
                notify(message.str("created_by"), state.orgOfParent(message.str("parent_type"), message.str("parent_id")), "message",
                    message.str("id"), "${fullName()} gave your post a high-five", message.str("parent_type"),
                    state.networkOfParent(message.str("parent_type"), message.str("parent_id")))
            }
        }
        data(like)
    }

    post("/v1/messages/{id}/read") {
        val message = visibleMessage()
        message.addString("read_by", uid)
        message.addString("seen_by", uid)
        data(state.messageObject(message, uid))
    }

    /** Toggles notifications about the post for the user. */
    post("/v1/messages/{id}/mute") {
        val message = visibleMessage()
        if (uid in message.strings("muted_by")) message.removeString("muted_by", uid) else message.addString("muted_by", uid)
        data(state.messageObject(message, uid))
    }

    get("/v2/messages/{id}/likes") {
        val likes = visibleMessage().objects("liked_by")
        data(arr(likes), obj("related" to obj("users" to state.usersJson(likes.map { it.str("user_id") }))))
    }

    get("/v1/messages/{id}/read") { readList(true, "read_by") }
    get("/v1/messages/{id}/not_read") { readList(false, "read_by") }
    get("/v2/messages/{id}/seen") { readList(true, "seen_by") }
    get("/v2/messages/{id}/not_seen") { readList(false, "seen_by") }

    /** Marks objects (posts, chat messages) as seen by the user; answers the ids it knew. */
    post("/v2/seen_objects") {
        val known = json.strings("object_ids").filter { id ->
            val record = state.message(id) ?: state.find("chat_messages", id)
            record?.addString("seen_by", uid)
            record != null
        }
        data(arr(known))
    }

    // --- Comments ---------------------------------------------------------------------------------

    get("/v2/messages/{id}/comments") {
        val message = visibleMessage()
        val list = state.comments.filter { it.str("message_id") == message.str("id") && it.str("deleted_at") == null }
            .sortedBy { it.str("created_at") }
        val page = pageByCursor(list, q("cursor"), qInt("limit"))
        ok(obj(
            "data" to arr(page.items.map { commentJson(it) }),
            "meta" to obj("pagination" to page.pagination(), "related" to obj("users" to state.usersJson(state.relatedUserIds(page.items))))
        ))
    }

    post("/v2/messages/{id}/comments") {
        val message = visibleMessage()
        if (!message.bool("can_comment", true)) forbidden("comments_disabled")
        val text = json.str("text")?.trim().orEmpty()
        val fileId = json.strings("files").firstOrNull()
        if (text.isEmpty() && fileId == null) badRequest("comment_empty")
        if (fileId != null && state.file(fileId) == null) badRequest("file_not_found")
        val comment = obj(
            "id" to state.newId(), "message_id" to message.str("id"), "user_id" to uid, "text" to text,
            "file_id" to fileId, "created_at" to iso(now())
        )
        state.comments.add(comment)
        message.addProperty("last_activity_at", iso(now()))
        val orgId = state.orgOfParent(message.str("parent_type"), message.str("parent_id"))
        val netId = state.networkOfParent(message.str("parent_type"), message.str("parent_id"))
        notify(message.str("created_by"), orgId, "message", message.str("id"), "${fullName()} commented on your post", message.str("parent_type"), netId)
        state.mentionedIds(text).forEach {
            notify(it, orgId, "message", message.str("id"), "${fullName()} mentioned you in a comment", message.str("parent_type"), netId)
        }
        data(commentJson(comment))
    }

    put("/v1/comments/{id}") {
        val comment = myComment()
        val text = (field("text") ?: body.str("text"))?.trim().orEmpty()
        if (text.isEmpty() && comment.str("file_id") == null) badRequest("comment_empty")
        comment.addProperty("text", text)
        comment.addProperty("is_edited", true)
        comment.addProperty("updated_at", iso(now()))
        success()
    }

    delete("/v1/comments/{id}") {
        val comment = state.find("comments", p("id"))?.takeIf { it.str("deleted_at") == null } ?: notFound("comment_not_found")
        val message = state.message(comment.str("message_id"))
        val orgId = state.orgOfParent(message?.str("parent_type"), message?.str("parent_id"))
        if (comment.str("user_id") != uid && !isAdminOf(orgId)) forbidden("not_the_author")
        comment.addProperty("deleted_at", iso(now()))
        success()
    }

    /** Toggles the user's high-five on a comment; answers the bare comment. */
    put("/v1/comments/{id}/like") {
        val comment = state.find("comments", p("id"))?.takeIf { it.str("deleted_at") == null } ?: notFound("comment_not_found")
        val mine = comment.objects("liked_by").firstOrNull { it.str("user_id") == uid }
        if (mine != null) comment.arrayOrPut("liked_by").remove(mine)
        else comment.arrayOrPut("liked_by").add(obj("user_id" to uid, "created_at" to iso(now())))
        ok(commentJson(comment))
    }

    get("/v1/comments/{id}/likes") {
        val comment = state.find("comments", p("id"))?.takeIf { it.str("deleted_at") == null } ?: notFound("comment_not_found")
        val likes = comment.objects("liked_by")
        data(arr(likes), obj("related" to obj("users" to state.usersJson(likes.map { it.str("user_id") }))))
    }

    // --- Polls ----------------------------------------------------------------------------------

    /** Replaces the user's votes in the poll with `option_ids`. */
    post("/v2/networks/{net}/polls/{poll}/vote") {
        network(p("net"))
        val message = state.messages.firstOrNull { it.objOrNull("poll")?.str("id") == p("poll") && state.isPublished(it) } ?: notFound("poll_not_found")
        val poll = message.objOrNull("poll")!!
        val chosen = json.strings("option_ids")
        val options = poll.objects("options")
        if (chosen.any { id -> options.none { it.str("id") == id } }) badRequest("option_not_found")
        options.forEach { option ->
            if (option.str("id") in chosen) option.addString("voter_ids", uid) else option.removeString("voter_ids", uid)
        }
        message.addProperty("last_activity_at", iso(now()))
        data(state.pollJson(poll, uid))
    }

    get("/v1/polls/{poll}/options/{option}/users") {
        val poll = state.messages.mapNotNull { it.objOrNull("poll") }.firstOrNull { it.str("id") == p("poll") } ?: notFound("poll_not_found")
        val option = poll.objects("options").firstOrNull { it.str("id") == p("option") } ?: notFound("option_not_found")
        val page = pageByOffset(option.strings("voter_ids").mapNotNull { state.user(it) }, qInt("offset"), qInt("limit"))
        data(arr(page.items.map { state.userJson(it) }), obj("pagination" to page.pagination()))
    }

    // --- Files ----------------------------------------------------------------------------------

    /** Multipart `file` (with its file name) and `is_document`; answers the Attachment. */
    post("/v2/organisations/{org}/files") {
        org(p("org"))
        val part = parts.firstOrNull { it.fileName != null } ?: badRequest("file_missing")
        val isDocument = parts.firstOrNull { it.name == "is_document" }?.text?.trim() == "true"
        val file = state.addFile(part.fileName!!, part.contentType, part.bytes, uid, isDocument)
        file.addProperty("organisation_id", p("org"))
        data(state.attachmentJson(file))
    }

    /** A file the server takes from a URL (GIFs); the URL stays its path. */
    post("/v2/organisations/{org}/files/url") {
        org(p("org"))
        val url = json.str("url") ?: badRequest("url_missing")
        if (!url.startsWith("http")) badRequest("invalid_url")
        val name = json.str("name")?.takeIf { it.isNotBlank() } ?: url.substringAfterLast('/').substringBefore('?')
        val fileName = if (name.contains('.')) name else "$name.gif"
        val file = state.addFile(fileName, null, null, uid, json.str("is_document") == "true", url = url)
        data(state.attachmentJson(file))
    }

    /**
     * The GIF search that the GIF picker stand-in (com.giphy.sdk) reads, in GIPHY's answer shape: the
     * seeded GIFs whose title holds `q` (all for no `q`), each with its file as the original rendition.
     */
    get("/giphy/v1/gifs/search", auth = false) {
        // GIPHY's search takes `limit` and `offset` and returns each GIF in several renditions.
        // This stub ignores both parameters and answers every seeded GIF whose title holds `q`, so
        // an empty `q` returns all of them. Each GIF gets only an `original` rendition: the stored
        // file's path, with width and height taken from its `meta_data` when present.
        val term = q("q")?.trim().orEmpty()
        data(arr(state.gifs.filter { it.str("title").orEmpty().contains(term, ignoreCase = true) }.map { gif ->
            val file = state.file(gif.str("file_id"))!!
            val size = file.objOrNull("meta_data") ?: JsonObject()
            obj("id" to gif.str("id"), "title" to gif.str("title"), "images" to obj("original" to obj(
                "url" to file.str("path"), "width" to size.int("width"), "height" to size.int("height"))))
        }))
    }

    get("/v2/files/{id}") { data(state.attachmentJson(state.file(p("id")) ?: notFound("file_not_found"))) }

    /** File contents: what was uploaded, else a placeholder of the file's kind. */
    get("/files/{id}/{name}", auth = false) {
        val file = state.file(p("id")) ?: notFound("file_not_found")
        val bytes = state.fileBytes[p("id")]
        val type = file.str("file_type")
        when {
            bytes != null -> Reply(200, bytes = bytes, contentType = contentTypeOf(file))
            type == "image" || type == "gif" -> Reply(200, bytes = PLACEHOLDER_PNG, contentType = "image/png")
            type == "pdf" -> Reply(200, bytes = placeholderPdf(file.str("file_name").orEmpty()), contentType = "application/pdf")
            else -> Reply(200, bytes = (file.str("file_name").orEmpty() + "\n").toByteArray(), contentType = contentTypeOf(file))
        }
    }

    // --- Composer helpers -------------------------------------------------------------------------

    /** The preview of a link: host as the site name, a title from the path; 422 `peek_a_link_error` for no web address. */
    get("/v1/organisations/{org}/link-preview") {
        org(p("org"))
        val raw = q("url")?.trim() ?: badRequest("peek_a_link_error")
        val uri = runCatching { URI(if (raw.startsWith("http")) raw else "https://$raw") }.getOrNull()
        val host = uri?.host?.removePrefix("www.")
        if (uri == null || host.isNullOrBlank() || !host.contains('.')) badRequest("peek_a_link_error")
        val known = state.list("link_previews").firstOrNull { it.str("url") == raw }
        val title = known?.str("title") ?: uri.path.trim('/').substringAfterLast('/').replace('-', ' ').replace('_', ' ')
            .replaceFirstChar { it.uppercase() }.ifBlank { host.substringBefore('.').replaceFirstChar { it.uppercase() } }
        data(obj(
            "url" to raw,
            "title" to title,
            "description" to (known?.str("description") ?: "Page on $host"),
            "name" to host,
            "icon" to "${uri.scheme}://${uri.host}/favicon.ico",
            "image" to known?.str("image")
        ))
    }

    /** "Translates" by marking each text with the target language: `[NL] text`. */
    post("/v1/translate") {
        val target = (json.str("target_language") ?: user.str("translation_language") ?: "en").uppercase()
        data(arr(json.strings("texts").map { "[$target] $it" }))
    }

    // --- Feed extras ------------------------------------------------------------------------------

    /** Extra cards of the network feed, computed for the user (birthdays, survey, event, pulse survey, courses). */
    get("/v1/networks/{net}/cards") {
        val net = network(p("net"))
        val orgId = net.str("organisation_id")!!
        val org = state.organisation(orgId)!!
        val components = org.strings("enabled_components")
        val cards = mutableListOf<JsonObject>()
        val today = dayString(now())
        val birthdays = state.membersOfNetwork(net.str("id")!!).filter { u -> nextBirthday(u, now())?.let { dayString(it) } == today }
        if (birthdays.isNotEmpty()) cards.add(obj("type" to "birthday", "source" to arr(birthdays.map { birthdayEntity(it) })))
        if ("SURVEYS" in components) {
            state.surveys.firstOrNull { it.str("organisation_id") == orgId && state.surveyState(it, uid) == "open" }
                ?.let { cards.add(obj("type" to "open_survey", "source" to state.surveyJson(it, uid))) }
        }
        if ("EVENTS" in components) {
            state.events.filter { it.str("organisation_id") == orgId && !it.bool("is_canceled") && it.date("start_date")?.after(now()) == true }
                .filter { uid !in it.strings("going_ids") && uid !in it.strings("not_going_ids") }
                .minByOrNull { it.str("start_date").orEmpty() }
                ?.let { cards.add(obj("type" to "upcoming_event", "source" to state.eventJson(it, uid))) }
        }
        val pulse = state.pulseSurveys.filter { it.str("organisation_id") == orgId }.mapNotNull { survey ->
            val answered = survey.objects("answers").filter { it.str("user_id") == uid }.map { it.str("question_id") }
            val open = survey.objects("questions").filter { it.str("id") !in answered }
            if (open.isEmpty()) null else obj("id" to survey.str("id"), "round_id" to survey.str("round_id"), "questions" to arr(open))
        }
        if (pulse.isNotEmpty()) cards.add(obj("type" to "pulse_surveys", "source" to arr(pulse)))
        learningCards(orgId, components).forEach { cards.add(it) }
        ok(obj("data" to arr(cards)))
    }

    post("/v1/organisations/{org}/pulse_surveys/{ps}/rounds/{round}/questions/{question}/submit") {
        val value = json.str("value")?.toIntOrNull() ?: badRequest("value_required")
        val question = pulseQuestion()
        val steps = question.objOrNull("parameters")?.int("amount_of_steps", 5) ?: 5
        if (value < 1 || value > steps) badRequest("value_out_of_range")
        answerPulse(question, value.toString())
        success()
    }

    post("/v1/organisations/{org}/pulse_surveys/{ps}/rounds/{round}/questions/{question}/skip") {
        answerPulse(pulseQuestion(), null)
        success()
    }
}

// --- Helpers -----------------------------------------------------------------------------------

/** The posts (and exchanges) of a feed, published only, unsorted. */
internal fun Call.feedItems(type: String, id: String, feed: String): List<FeedItem> {
    val published = state.messages.filter { state.isPublished(it) }
    fun own(parentType: String) = published.filter { it.str("parent_type") == parentType && it.str("parent_id") == id }.map { FeedItem(it, false) }
    return when (type) {
        "networks" -> {
            val net = network(id)
            if (feed == "messages") own("network") else {
                val orgId = net.str("organisation_id")
                val myTeams = state.teams.filter { it.str("network_id") == id && it.str("id") in user.strings("team_ids") }.mapNotNull { it.str("id") }
                val hidden = user.strings("hidden_channel_ids")
                val posts = published.filter {
                    val pid = it.str("parent_id")
                    when (it.str("parent_type")) {
                        "network" -> pid == id
                        "team" -> pid in myTeams
                        "organisation" -> pid == orgId
                        "channel" -> state.channel(pid)?.str("organisation_id") == orgId && pid !in hidden
                        else -> false
                    }
                }.map { FeedItem(it, false) }
                posts + state.exchanges.filter { it.str("network_id") == id && it.str("deleted_at") == null }.map { FeedItem(it, true) }
            }
        }
        "teams" -> {
            val team = state.team(id) ?: notFound("team_not_found")
            network(team.str("network_id")!!)
            own("team")
        }
        "organisations" -> { org(id); own("organisation") }
        "events" -> { state.find("events", id) ?: notFound("event_not_found"); own("event") }
        "channels" -> { state.channel(id) ?: notFound("channel_not_found"); own("channel") }
        else -> notFound()
    }
}

/** A page of feed items as PaginationResponse, after `filter`, `q` and `sort_by`. */
internal fun Call.feedReply(items: List<FeedItem>, orgId: String?): Reply {
    var list = items
    when (q("filter")) {
        "important" -> list = list.filter { !it.isExchange && it.record.bool("is_important") }
        "important_unread" -> list = list.filter {
            !it.isExchange && it.record.bool("is_important") && uid !in it.record.strings("read_by") && it.record.str("created_by") != uid
        }
    }
    q("q")?.lowercase()?.let { query -> list = list.filter { !it.isExchange && it.record.str("text").orEmpty().lowercase().contains(query) } }
    list = if (q("sort_by") == "last_activity") list.sortedByDescending { it.lastActivity } else list.sortedByDescending { it.createdAt }
    val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 25)
    val objects = page.items.map { item ->
        if (item.isExchange) exchangeObject(item.record) else state.messageObject(item.record, uid)
    }
    val records = page.items.map { it.record }
    val userIds = page.items.flatMap { if (it.isExchange) listOfNotNull(it.record.str("user_id")) else state.relatedUserIds(listOf(it.record)) }
    val events = records.filter { it.str("parent_type") == "event" }.mapNotNull { state.find("events", it.str("parent_id")) }.distinct()
    return ok(obj(
        "data" to arr(objects),
        "meta" to obj(
            "pagination" to page.pagination(),
            "related" to obj("users" to state.usersJson(userIds), "events" to arr(events.map { state.eventJson(it, uid) })),
            "scheduled_count" to scheduledOf(orgId).size
        )
    ))
}

/** The organisation of a feed's parent (`networks`, `teams`, ... and its id). */
internal fun Call.feedOrg(type: String, id: String): String? = state.orgOfParent(type.removeSuffix("s"), id)

/** The user's scheduled posts (in one organisation, or everywhere when [orgId] is null). */
internal fun Call.scheduledOf(orgId: String?): List<JsonObject> = state.messages.filter {
    it.str("created_by") == uid && it.str("deleted_at") == null && it.date("publish_at")?.after(now()) == true &&
        (orgId == null || state.orgOfParent(it.str("parent_type"), it.str("parent_id")) == orgId)
}

/** The files of posts as GenericPaginationResponse<Attachment>, newest first. */
internal fun Call.filesReply(messages: List<JsonObject>): Reply {
    val files = messages.sortedByDescending { it.str("created_at") }.flatMap { message ->
        message.strings("file_ids").mapNotNull { state.file(it) }.map { state.attachmentJson(it).also { a -> a.addProperty("message_id", message.str("id")) } }
    }
    val page = pageByCursor(files, q("cursor"), qInt("limit") ?: 25)
    return data(arr(page.items), obj("pagination" to page.pagination()))
}

/** A published post the user may see. */
internal fun Call.visibleMessage(): JsonObject {
    val message = state.message(p("id"))?.takeIf { state.isPublished(it) || it.str("created_by") == uid && it.str("deleted_at") == null }
        ?: notFound("message_not_found")
    val orgId = state.orgOfParent(message.str("parent_type"), message.str("parent_id"))
    if (orgId != null && orgId !in user.strings("organisation_ids")) forbidden("not_a_member")
    return message
}

/** Users of the post's audience who did ([did] = true) or did not read/see it ([field] read_by or seen_by). */
internal fun Call.readList(did: Boolean, field: String): Reply {
    val message = visibleMessage()
    val ids = message.strings(field)
    val users = state.audienceOf(message.str("parent_type"), message.str("parent_id"))
        .filter { it.str("id") != message.str("created_by") && (it.str("id") in ids) == did }
    val page = pageByOffset(users, qInt("offset"), qInt("limit"))
    return data(arr(page.items.map { state.userJson(it) }), obj("pagination" to page.pagination()))
}

internal fun Call.myComment(): JsonObject =
    state.find("comments", p("id"))?.takeIf { it.str("deleted_at") == null && it.str("user_id") == uid } ?: notFound("comment_not_found")

internal fun Call.commentJson(comment: JsonObject): JsonObject {
    val likes = comment.objects("liked_by").map { it.str("user_id") }
    return obj(
        "id" to comment.str("id"),
        "user_id" to comment.str("user_id"),
        "text" to comment.str("text"),
        "attachment" to comment.str("file_id")?.let { state.file(it) }?.let { state.attachmentJson(it) },
        "likes_count" to likes.size,
        "has_liked" to (uid in likes),
        "is_edited" to comment.bool("is_edited"),
        "created_at" to comment.str("created_at"),
        "updated_at" to (comment.str("updated_at") ?: comment.str("created_at"))
    )
}

internal fun Call.newPoll(question: String, options: List<String>): JsonObject {
    if (options.size < 2) badRequest("poll_needs_two_options")
    return obj("id" to state.newId(), "value" to question, "options" to arr(options.map { obj("id" to state.newId(), "value" to it, "voter_ids" to arr(emptyList<Any>())) }))
}

/** Creates a post from a PostMessageRequest body in a parent; pushes FEED_MESSAGE_CREATED unless scheduled. */
internal fun Call.postMessage(parentType: String, parentId: String): Reply {
    val b = json
    val text = b.str("text")?.trim().orEmpty()
    val fileIds = b.strings("files")
    val question = b.str("poll_question")?.takeIf { it.isNotBlank() }
    if (text.isEmpty() && fileIds.isEmpty() && question == null) badRequest("message_empty")
    fileIds.forEach { if (state.file(it) == null) badRequest("file_not_found", obj("file_id" to it)) }
    val orgId = state.orgOfParent(parentType, parentId) ?: user.strings("organisation_ids").firstOrNull()
    val publishAt = parseDate(b.str("publish_at"))?.takeIf { it.after(now()) }
    val message = obj(
        "id" to state.newId(),
        "object_type" to if (parentType == "organisation") "organisation_message" else "feed_message",
        "parent_type" to parentType,
        "parent_id" to parentId,
        "created_by" to uid,
        "created_at" to iso(now()),
        "text" to text,
        "message_type" to (b.str("message_type") ?: "default"),
        "is_important" to (b.bool("is_important") && isAdminOf(orgId)),
        "can_comment" to b.bool("can_comment", true),
        "publish_at" to publishAt?.let { iso(it) },
        "url_data" to b.objOrNull("url_data"),
        "poll" to question?.let { newPoll(it, b.strings("poll_options")) },
        "file_ids" to fileIds
    )
    fileIds.forEach { state.file(it)?.addProperty("message_id", message.str("id")) }
    state.messages.add(message)
    if (message.str("message_type") == "welcome") state.networkOfParent(parentType, parentId)?.let { user.addString("welcomed_network_ids", it) }
    if (publishAt == null) {
        pushFeedMessage(message)
        state.mentionedIds(text).forEach {
            notify(it, orgId, "message", message.str("id"), "${fullName()} mentioned you in a post", parentType, state.networkOfParent(parentType, parentId))
        }
    }
    return data(state.messageObject(message, uid))
}

/** FEED_MESSAGE_CREATED on the network channel (network and team posts) or the organisation channel. */
internal fun Call.pushFeedMessage(message: JsonObject) {
    val parentType = message.str("parent_type")
    val parentId = message.str("parent_id")
    val channel = state.networkOfParent(parentType, parentId)?.let { "network.$it" }
        ?: state.orgOfParent(parentType, parentId)?.let { "organisation.$it" } ?: return
    server.push(channel, "FEED_MESSAGE_CREATED") { userId -> obj("data" to state.messageObject(message, userId)) }
}

internal fun contentTypeOf(file: JsonObject): String = when (file.str("file_extension")) {
    "jpg", "jpeg" -> "image/jpeg"
    "png" -> "image/png"
    "gif" -> "image/gif"
    "mp4" -> "video/mp4"
    "pdf" -> "application/pdf"
    "txt" -> "text/plain"
    else -> "application/octet-stream"
}

internal fun Call.pulseQuestion(): JsonObject {
    org(p("org"))
    val survey = state.find("pulse_surveys", p("ps"))?.takeIf { it.str("round_id") == p("round") } ?: notFound("pulse_survey_not_found")
    val question = survey.objects("questions").firstOrNull { it.str("id") == p("question") } ?: notFound("question_not_found")
    if (survey.objects("answers").any { it.str("user_id") == uid && it.str("question_id") == p("question") }) forbidden("already_answered")
    return question
}

internal fun Call.answerPulse(question: JsonObject, value: String?) {
    state.find("pulse_surveys", p("ps"))!!.arrayOrPut("answers")
        .add(obj("user_id" to uid, "question_id" to question.str("id"), "value" to value, "skipped" to (value == null), "created_at" to iso(now())))
}
