/*
 * Stand-in for the app's API server (test and run support, not shipped): chat endpoints —
 * conversations (list, archive, mute, leave, delete, create, group settings) and their messages
 * (pages, send, delete, reactions, forward, search, context), with the socket events they cause.
 */
package com.dranotra.mobile.stub.api

import com.google.gson.JsonObject

private const val CONV = "/v3/organisations/{org}/conversations/{conv}"

internal fun Router.chatRoutes() {

    /** The user's conversations (`archived` true|false), most recent activity first; cursor paged. */
    get("/v3/organisations/{org}/conversations") {
        val orgId = org(p("org")).str("id")!!
        val archived = qBool("archived") ?: false
        val mine = myConversations(orgId)
        val list = mine.filter { (uid in it.strings("archived_by")) == archived }.sortedByDescending { lastActivity(it) }
        val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 25)
        data(arr(page.items.map { conversationJson(it) }), obj(
            "pagination" to page.pagination(),
            "related" to obj("users" to state.usersJson(page.items.flatMap { it.strings("participant_ids") + it.strings("left_ids") })),
            "archived_count" to mine.count { uid in it.strings("archived_by") }
        ))
    }

    /**
     * Creates a conversation: `type` private|group, `participant_ids` (the caller is added), `name`.
     * A private conversation that already exists is answered instead (and shown again if the user
     * had deleted it).
     */
    post("/v3/organisations/{org}/conversations") {
        val org = org(p("org"))
        val orgId = org.str("id")!!
        val type = json.str("type") ?: "private"
        val others = json.strings("participant_ids").filter { it != uid }.distinct()
        others.forEach { id ->
            val other = state.user(id) ?: badRequest("user_not_found", obj("user_id" to id))
            if (orgId !in other.strings("organisation_ids")) badRequest("user_not_in_organisation", obj("user_id" to id))
        }
        if (others.isEmpty()) badRequest("participants_required")
        val conversation = if (type == "private") {
            if (others.size != 1) badRequest("private_needs_one_participant")
            state.user(others[0])?.let { if (!it.bool("can_chat", true)) forbidden("user_does_not_accept_chats") }
            state.conversations.firstOrNull {
                it.str("organisation_id") == orgId && it.str("type") == "private" && it.strings("participant_ids").toSet() == setOf(uid, others[0])
            }?.also { it.removeString("deleted_by", uid) }
                ?: newConversation(orgId, "private", others, null)
        } else {
            if ("GROUP_CHAT" !in org.strings("enabled_components")) forbidden("group_chat_disabled")
            newConversation(orgId, "group", others, json.str("name")?.trim()?.takeIf { it.isNotEmpty() })
        }
        conversationReply(conversation)
    }

    get(CONV) { conversationReply(myConversation()) }

    delete(CONV) {
        val conversation = myConversation()
        conversation.addString("deleted_by", uid)
        conversation.objOrPut("deleted_at_by").addProperty(uid, iso(now()))
        conversation.removeString("archived_by", uid)
        success()
    }

    /** Renames (`name`) or describes (`description`) a group; answers the bare conversation. */
    put(CONV) {
        val conversation = myConversation(mustTakePart = true)
        if (conversation.str("type") != "group") forbidden("not_a_group")
        json.str("description")?.let { conversation.addProperty("description", it) }
        json.str("name")?.let { name ->
            conversation.addProperty("name", name.trim())
            addActivity(conversation, "changed_name", obj("actor_id" to uid, "new_name" to name.trim()))
        }
        ok(conversationJson(conversation))
    }

    put("$CONV/participants") {
        val conversation = groupAsAdmin()
        val add = json.strings("add")
        val remove = json.strings("remove")
        add.forEach { id ->
            if (state.user(id)?.strings("organisation_ids")?.contains(conversation.str("organisation_id")) != true) badRequest("user_not_found", obj("user_id" to id))
            if (id !in conversation.strings("participant_ids")) {
                conversation.addString("participant_ids", id)
                conversation.removeString("left_ids", id)
                addActivity(conversation, "user_added", obj("actor_id" to uid, "user_id" to id))
            }
        }
        remove.forEach { id ->
            if (id in conversation.strings("participant_ids")) {
                conversation.removeString("participant_ids", id)
                conversation.removeString("admin_ids", id)
                conversation.addString("left_ids", id)
                addActivity(conversation, "user_removed", obj("actor_id" to uid, "user_id" to id))
            }
        }
        ok(conversationJson(conversation))
    }

    put("$CONV/admins") {
        val conversation = groupAsAdmin()
        json.strings("add").forEach { id ->
            if (id !in conversation.strings("participant_ids")) badRequest("not_a_participant", obj("user_id" to id))
            if (id !in conversation.strings("admin_ids")) {
                conversation.addString("admin_ids", id)
                addActivity(conversation, "chat_activity_admin_added", obj("actor_id" to uid, "user_id" to id))
            }
        }
        json.strings("remove").forEach { id ->
            if (id in conversation.strings("admin_ids")) {
                conversation.removeString("admin_ids", id)
                addActivity(conversation, "chat_activity_admin_removed", obj("actor_id" to uid, "user_id" to id))
            }
        }
        if (conversation.strings("admin_ids").isEmpty()) badRequest("group_needs_an_admin")
        ok(conversationJson(conversation))
    }

    post("$CONV/group-image") {
        val conversation = myConversation(mustTakePart = true)
        if (conversation.str("type") != "group") forbidden("not_a_group")
        val part = parts.firstOrNull { it.fileName != null } ?: badRequest("file_missing")
        val file = state.addFile(part.fileName!!, part.contentType, part.bytes, uid, false)
        conversation.addProperty("group_image", file.str("path"))
        conversationReply(conversation)
    }

    post("$CONV/mute") {
        val conversation = myConversation()
        val muted = json.bool("is_muted")
        if (muted) conversation.addString("muted_by", uid) else conversation.removeString("muted_by", uid)
        ok(obj("success" to true, "is_muted" to muted))
    }

    post("$CONV/archive") { myConversation().addString("archived_by", uid); success() }
    post("$CONV/unarchive") { myConversation().removeString("archived_by", uid); success() }

    post("$CONV/leave") {
        val conversation = myConversation(mustTakePart = true)
        if (conversation.str("type") != "group") forbidden("not_a_group")
        conversation.removeString("participant_ids", uid)
        conversation.addString("left_ids", uid)
        conversation.removeString("admin_ids", uid)
        addActivity(conversation, "user_left", obj("actor_id" to uid, "user_id" to uid))
        // A group is never left without an admin.
        if (conversation.strings("admin_ids").isEmpty()) conversation.strings("participant_ids").firstOrNull()?.let { conversation.addString("admin_ids", it) }
        success()
    }

    /** Messages up to `last_opened_at` count as read for the user. */
    post("$CONV/open") {
        val conversation = myConversation()
        val at = parseDate(json.str("last_opened_at")) ?: now()
        conversation.objOrPut("last_opened").addProperty(uid, iso(at))
        state.chatMessages.filter { it.str("conversation_id") == conversation.str("id") && !it.date("created_at")!!.after(at) }
            .forEach { it.addString("seen_by", uid) }
        success()
    }

    /** A page of messages, newest first; `q` searches the texts. */
    get("$CONV/messages") {
        val conversation = myConversation()
        var list = visibleMessages(conversation)
        q("q")?.lowercase()?.let { query ->
            list = list.filter { it.str("deleted_at") == null && it.str("object_type") == "private_message" && it.str("text").orEmpty().lowercase().contains(query) }
        }
        messagesReply(conversation, pageByCursor(list, q("cursor"), qInt("limit") ?: 25))
    }

    /** Sends a message (`text`, `files`, `parent_message_id` for a reply). */
    post("$CONV/messages") {
        val conversation = myConversation(mustTakePart = true)
        val text = json.str("text")?.trim().orEmpty()
        val files = json.strings("files")
        if (text.isEmpty() && files.isEmpty()) badRequest("message_empty")
        files.forEach { if (state.file(it) == null) badRequest("file_not_found", obj("file_id" to it)) }
        val parentId = json.str("parent_message_id")
        if (parentId != null && state.chatMessages.none { it.str("id") == parentId && it.str("conversation_id") == conversation.str("id") }) {
            badRequest("parent_message_not_found")
        }
        val message = addChatMessage(conversation, obj("text" to text, "file_ids" to files, "parent_message_id" to parentId))
        data(chatMessageJson(message, uid))
    }

    delete("$CONV/messages/{mid}") {
        val conversation = myConversation()
        val message = chatMessage(conversation)
        if (message.str("created_by") != uid) forbidden("not_the_author")
        if (message.str("deleted_at") == null) {
            message.addProperty("deleted_at", iso(now()))
            pushChat(conversation, message, "PRIVATE_MESSAGE_REMOVED")
        }
        success()
    }

    /** Forwards a message of this conversation into the private conversations with `participant_ids`. */
    post("$CONV/messages/forward") {
        val conversation = myConversation()
        val original = state.chatMessages.firstOrNull {
            it.str("id") == json.str("message_id") && it.str("conversation_id") == conversation.str("id") && it.str("deleted_at") == null
        } ?: notFound("message_not_found")
        val targets = json.strings("participant_ids").filter { it != uid }
        if (targets.isEmpty()) badRequest("participants_required")
        targets.forEach { id ->
            if (state.user(id)?.strings("organisation_ids")?.contains(conversation.str("organisation_id")) != true) badRequest("user_not_found", obj("user_id" to id))
        }
        targets.forEach { id ->
            val target = state.conversations.firstOrNull {
                it.str("organisation_id") == conversation.str("organisation_id") && it.str("type") == "private" &&
                    it.strings("participant_ids").toSet() == setOf(uid, id)
            } ?: newConversation(conversation.str("organisation_id")!!, "private", listOf(id), null)
            addChatMessage(target, obj("text" to original.str("text"), "file_ids" to original.array("file_ids"), "is_forwarded" to true))
        }
        success()
    }

    post("$CONV/messages/{mid}/reactions") {
        val conversation = myConversation(mustTakePart = true)
        val message = chatMessage(conversation)
        val shortName = json.str("short_name") ?: badRequest("short_name_required")
        if (state.list("reactions").none { it.str("short_name") == shortName }) badRequest("unknown_reaction")
        if (message.objects("reactions").none { it.str("user_id") == uid && it.str("short_name") == shortName }) {
            message.arrayOrPut("reactions").add(obj("user_id" to uid, "short_name" to shortName, "created_at" to iso(now())))
            pushChat(conversation, message, "PRIVATE_MESSAGE_UPDATED")
        }
        data(chatMessageJson(message, uid))
    }

    delete("$CONV/messages/{mid}/reactions/{short}") {
        val conversation = myConversation(mustTakePart = true)
        val message = chatMessage(conversation)
        val mine = message.objects("reactions").firstOrNull { it.str("user_id") == uid && it.str("short_name") == p("short") }
        if (mine != null) {
            message.arrayOrPut("reactions").remove(mine)
            pushChat(conversation, message, "PRIVATE_MESSAGE_UPDATED")
        }
        data(chatMessageJson(message, uid))
    }

    get("$CONV/messages/{mid}/reactions/users") {
        val conversation = myConversation()
        val message = chatMessage(conversation)
        val users = message.objects("reactions").filter { q("short_name") == null || it.str("short_name") == q("short_name") }
            .mapNotNull { state.user(it.str("user_id")) }
        val page = pageByCursor(users, q("cursor"), qInt("limit"))
        data(arr(page.items.map { state.userJson(it) }), obj("pagination" to page.pagination()))
    }

    /** The message with up to `before_limit` older and `after_limit` newer messages, newest first. */
    get("$CONV/messages/{mid}/context") {
        val conversation = myConversation()
        val message = chatMessage(conversation)
        val all = visibleMessages(conversation)
        val index = all.indexOfFirst { it.str("id") == message.str("id") }
        val after = qInt("after_limit") ?: 10
        val before = qInt("before_limit") ?: 10
        val window = all.subList((index - after).coerceAtLeast(0), (index + before + 1).coerceAtMost(all.size))
        messagesReply(conversation, Page(window, all.size, (index - after).coerceAtLeast(0), window.size, null))
    }
}

