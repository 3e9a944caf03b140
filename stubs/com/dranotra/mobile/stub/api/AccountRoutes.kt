/*
 * Stand-in for the app's API server (test and run support, not shipped): start-up, login and
 * account endpoints — info.json, authentication and token refresh, organisations, networks,
 * teams, functions, channels, users and profiles, notification settings, activities and badges,
 * languages, phone numbers, reactions, birthdays, shortcuts and access requests.
 */
package com.dranotra.mobile.stub.api

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Calendar
import java.util.Date

internal fun Router.accountRoutes() {

    // --- Start-up (no token needed) -----------------------------------------------------------

    /** The app's configuration file; the app asks for it on its own host, rewritten to this server. */
    get("/info.json", auth = false) { ok(state.info) }

    get("/v2/status", auth = false) { ok(obj("status" to if (state.info.bool("maintenance")) "maintenance" else "ok")) }

    get("/v1/reactions", auth = false) { data(arr(state.list("reactions"))) }
    get("/v1/available-languages", auth = false) { data(arr(state.list("languages"))) }
    get("/v1/available-translations", auth = false) { data(arr(state.list("translation_languages"))) }
    get("/v1/phone-numbers", auth = false) { data(arr(state.list("phone_numbers"))) }

    // --- Authentication -------------------------------------------------------------------------

    /**
     * Form `username`, `password`. A wrong password answers 401 `wrong_credentials` with the
     * attempts left; after [StubState.maxLoginAttempts] failures the address is locked and every
     * try answers 429 `too_many_requests` with the minutes left.
     */
    post("/v2/authenticate", auth = false) {
        val email = (field("username") ?: body.str("username")).orEmpty().trim()
        val password = field("password") ?: body.str("password")
        val failures = state.loginFailures.getOrPut(email.lowercase()) { StubState.LoginFailures() }
        val nowMs = state.clock()
        if (failures.lockedUntil > nowMs) {
            val minutes = ((failures.lockedUntil - nowMs + 59_999) / 60_000).toInt()
            throw ApiError(429, "too_many_requests", obj("remaining_minutes" to minutes))
        }
        val user = state.userByEmail(email)
        if (user == null || !user.bool("active", true) || user.str("password") == null || user.str("password") != password) {
            failures.count++
            val left = state.maxLoginAttempts - failures.count
            if (left <= 0) {
                failures.count = 0
                failures.lockedUntil = nowMs + state.lockMinutes * 60_000L
                throw ApiError(429, "too_many_requests", obj("remaining_minutes" to state.lockMinutes))
            }
            throw ApiError(401, "wrong_credentials", obj("attempts_remaining" to left))
        }
        state.loginFailures.remove(email.lowercase())
        val (access, refresh) = server.newSession(user.str("id")!!)
        val previousLogin = user.str("last_login")
        user.addProperty("last_login", iso(now()))
        data(obj(
            "access_token" to access,
            "refresh_token" to refresh,
            "last_login" to previousLogin,
            "password_is_temporary" to user.bool("password_is_temporary")
        ))
    }

    /** A new token pair for a known refresh token (the old refresh token is used up); else 401. */
    get("/v2/delegate", auth = false) {
        val refresh = q("refresh_token")
        val userId = refresh?.let { state.refreshTokens.remove(it) } ?: throw ApiError(401, "invalid_refresh_token")
        val (access, newRefresh) = server.newSession(userId)
        data(obj("access_token" to access, "refresh_token" to newRefresh, "last_login" to state.user(userId)?.str("last_login")))
    }

    /** Records the request; the answer does not tell whether the address exists. */
    post("/v1/password/reset", auth = false) {
        val email = (field("email") ?: body.str("email")).orEmpty().trim()
        if (!email.contains('@')) badRequest("invalid_email")
        state.passwordResets.add(email.lowercase())
        state.userByEmail(email)?.addProperty("password_reset_requested_at", iso(now()))
        success()
    }

    // --- Organisations, networks, teams, functions, channels -------------------------------------

    /** The user's organisations; an account of another (white-label) app gets 403 with that app. */
    get("/v1/organisations") {
        user.objOrNull("white_label_app")?.let { app ->
            throw ApiError(403, "wrong_app", body = obj("status_code" to 403, "type" to "wrong_app", "error_info" to app))
        }
        data(arr(state.organisations.filter { state.isMember(user, it) }.map { state.organisationJson(it, user) }))
    }

    get("/v2/organisations/{org}") { data(state.organisationJson(org(p("org")), user)) }

    get("/v3/organisations/{org}/networks") {
        val orgId = org(p("org")).str("id")
        data(arr(state.networks.filter { it.str("organisation_id") == orgId && it.str("id") in user.strings("network_ids") }
            .map { state.networkJson(it, user) }))
    }

    get("/v1/organisations/{org}/networks/{net}") {
        org(p("org"))
        data(state.networkJson(network(p("net")), user))
    }

    get("/v3/organisations/{org}/functions") {
        val orgId = org(p("org")).str("id")
        data(arr(state.functions.filter { it.str("organisation_id") == orgId }.map { state.functionJson(it, user) }))
    }

    get("/v1/organisations/{org}/networks/{net}/teams") {
        org(p("org"))
        val netId = network(p("net")).str("id")
        data(arr(state.teams.filter { it.str("network_id") == netId }.map { state.teamJson(it, user) }))
    }

    get("/v2/organisations/{org}/channels") {
        val orgId = org(p("org")).str("id")
        data(arr(state.channels.filter { it.str("organisation_id") == orgId }.map { state.channelJson(it, user) }))
    }

    // --- The signed-in user -----------------------------------------------------------------------

    get("/v3/users/me") { data(state.userJson(user, full = true)) }

    get("/v4/organisations/{org}/users/me") {
        val orgId = org(p("org")).str("id")
        data(state.userJson(user, full = true, withScopes = qBool("include_scopes") != false, orgId = orgId))
    }

    get("/v4/organisations/{org}/users/{id}") {
        val orgId = org(p("org")).str("id")!!
        val other = state.user(p("id"))?.takeIf { orgId in it.strings("organisation_ids") } ?: notFound("user_not_found")
        data(state.userJson(other, full = other === user, withScopes = qBool("include_scopes") == true, orgId = orgId))
    }

    /**
     * One route for every profile change: the body's keys decide what changes (status, language,
     * translation language, password, notification and feed settings, privacy, names, birthday,
     * phone, bio, time zone, device notifications, privacy acceptance).
     */
    put("/v4/organisations/{org}/users/me") {
        val orgId = org(p("org")).str("id")!!
        updateProfile(body)
        data(state.userJson(user, full = true, withScopes = true, orgId = orgId))
    }

    /** The older form route that only accepts the privacy policy. */
    put("/v1/users/me") {
        updateProfile(body)
        data(state.userJson(user, full = true))
    }

    post("/v1/users/me/picture") {
        val part = parts.firstOrNull { it.fileName != null } ?: badRequest("image_missing")
        val file = state.addFile(part.fileName ?: "profile.jpg", part.contentType, part.bytes, uid, isDocument = false)
        user.addProperty("profile_img", file.str("path"))
        data(state.userJson(user, full = true))
    }

    // --- Notification settings --------------------------------------------------------------------

    get("/v1/organisations/{org}/users/me/notifications/schedule") {
        org(p("org"))
        data(notificationSchedule(user))
    }

    put("/v1/organisations/{org}/users/me/notifications/schedule") {
        org(p("org"))
        val schedule = obj("enabled" to json.bool("enabled"), "schedules" to json.array("schedules"))
        user.add("notification_schedule", schedule)
        pushNotificationStatus()
        data(notificationSchedule(user))
    }

    get("/v1/organisations/{org}/users/me/notifications/status") {
        org(p("org"))
        data(state.notificationStatus(user))
    }

    /** Snoozes notifications until `snooze_until` (null or `is_snooze_enabled: false` ends the snooze). */
    post("/v1/organisations/{org}/users/me/notifications/snooze") {
        org(p("org"))
        val until = json.str("snooze_until")?.let { parseDate(it) }
        if (until != null && json.bool("is_snooze_enabled", true) && until.after(now())) {
            user.addProperty("snooze_until", iso(until))
        } else {
            user.remove("snooze_until")
        }
        pushNotificationStatus()
        val current = user.date("snooze_until")
        data(obj("snooze_until" to current, "is_snooze_enabled" to (current != null)))
    }

    /** Pauses the notification schedule until the next scheduled start (or for a day without one). */
    post("/v1/organisations/{org}/users/me/notifications/schedule/pause") {
        org(p("org"))
        user.addProperty("schedule_paused_until", iso(nextScheduleStart(user) ?: Date(state.clock() + 24L * 3600 * 1000)))
        pushNotificationStatus()
        success()
    }

    // --- Users ----------------------------------------------------------------------------------

    get("/v2/networks/{id}/users") {
        val netId = network(p("id")).str("id")!!
        userList(state.membersOfNetwork(netId))
    }

    /** Invites an employee (InviteUserDTO): a new account in the network's organisation, without a password yet. */
    post("/v2/networks/{id}/users") {
        val net = network(p("id"))
        val orgId = net.str("organisation_id")
        if (!isAdminOf(orgId)) forbidden("cannot_invite_users")
        val email = json.str("email")?.trim().orEmpty()
        if (!email.contains('@')) badRequest("invalid_email")
        if (state.userByEmail(email) != null) badRequest("email_taken")
        val first = json.str("first_name")?.trim().orEmpty()
        val last = json.str("last_name")?.trim().orEmpty()
        if (first.isEmpty()) badRequest("first_name_required")
        state.users.add(obj(
            "id" to state.newId(),
            "first_name" to first,
            "last_name" to last,
            "email" to email,
            "date_of_birth" to json.str("date_of_birth"),
            "phone" to obj("number" to json.str("phone_num"), "dial_code" to json.str("dial_code")),
            "language" to (json.str("language") ?: "en"),
            "organisation_ids" to listOf(orgId),
            "network_ids" to listOf(net.str("id")),
            "function_ids" to json.strings("function_ids"),
            "date_out_of_service" to json.str("date_out_of_service"),
            "invite_for_onboarding" to json.bool("invite_for_onboarding"),
            "onboarding_due_date" to json.str("onboarding_due_date"),
            "invited_by" to uid,
            "invited_at" to iso(now()),
            "accepted_privacy" to false,
            "can_chat" to true
        ))
        success()
    }

    /** Organisation members, less the members of `exclude_network_ids` (comma separated). */
    get("/v2/organisations/{id}/users") {
        val orgId = org(p("id")).str("id")!!
        val excluded = q("exclude_network_ids")?.split(',')?.map { it.trim() }.orEmpty()
        userList(state.membersOfOrganisation(orgId).filter { u -> u.strings("network_ids").none { it in excluded } })
    }

    get("/v1/organisations/{org}/channels/{ch}/users") {
        val orgId = org(p("org")).str("id")!!
        state.channel(p("ch"))?.takeIf { it.str("organisation_id") == orgId } ?: notFound("channel_not_found")
        userList(state.membersOfOrganisation(orgId))
    }

    /** Members of a network, team, organisation or event: `/{v1|v2}/{networks|teams|organisations|events}/{id}/users`. */
    generic("GET", "/{version}/{type}/{id}/users") {
        val id = p("id")
        val members = when (p("type")) {
            "networks" -> state.membersOfNetwork(network(id).str("id")!!)
            "teams" -> {
                val team = state.team(id) ?: notFound("team_not_found")
                network(team.str("network_id")!!)
                state.membersOfTeam(id)
            }
            "organisations" -> state.membersOfOrganisation(org(id).str("id")!!)
            "events" -> state.find("events", id)?.strings("going_ids")?.mapNotNull { state.user(it) } ?: notFound("event_not_found")
            "channels" -> state.membersOfOrganisation(state.channel(id)?.str("organisation_id") ?: notFound("channel_not_found"))
            else -> notFound()
        }
        userList(members)
    }

    // --- Activities and badges ------------------------------------------------------------------

    /** The notification centre: `status` all|unread|read, `priority=true` for priority only; cursor paged. */
    get("/v4/organisations/{org}/activities") {
        val orgId = org(p("org")).str("id")
        val mine = state.activities.filter { it.str("user_id") == uid && it.str("organisation_id") == orgId }
        val filtered = mine.filter {
            when (q("status")) {
                "unread" -> !it.bool("read")
                "read" -> it.bool("read")
                else -> true
            } && (qBool("priority") != true || it.bool("priority"))
        }.sortedByDescending { it.str("created_at") }
        val page = pageByCursor(filtered, q("cursor"), qInt("limit") ?: 50)
        ok(obj(
            "data" to arr(page.items.map { activityJson(it) }),
            "meta" to obj("pagination" to page.pagination(), "counts" to obj("unseen" to mine.count { !it.bool("seen") }))
        ))
    }

    post("/v4/organisations/{org}/activities/read-all") {
        val orgId = org(p("org")).str("id")
        state.activities.filter { it.str("user_id") == uid && it.str("organisation_id") == orgId }.forEach { it.addProperty("read", true) }
        success()
    }

    post("/v2/organisations/{org}/activities/seen-all") {
        val orgId = org(p("org")).str("id")
        val mine = state.activities.filter { it.str("user_id") == uid && it.str("organisation_id") == orgId && !it.bool("seen") }
        mine.forEach { it.addProperty("seen", true) }
        data("${mine.size} activities seen")
    }

    post("/v4/organisations/{org}/activities/{id}/read") { myActivity().addProperty("read", true); success() }
    post("/v4/organisations/{org}/activities/{id}/unread") { myActivity().addProperty("read", false); success() }
    delete("/v4/organisations/{org}/activities/{id}") { state.activities.remove(myActivity()); success() }

    /** Unseen activities, conversations with unread messages, and pending access requests (admins). */
    get("/v1/organisations/{org}/notifications/badge") {
        val orgId = org(p("org")).str("id")!!
        data(obj(
            "unseen_activities" to state.activities.count { it.str("user_id") == uid && it.str("organisation_id") == orgId && !it.bool("seen") },
            "conversations" to unreadConversationCount(orgId),
            "pending_access_requests" to if (isAdminOf(orgId)) state.accessRequests.count {
                it.str("organisation_id") == orgId && (it.str("status") ?: "pending") == "pending"
            } else 0
        ))
    }

    // --- Birthdays, shortcuts ---------------------------------------------------------------------

    /** The network's members by their next birthday: `{"yyyy-MM-dd": [BirthdayDataEntity, ...]}`. */
    get("/v1/networks/{net}/birthdays") {
        val netId = network(p("net")).str("id")!!
        val byDay = sortedMapOf<String, MutableList<JsonObject>>()
        state.membersOfNetwork(netId).forEach { member ->
            val next = nextBirthday(member, now()) ?: return@forEach
            byDay.getOrPut(dayString(next)) { mutableListOf() }.add(birthdayEntity(member))
        }
        data(JsonObject().also { o -> byDay.forEach { (day, list) -> o.add(day, arr(list)) } })
    }

    get("/v3/networks/{net}/shortcuts") {
        val netId = network(p("net")).str("id")
        data(arr(state.shortcuts.filter { netId in it.strings("network_ids") }.map {
            it.deepCopy().also { s -> s.remove("network_ids") }
        }))
    }

    // --- Access requests (admins) -------------------------------------------------------------------

    get("/v1/organisations/{org}/access-requests/link") {
        val org = org(p("org"))
        if (!isAdminOf(org.str("id"))) forbidden("not_an_admin")
        if (!org.bool("access_request_links_enabled")) forbidden("access_request_links_disabled")
        data("${state.baseUrl}join/${org.str("invite_code") ?: org.str("id")}")
    }

    get("/v1/organisations/{org}/access-requests") {
        val orgId = org(p("org")).str("id")
        if (!isAdminOf(orgId)) forbidden("not_an_admin")
        data(arr(state.accessRequests.filter { it.str("organisation_id") == orgId && (it.str("status") ?: "pending") == "pending" }
            .sortedByDescending { it.str("created_at") }
            .map { accessRequestJson(it) }))
    }

    /** Approval creates the account in the requested network and function. */
    post("/v1/organisations/{org}/access-requests/{id}/approve") {
        val request = pendingAccessRequest()
        val name = request.str("full_name").orEmpty().trim()
        state.users.add(obj(
            "id" to state.newId(),
            "first_name" to name.substringBefore(' '),
            "last_name" to name.substringAfter(' ', ""),
            "email" to request.str("email"),
            "organisation_ids" to listOf(request.str("organisation_id")),
            "network_ids" to listOfNotNull(request.str("network_id")),
            "function_ids" to listOfNotNull(request.str("function_id")),
            "accepted_privacy" to false,
            "can_chat" to true
        ))
        request.addProperty("status", "approved")
        request.addProperty("updated_at", iso(now()))
        success()
    }

    post("/v1/organisations/{org}/access-requests/{id}/reject") {
        val request = pendingAccessRequest()
        request.addProperty("status", "rejected")
        request.addProperty("updated_at", iso(now()))
        success()
    }
}

