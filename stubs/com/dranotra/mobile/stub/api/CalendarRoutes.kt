/*
 * Stand-in for the app's API server (test and run support, not shipped): calendar endpoints —
 * the week's calendar events (shifts, exchanges, events, birthdays), schedules, shift exchanges
 * (create, read, accept/decline, approve/reject, comment, delete, activity feed) and the
 * colleagues available for a shift.
 */
package com.dranotra.mobile.stub.api

import com.google.gson.JsonObject
import java.util.Calendar
import java.util.Date

internal fun Router.calendarRoutes() {

    /**
     * The user's calendar between `start_time` and `end_time` ("yyyy-MM-dd'T'HH:mm:ss", UTC):
     * own shifts, exchanges the user made, answered or may answer, the organisation's events, and
     * the birthdays of the user's networks.
     */
    get("/v2/organisations/{org}/calendar/events") {
        val orgId = org(p("org")).str("id")!!
        val start = parseDate(q("start_time")) ?: badRequest("start_time_required")
        val end = (parseDate(q("end_time")) ?: Date(start.time + 7L * 24 * 3600 * 1000))
            .let { if (it.time - start.time > 400L * 24 * 3600 * 1000) Date(start.time + 400L * 24 * 3600 * 1000) else it }
        fun inRange(d: Date?) = d != null && !d.before(start) && !d.after(end)
        val items = mutableListOf<JsonObject>()
        val myNetworks = user.strings("network_ids").filter { state.orgOfNetwork(it) == orgId }
        state.shifts.filter { it.str("user_id") == uid && it.str("network_id") in myNetworks && inRange(it.date("start_time")) }.forEach {
            items.add(calendarEvent("shift", it.str("start_time"), it.str("end_time"), false, shiftJson(it)))
        }
        state.exchanges.filter { it.str("deleted_at") == null && it.str("network_id") in myNetworks && inRange(it.date("start_time")) && concernsMe(it) }.forEach {
            items.add(calendarEvent("exchange", it.str("start_time"), it.str("end_time"), false, exchangeJson(it)))
        }
        state.events.filter { it.str("organisation_id") == orgId && !it.bool("is_canceled") && inRange(it.date("start_date")) }.forEach {
            items.add(calendarEvent("event", it.str("start_date"), it.str("end_date"), it.bool("is_full_day"), state.eventJson(it, uid)))
        }
        val colleagues = myNetworks.flatMap { state.membersOfNetwork(it) }.distinctBy { it.str("id") }
        var day = utcCalendar(start).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        while (!day.time.after(end)) {
            val today = dayString(day.time)
            val born = colleagues.filter { u -> u.str("date_of_birth")?.let { parseDate(it) }?.let { dayString(it).substring(5) == today.substring(5) } == true }
            if (born.isNotEmpty() && inRange(day.time)) {
                items.add(calendarEvent("users", iso(day.time), null, true, arr(born.map { state.userJson(it) })))
            }
            day = (day.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        }
        data(arr(items.sortedBy { it.str("date") }))
    }

    /** The PDF schedules of `week` (ISO week number) in `year` for the user's networks and teams. */
    get("/v2/organisations/{org}/calendar/schedules") {
        val orgId = org(p("org")).str("id")!!
        val week = qInt("week") ?: badRequest("week_required")
        val year = qInt("year") ?: badRequest("year_required")
        val list = state.schedules.filter { s ->
            s.str("organisation_id") == orgId && s.str("network_id") in user.strings("network_ids") &&
                (s.str("team_id") == null || s.str("team_id") in user.strings("team_ids"))
        }.filter { s ->
            val start = s.date("week_start") ?: return@filter false
            val end = s.date("week_end") ?: start
            isoWeek(start) == week && (utcCalendar(start).get(Calendar.YEAR) == year || utcCalendar(end).get(Calendar.YEAR) == year)
        }
        data(arr(list.map { scheduleJson(it) }))
    }

    /** Colleagues of the network without a shift overlapping the given shift. */
    get("/v2/networks/{net}/shifts/{shift}/available") {
        val netId = network(p("net")).str("id")!!
        val shift = state.find("shifts", p("shift"))?.takeIf { it.str("user_id") == uid } ?: notFound("shift_not_found")
        val from = shift.date("start_time")!!
        val to = shift.date("end_time") ?: from
        val busy = state.shifts.filter {
            val s = it.date("start_time") ?: return@filter false
            val e = it.date("end_time") ?: s
            s.before(to) && e.after(from)
        }.mapNotNull { it.str("user_id") }
        data(arr(state.membersOfNetwork(netId).filter { it.str("id") != uid && it.str("id") !in busy }.map { state.userJson(it) }))
    }

    /**
     * Offers a shift (ExchangeDTO): `type` ALL (the network), FUNCTION (function ids in `values`) or
     * USER (user ids in `values`). The chosen colleagues get an activity.
     */
    post("/v4/networks/{net}/exchanges") {
        val net = network(p("net"))
        val netId = net.str("id")!!
        val start = parseDate(json.str("start_time")) ?: badRequest("start_time_required")
        val end = parseDate(json.str("end_time"))
        if (end != null && !end.after(start)) badRequest("end_time_before_start_time")
        if (!start.after(now())) badRequest("exchange_in_the_past")
        val type = (json.str("type") ?: "ALL").uppercase()
        val values = json.strings("values")
        val shiftId = json.str("shift_id")
        val shift = shiftId?.let { id -> state.find("shifts", id)?.takeIf { it.str("user_id") == uid } ?: badRequest("shift_not_found") }
        if (shift?.str("exchange_id")?.let { id -> state.find("exchanges", id)?.str("deleted_at") == null } == true) badRequest("shift_already_offered")
        val createdIn = when (type) {
            "FUNCTION" -> { if (values.isEmpty()) badRequest("functions_required"); obj("type" to "function", "ids" to values) }
            "USER" -> { if (values.isEmpty()) badRequest("users_required"); obj("type" to "user", "ids" to values) }
            else -> obj("type" to "network", "ids" to listOf(netId))
        }
        val exchange = obj(
            "id" to state.newId(), "network_id" to netId, "user_id" to uid, "shift_id" to shiftId,
            "date" to (json.str("date")?.let { parseDate(it) }?.let { iso(it) } ?: iso(start)),
            "start_time" to iso(start), "end_time" to end?.let { iso(it) },
            "description" to json.str("description"), "created_in" to createdIn, "created_at" to iso(now()),
            "function_ids" to if (type == "FUNCTION") values else (shift?.str("function_id")?.let { listOf(it) } ?: emptyList()),
            "responses" to arr(emptyList<Any>()),
            "activities" to arr(listOf(obj("id" to state.newId(), "activity_type" to "created", "user_id" to uid, "created_at" to iso(now()), "meta_data" to obj("created_in" to createdIn))))
        )
        state.exchanges.add(exchange)
        shift?.addProperty("exchange_id", exchange.str("id"))
        eligibleUsers(exchange).forEach {
            notify(it.str("id"), net.str("organisation_id"), "exchange", exchange.str("id"), "${fullName()} offers a shift", "network", netId)
        }
        data(exchangeJson(exchange))
    }

    get("/v4/networks/{net}/exchanges/{id}") { data(exchangeJson(exchangeOf())) }

    /**
     * `action` accept|decline (the user's own answer) or approve|reject (a reviewer's decision on
     * `user_id`'s takeover). An approval gives the shift to that colleague.
     */
    patch("/v4/networks/{net}/exchanges/{id}") {
        val exchange = exchangeOf()
        val orgId = state.orgOfNetwork(exchange.str("network_id"))
        val action = json.str("action") ?: badRequest("action_required")
        val status = exchangeStatus(exchange)
        if (status == "expired" || status == "approved") forbidden("exchange_closed")
        val responses = exchange.arrayOrPut("responses")
        when (action) {
            "accept", "decline" -> {
                if (exchange.str("user_id") == uid) forbidden("own_exchange")
                if (eligibleUsers(exchange).none { it.str("id") == uid }) forbidden("not_eligible")
                val existing = exchange.objects("responses").firstOrNull { it.str("user_id") == uid }
                if (existing?.get("is_approved")?.isJsonNull == false) forbidden("already_reviewed")
                existing?.let { responses.remove(it) }
                responses.add(obj("user_id" to uid, "response" to (action == "accept"), "created_at" to iso(now())))
                addExchangeActivity(exchange, if (action == "accept") "accepted" else "declined", null)
                if (action == "accept") notify(exchange.str("user_id"), orgId, "exchange", exchange.str("id"),
                    "${fullName()} wants to take over your shift", "network", exchange.str("network_id"))
            }
            "approve", "reject" -> {
                if (!isAdminOf(orgId) && exchange.str("user_id") != uid) forbidden("cannot_review")
                val target = json.str("user_id") ?: badRequest("user_id_required")
                val response = exchange.objects("responses").firstOrNull { it.str("user_id") == target && it.bool("response") } ?: badRequest("user_did_not_accept")
                val approve = action == "approve"
                response.addProperty("is_approved", approve)
                val targetUser = state.user(target)?.let { state.userJson(it) }
                if (approve) {
                    exchange.addProperty("approved_user_id", target)
                    exchange.objects("responses").filter { it.str("user_id") != target && it.bool("response") && it.get("is_approved").isNullish() }
                        .forEach { it.addProperty("is_approved", false) }
                    state.find("shifts", exchange.str("shift_id"))?.let { it.addProperty("user_id", target); it.remove("exchange_id") }
                    addExchangeActivity(exchange, "approved", obj("approved_user" to targetUser))
                } else {
                    addExchangeActivity(exchange, "rejected", obj("rejected_user" to targetUser))
                }
                notify(target, orgId, "exchange", exchange.str("id"),
                    if (approve) "Your takeover of a shift was approved" else "Your takeover of a shift was rejected", "network", exchange.str("network_id"))
            }
            else -> badRequest("unknown_action")
        }
        data(exchangeJson(exchange))
    }

    delete("/v2/networks/{net}/exchanges/{id}") {
        val exchange = exchangeOf()
        if (exchange.str("user_id") != uid && !isAdminOf(state.orgOfNetwork(exchange.str("network_id")))) forbidden("not_the_owner")
        exchange.addProperty("deleted_at", iso(now()))
        state.find("shifts", exchange.str("shift_id"))?.remove("exchange_id")
        success()
    }

    /** The colleagues the exchange is offered to. */
    get("/v2/networks/{net}/exchanges/{id}/users") { data(arr(eligibleUsers(exchangeOf()).map { state.userJson(it) })) }

    post("/v2/networks/{net}/exchanges/{id}/comments") {
        val exchange = exchangeOf()
        val text = json.str("text")?.trim().orEmpty()
        if (text.isEmpty()) badRequest("comment_empty")
        val comment = obj("id" to state.newId(), "text" to text, "created_at" to iso(now()), "user" to state.userJson(user))
        addExchangeActivity(exchange, "comment", null, comment)
        if (exchange.str("user_id") != uid) notify(exchange.str("user_id"), state.orgOfNetwork(exchange.str("network_id")), "exchange",
            exchange.str("id"), "${fullName()} commented on your exchange", "network", exchange.str("network_id"))
        data(comment)
    }

    /** The exchange's history, oldest first; cursor paged. */
    get("/v4/networks/{net}/exchanges/{id}/activity_feed") {
        val exchange = exchangeOf()
        val list = exchange.objects("activities").sortedBy { it.str("created_at") }
        val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 10)
        data(arr(page.items.map { a ->
            obj(
                "id" to a.str("id"), "activity_type" to a.str("activity_type"),
                "user" to state.user(a.str("user_id"))?.let { state.userJson(it) },
                "source" to a.objOrNull("source"), "meta_data" to (a.objOrNull("meta_data") ?: JsonObject()),
                "created_at" to a.str("created_at")
            )
        }), obj("pagination" to page.pagination()))
    }
}