// --- Helpers -----------------------------------------------------------------------------------

/** Conversations the user takes or took part in, less those the user deleted (until a newer message). */
internal fun Call.myConversations(orgId: String): List<JsonObject> = state.conversations.filter { c ->
    c.str("organisation_id") == orgId && (uid in c.strings("participant_ids") || uid in c.strings("left_ids")) && !isDeletedForMe(c)
}

private fun Call.isDeletedForMe(conversation: JsonObject): Boolean {
    if (uid !in conversation.strings("deleted_by")) return false
    val deletedAt = conversation.objOrNull("deleted_at_by")?.str(uid).orEmpty()
    return lastActivity(conversation) <= deletedAt
}

internal fun Call.lastActivity(conversation: JsonObject): String =
    state.chatMessages.filter { it.str("conversation_id") == conversation.str("id") }.maxOfOrNull { it.str("created_at").orEmpty() }
        ?: conversation.str("created_at").orEmpty()

internal fun Call.myConversation(mustTakePart: Boolean = false): JsonObject {
    val orgId = org(p("org")).str("id")
    val conversation = state.find("conversations", p("conv"))?.takeIf { it.str("organisation_id") == orgId } ?: notFound("conversation_not_found")
    val takesPart = uid in conversation.strings("participant_ids")
    if (!takesPart && (mustTakePart || uid !in conversation.strings("left_ids"))) forbidden("not_a_participant")
    return conversation
}