// --- Helpers -----------------------------------------------------------------------------------

/**
 * A user list filtered by `q` (name or e-mail), `can_chat=true` (chat-able users other than the
 * caller) and sorted by `sort_by` (first_name, the default, or last_name); paged by
 * `offset`/`limit`, or by `cursor` when given.
 */
internal fun Call.userList(candidates: List<JsonObject>): Reply {
    val query = q("q")?.lowercase()
    var list = candidates.distinctBy { it.str("id") }
    if (query != null) list = list.filter {
        "${it.str("first_name")} ${it.str("last_name")}".lowercase().contains(query) || it.str("email").orEmpty().lowercase().contains(query)
    }
    if (qBool("can_chat") == true) list = list.filter { it.bool("can_chat", true) && it.str("id") != uid }
    list = when (q("sort_by")) {
        "last_name" -> list.sortedWith(compareBy({ it.str("last_name")?.lowercase() }, { it.str("first_name")?.lowercase() }))
        else -> list.sortedWith(compareBy({ it.str("first_name")?.lowercase() }, { it.str("last_name")?.lowercase() }))
    }
    val page = if (q("cursor") != null) pageByCursor(list, q("cursor"), qInt("limit")) else pageByOffset(list, qInt("offset"), qInt("limit"))
    return data(arr(page.items.map { state.userJson(it) }), obj("pagination" to page.pagination()))
}