// --- Helpers -----------------------------------------------------------------------------------

private fun calendarEvent(type: String, start: String?, end: String?, fullDay: Boolean, payload: Any): JsonObject = obj(
    "event_type" to type, "is_full_day_event" to fullDay, "date" to start, "start_time" to start, "end_time" to end, "event_data" to payload
)

/** ISO week number (weeks start on Monday; week 1 holds the year's first Thursday), as the app counts it. */
internal fun isoWeek(date: Date): Int = Calendar.getInstance(UTC).apply {
    firstDayOfWeek = Calendar.MONDAY; minimalDaysInFirstWeek = 4; time = date
}.get(Calendar.WEEK_OF_YEAR)

private fun scheduleJson(schedule: JsonObject): JsonObject = schedule.deepCopy().also {
    it.addProperty("week", isoWeek(schedule.date("week_start")!!))
}

internal fun Call.shiftJson(shift: JsonObject): JsonObject {
    val start = shift.date("start_time")!!
    return obj(
        "id" to shift.str("id"), "date" to iso(start), "start_time" to shift.str("start_time"), "end_time" to shift.str("end_time"),
        "week" to isoWeek(start), "break_in_minutes" to shift.get("break_in_minutes"),
        "exchange_id" to shift.str("exchange_id")?.takeIf { id -> state.find("exchanges", id)?.str("deleted_at") == null },
        "team_id" to shift.str("team_id"), "notes" to shift.str("notes"),
        "network" to state.network(shift.str("network_id"))?.let { state.networkJson(it, user) },
        "function" to state.function(shift.str("function_id"))?.let { state.functionJson(it, user) }
    )
}