private fun Call.groupAsAdmin(): JsonObject {
    val conversation = myConversation(mustTakePart = true)
    if (conversation.str("type") != "group") forbidden("not_a_group")
    if (uid !in conversation.strings("admin_ids")) forbidden("not_a_group_admin")
    return conversation
}

private fun Call.chatMessage(conversation: JsonObject): JsonObject =
    state.chatMessages.firstOrNull { it.str("id") == p("mid") && it.str("conversation_id") == conversation.str("id") } ?: notFound("message_not_found")

/** The conversation's messages the user may read (up to leaving, for a former member), newest first. */
internal fun Call.visibleMessages(conversation: JsonObject): List<JsonObject> {
    val leftAt = if (uid in conversation.strings("left_ids")) conversation.objOrNull("left_at")?.str(uid) else null
    return state.chatMessages.filter { it.str("conversation_id") == conversation.str("id") && (leftAt == null || it.str("created_at").orEmpty() <= leftAt) }
        .sortedByDescending { it.str("created_at") }
}

internal fun Call.conversationJson(conversation: JsonObject, viewerId: String = uid): JsonObject {
    val last = state.chatMessages.filter { it.str("conversation_id") == conversation.str("id") }.maxByOrNull { it.str("created_at").orEmpty() }
    return obj(
        "id" to conversation.str("id"),
        "type" to conversation.str("type"),
        "name" to conversation.str("name"),
        "description" to conversation.str("description"),
        "group_image" to conversation.str("group_image"),
        "user_id" to conversation.str("user_id"),
        "participant_ids" to conversation.array("participant_ids"),
        "admin_ids" to conversation.array("admin_ids"),
        "has_left" to (viewerId in conversation.strings("left_ids")),
        "is_muted" to (viewerId in conversation.strings("muted_by")),
        "is_archived" to (viewerId in conversation.strings("archived_by")),
        "created_at" to conversation.str("created_at"),
        "last_message" to last?.let { chatMessageJson(it, viewerId) }
    )
}