/** Tells the user's own sockets, and those watching the user, the user's notification status now. */
private fun Call.pushNotificationStatus() {
    for (channel in listOf("private-user.$uid", "public-user.$uid")) {
        server.push(channel, "USER_NOTIFICATION_STATUS_UPDATED") { obj("data" to state.notificationStatus(user)) }
    }
}

/** Applies a users/me body to the signed-in user. */
internal fun Call.updateProfile(body: JsonObject) {
    val u = user
    body.get("device_notifications_enabled")?.takeIf { it.isJsonPrimitive }?.let { u.addProperty("device_notifications_enabled", it.asBoolean) }
    if (body.has("status")) {
        val status = body.get("status")
        if (status.isNullish() || !status.isJsonObject) u.remove("status") else u.add("status", status.asJsonObject.deepCopy())
        server.push("public-user.$uid", "USER_STATUS_UPDATED") { obj("data" to state.activeStatus(u)) }
    }
    body.str("language")?.let { u.addProperty("language", it) }
    body.str("translation_language")?.let { u.addProperty("translation_language", it) }
    body.str("password")?.let {
        if (it.length < 6) badRequest("password_too_short")
        u.addProperty("password", it)
        u.addProperty("password_is_temporary", false)
    }
    listOf("first_name", "last_name", "bio", "time_zone").forEach { key ->
        body.str(key)?.let { u.addProperty(key, if (key == "bio") it else it.trim()) }
    }
    if (body.has("date_of_birth")) {
        val dob = body.str("date_of_birth")
        if (dob.isNullOrBlank()) u.remove("date_of_birth") else u.addProperty("date_of_birth", parseDate(dob)?.let { dayString(it) } ?: dob)
    }
    if (body.has("phone_num") || body.has("dial_code")) {
        u.add("phone", obj("number" to body.str("phone_num"), "dial_code" to body.str("dial_code")))
    }
    body.get("accepted_privacy")?.takeIf { it.isJsonPrimitive }?.let {
        u.addProperty("accepted_privacy", it.asString.equals("true", true) || it.asString == "1")
    }
    body.get("accepted_terms")?.takeIf { it.isJsonPrimitive }?.let { u.addProperty("accepted_terms", it.asString.equals("true", true)) }
    val settings = body.objOrNull("settings") ?: return
    settings.objOrNull("notifications")?.let { n ->
        val stored = u.objOrPut("notification_settings")
        listOf("enabled_flexchange_notifications", "enabled_weekly_update", "enabled_access_request_emails").forEach { key ->
            n.get(key)?.takeIf { it.isJsonPrimitive }?.let { stored.add(key, it) }
        }
        listOf("networks" to "muted_network_ids", "teams" to "muted_team_ids", "channels" to "muted_channel_ids").forEach { (group, key) ->
            n.objects(group).forEach { g ->
                val id = g.str("id") ?: return@forEach
                if (g.bool("enabled_notifications", true)) u.removeString(key, id) else u.addString(key, id)
            }
        }
    }
    settings.objOrNull("feed")?.objects("channels")?.forEach { c ->
        val id = c.str("id") ?: return@forEach
        if (c.bool("hideFromFeedForUser") || c.bool("hide_from_feed_for_user")) u.addString("hidden_channel_ids", id) else u.removeString("hidden_channel_ids", id)
    }
    val privacyKeys = listOf("show_last_active", "show_phone_num", "show_date_of_birth", "allow_chat_invites")
    if (privacyKeys.any { settings.has(it) }) {
        val privacy = u.objOrPut("privacy")
        privacyKeys.forEach { key -> settings.get(key)?.takeIf { it.isJsonPrimitive }?.let { privacy.addProperty(key, it.asString) } }
        u.addProperty("can_chat", privacy.str("allow_chat_invites") != "2")
    }
}