private fun Call.exchangeOf(): JsonObject {
    val exchange = state.find("exchanges", p("id"))?.takeIf { it.str("deleted_at") == null } ?: notFound("exchange_not_found")
    network(exchange.str("network_id")!!)
    return exchange
}

/** open, pending (someone accepted, no decision yet), approved or expired (started without approval). */
internal fun Call.exchangeStatus(exchange: JsonObject): String = when {
    exchange.str("approved_user_id") != null -> "approved"
    exchange.date("start_time")?.before(now()) == true -> "expired"
    exchange.objects("responses").any { it.bool("response") && it.get("is_approved").isNullish() } -> "pending"
    else -> "open"
}

/** The colleagues an exchange is offered to: its network, its functions or the chosen users (not the owner). */
internal fun Call.eligibleUsers(exchange: JsonObject): List<JsonObject> {
    val createdIn = exchange.objOrNull("created_in")
    val ids = createdIn?.strings("ids").orEmpty()
    val members = state.membersOfNetwork(exchange.str("network_id")!!)
    return when (createdIn?.str("type")) {
        "function" -> members.filter { u -> u.strings("function_ids").any { it in ids } }
        "user" -> members.filter { it.str("id") in ids }
        else -> members
    }.filter { it.str("id") != exchange.str("user_id") }
}