private fun Call.conversationReply(conversation: JsonObject): Reply = ok(obj(
    "data" to conversationJson(conversation),
    "meta" to obj("related" to obj("users" to state.usersJson(conversation.strings("participant_ids") + conversation.strings("left_ids"))))
))

private fun Call.messagesReply(conversation: JsonObject, page: Page<JsonObject>): Reply =
    data(arr(page.items.map { chatMessageJson(it, uid) }), obj(
        "pagination" to page.pagination(),
        "related" to obj("users" to state.usersJson(page.items.mapNotNull { it.str("created_by") } + conversation.strings("participant_ids")))
    ))

/** A chat message (or group activity) in the object envelope, as [viewerId] sees it. */
internal fun Call.chatMessageJson(message: JsonObject, viewerId: String, withParent: Boolean = true): JsonObject {
    val conversation = state.find("conversations", message.str("conversation_id"))
    val lastOpened = conversation?.objOrNull("last_opened")?.str(viewerId).orEmpty()
    val deleted = message.str("deleted_at") != null
    val isActivity = message.str("object_type") == "conversation_activity"
    val source = if (isActivity) obj(
        "id" to message.str("id"), "created_at" to message.str("created_at"),
        "activity_type" to message.str("activity_type"), "meta_data" to message.objOrNull("meta_data")
    ) else obj("id" to message.str("id"), "text" to if (deleted) null else message.str("text"), "created_at" to message.str("created_at"))
    val reactions = message.objects("reactions").groupBy { it.str("short_name").orEmpty() }.map { (shortName, list) ->
        obj(
            "short_name" to shortName,
            "character" to state.list("reactions").firstOrNull { it.str("short_name") == shortName }?.str("character").orEmpty(),
            "count" to list.size,
            "is_selected_by_user" to list.any { it.str("user_id") == viewerId }
        )
    }
    val parent = message.str("parent_message_id")?.takeIf { withParent }?.let { id -> state.chatMessages.firstOrNull { it.str("id") == id } }
    return obj(
        "id" to message.str("id"),
        "object_type" to (message.str("object_type") ?: "private_message"),
        "parent_id" to message.str("conversation_id"),
        "created_by" to message.str("created_by"),
        "created_at" to message.str("created_at"),
        "deleted_at" to message.str("deleted_at"),
        "seen" to (message.str("created_by") == viewerId || viewerId in message.strings("seen_by") || message.str("created_at").orEmpty() <= lastOpened),
        "is_forwarded" to message.bool("is_forwarded"),
        "is_media_completed" to true,
        "source" to source,
        "children" to if (deleted) arr(emptyList<Any>()) else state.childrenJson(message.strings("file_ids")),
        "parent_message" to parent?.let { chatMessageJson(it, viewerId, withParent = false) },
        "reactions" to arr(reactions)
    )
}