private val WEEK_DAYS = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")

internal fun notificationSchedule(user: JsonObject): JsonObject {
    user.objOrNull("notification_schedule")?.let { return it }
    return obj("enabled" to false, "schedules" to WEEK_DAYS.map {
        obj("day" to it, "enabled" to (it != "saturday" && it != "sunday"), "start_time" to "08:00", "end_time" to "18:00")
    })
}

/** The next start of an enabled day of the user's schedule (UTC), or null. */
internal fun Call.nextScheduleStart(user: JsonObject): Date? {
    val schedule = notificationSchedule(user)
    val days = schedule.objects("schedules").filter { it.bool("enabled") && it.str("start_time") != null }
    for (offset in 0..7) {
        val cal = utcCalendar(now()).apply { add(Calendar.DAY_OF_MONTH, offset) }
        val name = WEEK_DAYS[(cal.get(Calendar.DAY_OF_WEEK) + 5) % 7]
        val day = days.firstOrNull { it.str("day") == name } ?: continue
        val (h, m) = day.str("start_time")!!.split(':').map { it.toIntOrNull() ?: 0 }.let { it[0] to it.getOrElse(1) { 0 } }
        cal.set(Calendar.HOUR_OF_DAY, h); cal.set(Calendar.MINUTE, m); cal.set(Calendar.SECOND, 0)
        if (cal.time.after(now())) return cal.time
    }
    return null
}