private fun Call.concernsMe(exchange: JsonObject): Boolean =
    exchange.str("user_id") == uid || exchange.objects("responses").any { it.str("user_id") == uid } ||
        (exchangeStatus(exchange) in listOf("open", "pending") && eligibleUsers(exchange).any { it.str("id") == uid })

/** An exchange as the Exchange model reads it, with the user's own response status. */
internal fun Call.exchangeJson(exchange: JsonObject): JsonObject {
    val responses = exchange.objects("responses")
    val mine = responses.firstOrNull { it.str("user_id") == uid }
    val responseStatus = mine?.let {
        when {
            it.get("is_approved")?.takeIf { a -> !a.isJsonNull }?.asBoolean == true -> "approved"
            it.get("is_approved")?.takeIf { a -> !a.isJsonNull }?.asBoolean == false -> "rejected"
            it.bool("response") -> "accepted"
            else -> "declined"
        }
    }
    return obj(
        "id" to exchange.str("id"),
        "date" to exchange.str("date"),
        "start_time" to exchange.str("start_time"),
        "end_time" to exchange.str("end_time"),
        "shift_id" to exchange.str("shift_id"),
        "exchange_status" to exchangeStatus(exchange),
        "response_status" to responseStatus,
        "description" to exchange.str("description"),
        "accept_count" to responses.count { it.bool("response") },
        "decline_count" to responses.count { !it.bool("response") },
        "network" to state.network(exchange.str("network_id"))?.let { state.networkJson(it, user) },
        "functions" to arr(exchange.strings("function_ids").mapNotNull { state.function(it) }.map { state.functionJson(it, user) }),
        "approved_user" to state.user(exchange.str("approved_user_id"))?.let { state.userJson(it) },
        "responses" to arr(responses.mapNotNull { r ->
            state.user(r.str("user_id"))?.let { u -> obj("user" to state.userJson(u), "response" to r.bool("response"), "is_approved" to r.get("is_approved")) }
        }),
        "network_id" to exchange.str("network_id"),
        "user" to state.user(exchange.str("user_id"))?.let { state.userJson(it) },
        "created_at" to exchange.str("created_at")
    )
}

/** An exchange in the feed's object envelope. */
internal fun Call.exchangeObject(exchange: JsonObject): JsonObject = obj(
    "id" to exchange.str("id"), "object_type" to "exchange", "parent_type" to "network", "parent_id" to exchange.str("network_id"),
    "created_by" to exchange.str("user_id"), "created_at" to exchange.str("created_at"), "seen" to true, "source" to exchangeJson(exchange)
)

private fun Call.addExchangeActivity(exchange: JsonObject, type: String, meta: JsonObject?, source: JsonObject? = null) {
    exchange.arrayOrPut("activities").add(obj(
        "id" to state.newId(), "activity_type" to type, "user_id" to uid, "created_at" to iso(now()),
        "meta_data" to meta, "source" to source
    ))
}