private fun Call.newConversation(orgId: String, type: String, others: List<String>, name: String?): JsonObject {
    val conversation = obj(
        "id" to state.newId(), "organisation_id" to orgId, "type" to type, "name" to name, "user_id" to uid,
        "participant_ids" to listOf(uid) + others, "admin_ids" to if (type == "group") listOf(uid) else emptyList(),
        "created_at" to iso(now())
    )
    state.conversations.add(conversation)
    if (type == "group") addActivity(conversation, "conversation_created", obj("actor_id" to uid))
    return conversation
}

/** A group activity entry (member added, renamed, ...), pushed like a message. */
private fun Call.addActivity(conversation: JsonObject, type: String, meta: JsonObject) {
    if (type == "user_left" || type == "user_removed") {
        conversation.objOrPut("left_at").addProperty(meta.str("user_id") ?: uid, iso(now()))
    }
    val message = obj(
        "id" to state.newId(), "conversation_id" to conversation.str("id"), "object_type" to "conversation_activity",
        "created_by" to uid, "created_at" to iso(now()), "activity_type" to type, "meta_data" to meta
    )
    state.chatMessages.add(message)
    pushChat(conversation, message, "GROUP_MESSAGE_CREATED", alsoTo = listOfNotNull(meta.str("user_id")))
}

/**
 * Stores a message from the user; revives the conversation for members who archived or deleted
 * it, and pushes PRIVATE_MESSAGE_CREATED (private) or GROUP_MESSAGE_CREATED (group).
 */
internal fun Call.addChatMessage(conversation: JsonObject, fields: JsonObject): JsonObject {
    val message = obj(
        "id" to state.newId(), "conversation_id" to conversation.str("id"), "object_type" to "private_message",
        "created_by" to uid, "created_at" to iso(now()), "seen_by" to listOf(uid)
    )
    fields.entrySet().forEach { (k, v) -> if (!v.isJsonNull) message.add(k, v) }
    state.chatMessages.add(message)
    conversation.objOrPut("last_opened").addProperty(uid, iso(now()))
    val wasArchived = conversation.strings("archived_by").toSet()
    conversation.setStrings("archived_by", emptyList())
    conversation.setStrings("deleted_by", emptyList())
    val event = if (conversation.str("type") == "group") "GROUP_MESSAGE_CREATED" else "PRIVATE_MESSAGE_CREATED"
    pushChat(conversation, message, event, wasArchived)
    return message
}

/** Pushes a chat event to every participant's private channel: `{"data": message, "meta": {...}}`. */
internal fun Call.pushChat(conversation: JsonObject, message: JsonObject, event: String,
                           wasArchived: Set<String> = emptySet(), alsoTo: List<String> = emptyList()) {
    val orgId = conversation.str("organisation_id")
    (conversation.strings("participant_ids") + alsoTo).distinct().forEach { participant ->
        server.push("private-user.$participant", event) { receiver ->
            obj(
                "data" to chatMessageJson(message, receiver),
                "meta" to obj(
                    "organisation_id" to orgId,
                    "conversation_id" to conversation.str("id"),
                    "was_archived" to (receiver in wasArchived),
                    "related" to obj("users" to state.usersJson(listOfNotNull(message.str("created_by")) + conversation.strings("participant_ids")))
                )
            )
        }
    }
}

/** Conversations of the organisation with messages from others the user has not opened yet. */
internal fun Call.unreadConversationCount(orgId: String): Int = myConversations(orgId).count { c ->
    val lastOpened = c.objOrNull("last_opened")?.str(uid).orEmpty()
    uid !in c.strings("muted_by") && state.chatMessages.any {
        it.str("conversation_id") == c.str("id") && it.str("created_by") != uid && it.str("deleted_at") == null &&
            it.str("created_at").orEmpty() > lastOpened && uid !in it.strings("seen_by")
    }
}