internal fun Call.myActivity(): JsonObject =
    state.find("activities", p("id"))?.takeIf { it.str("user_id") == uid } ?: notFound("activity_not_found")

internal fun activityJson(activity: JsonObject): JsonObject = obj(
    "id" to activity.str("id"),
    "source_id" to activity.str("source_id"),
    "text" to activity.str("text"),
    "created_at" to activity.str("created_at"),
    "parent_type" to activity.str("parent_type"),
    "type" to activity.str("type"),
    "read" to activity.bool("read"),
    "user_id" to activity.str("actor_id"),
    "network_id" to activity.str("network_id")
)

/**
 * Adds an activity for [recipientId] (not for the actor themselves) and pushes
 * NOTIFICATION_CREATED on the recipient's private channel.
 */
internal fun Call.notify(recipientId: String?, orgId: String?, type: String, sourceId: String?, text: String,
                         parentType: String? = null, networkId: String? = null, priority: Boolean = false) {
    if (recipientId == null || recipientId == me?.str("id") || orgId == null) return
    val activity = obj(
        "id" to state.newId(), "user_id" to recipientId, "actor_id" to me?.str("id"), "organisation_id" to orgId,
        "type" to type, "source_id" to sourceId, "parent_type" to parentType, "network_id" to networkId,
        "text" to text, "created_at" to iso(now()), "read" to false, "seen" to false, "priority" to priority
    )
    state.activities.add(activity)
    server.push("private-user.$recipientId", "NOTIFICATION_CREATED") { obj("data" to activityJson(activity)) }
}

internal fun Call.fullName(user: JsonObject? = me): String = "${user?.str("first_name").orEmpty()} ${user?.str("last_name").orEmpty()}".trim()

internal fun Call.pendingAccessRequest(): JsonObject {
    val orgId = org(p("org")).str("id")
    if (!isAdminOf(orgId)) forbidden("not_an_admin")
    return state.find("access_requests", p("id"))
        ?.takeIf { it.str("organisation_id") == orgId && (it.str("status") ?: "pending") == "pending" }
        ?: notFound("access_request_not_found")
}

internal fun Call.accessRequestJson(request: JsonObject): JsonObject = obj(
    "id" to request.str("id"),
    "full_name" to request.str("full_name"),
    "email" to request.str("email"),
    "network" to state.network(request.str("network_id"))?.let { state.networkJson(it, null) },
    "function" to state.function(request.str("function_id"))?.let { state.functionJson(it, null) },
    "created_at" to request.str("created_at"),
    "updated_at" to (request.str("updated_at") ?: request.str("created_at"))
)

/** The next date (today or later, UTC) on which the user has a birthday; null without a birth date. */
internal fun nextBirthday(user: JsonObject, now: Date): Date? {
    val dob = user.str("date_of_birth")?.let { parseDate(it) } ?: return null
    val birth = utcCalendar(dob)
    val today = utcCalendar(now).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    val next = (today.clone() as Calendar).apply { set(Calendar.MONTH, birth.get(Calendar.MONTH)); set(Calendar.DAY_OF_MONTH, birth.get(Calendar.DAY_OF_MONTH)) }
    if (next.before(today)) next.add(Calendar.YEAR, 1)
    return next.time
}

internal fun birthdayEntity(user: JsonObject): JsonObject = obj(
    "id" to user.str("id"),
    "full_name" to "${user.str("first_name").orEmpty()} ${user.str("last_name").orEmpty()}".trim(),
    "initials" to (user.str("first_name").orEmpty().take(1) + user.str("last_name").orEmpty().take(1)).uppercase(),
    "profile_img" to user.str("profile_img").orEmpty()
)

/** JSON true/false from a flag, for fields the app reads as Boolean. */
internal fun flag(value: Boolean) = JsonPrimitive(value)
