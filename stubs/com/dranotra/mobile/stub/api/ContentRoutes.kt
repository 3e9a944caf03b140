/*
 * Stand-in for the app's API server (test and run support, not shipped): events (list, details,
 * RSVP, guests), surveys, forms and submissions, documents, and e-learning (academy, onboarding,
 * courses, module answers).
 */
package com.dranotra.mobile.stub.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.math.ceil

internal fun Router.contentRoutes() {

    // --- Events ---------------------------------------------------------------------------------

    /** `filter` UPCOMING (soonest first) or PAST (latest first); meta counts the past events. */
    get("/v1/organisations/{org}/users/me/events") {
        val orgId = org(p("org")).str("id")
        val all = state.events.filter { it.str("organisation_id") == orgId }
        val isPast = { e: JsonObject -> (e.date("end_date") ?: e.date("start_date"))!!.before(now()) }
        val list = if (q("filter").equals("PAST", true)) all.filter(isPast).sortedByDescending { it.str("start_date") }
        else all.filter { !isPast(it) }.sortedBy { it.str("start_date") }
        val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 20)
        data(arr(page.items.map { state.eventJson(it, uid) }), obj("pagination" to page.pagination(), "counts" to obj("past" to all.count(isPast))))
    }

    get("/v1/organisations/{org}/users/me/events/{id}") { data(state.eventJson(eventOf(), uid)) }

    /** RSVP; 403 `event_canceled`, `event_deadline_exceeded` or `event_guest_list_limit_reached` when it cannot change. */
    post("/v1/organisations/{org}/events/{id}/attendance") {
        val event = eventOf()
        val going = json.get("going")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: badRequest("going_required")
        if (event.bool("is_canceled")) forbidden("event_canceled")
        if (event.date("registration_deadline")?.before(now()) == true) forbidden("event_deadline_exceeded")
        val max = event.get("max_available_spots")?.takeIf { !it.isJsonNull }?.asInt
        if (going && uid !in event.strings("going_ids") && max != null && event.strings("going_ids").size >= max) forbidden("event_guest_list_limit_reached")
        if (going) { event.addString("going_ids", uid); event.removeString("not_going_ids", uid) }
        else { event.addString("not_going_ids", uid); event.removeString("going_ids", uid) }
        success()
    }

    /** Guests who answered: `filter` going|not_going, `q` by name; counts of both. */
    get("/v1/organisations/{org}/events/{id}/guests") {
        val event = eventOf()
        if (event.bool("hide_guest_list") && !isAdminOf(p("org"))) forbidden("guest_list_hidden")
        val going = event.strings("going_ids")
        val notGoing = event.strings("not_going_ids")
        val ids = when (q("filter")?.lowercase()) {
            "going" -> going
            "not_going", "notgoing", "not going" -> notGoing
            else -> going + notGoing
        }
        var users = ids.mapNotNull { state.user(it) }
        q("q")?.lowercase()?.let { query -> users = users.filter { "${it.str("first_name")} ${it.str("last_name")}".lowercase().contains(query) } }
        val page = pageByCursor(users, q("cursor"), qInt("limit") ?: 20)
        data(arr(page.items.map { state.userJson(it) }), obj("pagination" to page.pagination(), "counts" to obj("going" to going.size, "not_going" to notGoing.size)))
    }

    // --- Surveys --------------------------------------------------------------------------------

    get("/v1/organisations/{org}/users/me/surveys") {
        val orgId = org(p("org")).str("id")
        val list = state.surveys.filter { it.str("organisation_id") == orgId }.sortedBy {
            when (state.surveyState(it, uid)) { "open" -> 0; "completed" -> 1; else -> 2 }
        }
        val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 20)
        data(arr(page.items.map { state.surveyJson(it, uid) }), obj("pagination" to page.pagination()))
    }

    /** The survey's screens; 403 `{"error": "survey_completed" | "survey_expired"}` once it is closed for the user. */
    get("/v1/organisations/{org}/users/me/surveys/{id}") {
        val survey = openSurvey()
        data(obj("id" to survey.str("id"), "title" to survey.str("title"), "settings" to survey.objOrNull("settings"), "screens" to survey.array("screens")))
    }

    /** `answers` [{question_id, value}]; every question of a screen with answer_required needs one (422 otherwise). */
    post("/v1/organisations/{org}/users/me/surveys/{id}/respond") {
        val survey = openSurvey()
        val answers = json.objects("answers")
        val answered = answers.filter { !it.get("value").isBlankAnswer() }.mapNotNull { it.str("question_id") }
        val questions = survey.objects("screens").flatMap { s -> s.objects("components").filter { it.str("type").orEmpty().startsWith("question_") }.map { s to it } }
        answers.forEach { a -> if (questions.none { it.second.str("id") == a.str("question_id") }) badRequest("unknown_question", obj("question_id" to a.str("question_id"))) }
        val missing = questions.filter { (screen, q) -> screen.objOrNull("settings")?.bool("answer_required") == true && q.str("id") !in answered }
            .mapNotNull { it.second.str("id") }
        if (missing.isNotEmpty()) badRequest("answer_required", obj("question_ids" to missing))
        survey.arrayOrPut("responses").add(obj("user_id" to if (survey.objOrNull("settings")?.bool("is_anonymous") == true) uid else uid,
            "answers" to arr(answers), "created_at" to iso(now())))
        success()
    }

    // --- Forms ----------------------------------------------------------------------------------

    /** Forms the user may fill in (without their components); `q` searches the names. */
    get("/v1/organisations/{org}/users/me/forms") {
        val orgId = org(p("org")).str("id")
        var list = state.forms.filter { it.str("organisation_id") == orgId && formVisible(it) }.sortedBy { it.str("name") }
        q("q")?.lowercase()?.let { query -> list = list.filter { it.str("name").orEmpty().lowercase().contains(query) } }
        val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 20)
        data(arr(page.items.map { formJson(it, withComponents = false) }), obj("pagination" to page.pagination()))
    }

    /** The user's submissions, latest change first: `submission_status` published|draft, `q` on the form name. */
    get("/v1/organisations/{org}/users/me/forms/submissions") {
        val orgId = org(p("org")).str("id")
        var list = state.submissions.filter { it.str("user_id") == uid && state.find("forms", it.str("form_id"))?.str("organisation_id") == orgId }
        q("submission_status")?.let { status -> list = list.filter { it.str("submission_status") == status } }
        q("q")?.lowercase()?.let { query -> list = list.filter { state.find("forms", it.str("form_id"))?.str("name").orEmpty().lowercase().contains(query) } }
        list = list.sortedByDescending { it.str("updated_at") ?: it.str("created_at") }
        val page = pageByCursor(list, q("cursor"), qInt("limit") ?: 20)
        data(arr(page.items.map { submissionJson(it) }), obj("pagination" to page.pagination()))
    }

    get("/v1/organisations/{org}/users/me/forms/submissions/{sid}") { data(submissionJson(mySubmission())) }

    put("/v1/organisations/{org}/users/me/forms/submissions/{sid}") {
        val submission = mySubmission()
        if (submission.str("submission_status") == "published") forbidden("submission_already_published")
        val form = state.find("forms", submission.str("form_id"))!!
        applySubmission(submission, form)
        data(submissionJson(submission))
    }

    delete("/v1/organisations/{org}/users/me/forms/submissions/{sid}") {
        state.submissions.remove(mySubmission())
        success()
    }

    get("/v1/organisations/{org}/users/me/forms/{id}") { data(formJson(formOf(), withComponents = true)) }

    /** A new submission (SubmitFormDTO): `submission_type` published (required answers checked) or draft. */
    post("/v1/organisations/{org}/users/me/forms/{id}/submissions") {
        val form = formOf()
        val submission = obj(
            "id" to state.newId(), "form_id" to form.str("id"), "user_id" to uid, "created_at" to iso(now()),
            "number" to state.submissions.count { it.str("form_id") == form.str("id") && it.str("user_id") == uid } + 1
        )
        applySubmission(submission, form)
        state.submissions.add(submission)
        data(submissionJson(submission))
    }

    // --- Documents ------------------------------------------------------------------------------

    get("/v1/organisations/{org}/documents") { documentsReply(visibleDocuments().filter { it.str("parent_id") == null && !it.bool("is_personal") }) }
    get("/v1/organisations/{org}/documents/me") { documentsReply(visibleDocuments().filter { it.bool("is_personal") }) }
    get("/v1/organisations/{org}/documents/favorites") { documentsReply(visibleDocuments().filter { uid in it.strings("favorited_by") }) }

    get("/v1/organisations/{org}/documents/recents") {
        val opened = visibleDocuments().filter { it.objOrNull("opened_at")?.str(uid) != null }
            .sortedByDescending { it.objOrNull("opened_at")!!.str(uid) }
        documentsReply(opened, sorted = false)
    }

    get("/v1/organisations/{org}/documents/search") {
        val query = q("q")?.lowercase().orEmpty()
        documentsReply(visibleDocuments().filter { it.str("name").orEmpty().lowercase().contains(query) })
    }

    get("/v1/organisations/{org}/documents/folders/{folder}") {
        val folder = visibleDocuments().firstOrNull { it.str("id") == p("folder") && it.bool("is_folder") } ?: notFound("folder_not_found")
        documentsReply(visibleDocuments().filter { it.str("parent_id") == folder.str("id") })
    }

    post("/v1/organisations/{org}/documents/{id}/open") {
        val document = documentOf()
        document.objOrPut("opened_at").addProperty(uid, iso(now()))
        data(documentJson(document))
    }

    /** Toggles the document in the user's favourites. */
    post("/v1/organisations/{org}/documents/{id}/favorite") {
        val document = documentOf()
        if (uid in document.strings("favorited_by")) document.removeString("favorited_by", uid) else document.addString("favorited_by", uid)
        data(documentJson(document))
    }

    // --- E-learning -------------------------------------------------------------------------------

    /** Onboarding progress (when the organisation has onboarding courses) and the academy points. */
    get("/v2/organisations/{org}/users/me/learning") {
        val orgId = org(p("org")).str("id")!!
        data(obj("onboarding" to onboardingDetail(orgId).takeIf { hasOnboarding(orgId) }, "learning" to learningDetail(orgId)))
    }

    get("/v2/organisations/{org}/users/me/courses") {
        val orgId = org(p("org")).str("id")!!
        data(arr(coursesOf(orgId).map { courseJson(it, withSections = false) }))
    }

    get("/v3/organisations/{org}/users/me/courses/{id}") {
        val orgId = org(p("org")).str("id")!!
        val course = coursesOf(orgId).firstOrNull { it.str("id") == p("id") } ?: notFound("course_not_found")
        data(courseJson(course, withSections = true))
    }

    /**
     * Grades a module (`answers` [{id, option_ids}] per quiz component): a quiz passes at
     * `pass_rate` percent of its points; a content module always passes. Passing unlocks the
     * next module.
     */
    post("/v3/organisations/{org}/modules/{id}/answer") {
        val orgId = org(p("org")).str("id")!!
        val course = coursesOf(orgId).firstOrNull { c -> modulesOf(c).any { it.str("id") == p("id") } } ?: notFound("module_not_found")
        val modules = modulesOf(course)
        val module = modules.first { it.str("id") == p("id") }
        if (moduleLocked(course, module) || courseLocked(course)) forbidden("module_locked")
        val quizzes = quizComponents(module)
        val chosen = json.objects("answers").associate { it.str("id") to it.strings("option_ids").toSet() }
        val correct = quizzes.filter { quiz ->
            val right = quiz.objOrNull("parameters")!!.objects("options").filter { it.bool("correct") }.mapNotNull { it.str("id") }.toSet()
            chosen[quiz.str("id")] == right
        }
        val maxPoints = quizzes.sumOf { it.objOrNull("parameters")!!.int("points", 1) }
        val points = correct.sumOf { it.objOrNull("parameters")!!.int("points", 1) }
        val isQuiz = module.str("type") == "quiz"
        val required = if (isQuiz) ceil(maxPoints * module.double("pass_rate", 0.0) / 100.0).toInt() else 0
        val passed = !isQuiz || points >= required
        val progress = progressOf(module.str("id")!!)
        val unlockedBefore = modules.filter { !moduleLocked(course, it) }.mapNotNull { it.str("id") }.toSet()
        val coursesUnlockedBefore = coursesOf(orgId).filter { !courseLocked(it) }.mapNotNull { it.str("id") }.toSet()
        progress.addProperty("attempts", progress.int("attempts") + 1)
        progress.addProperty("current_points", maxOf(progress.int("current_points"), points))
        if (passed && !progress.bool("finished")) { progress.addProperty("finished", true); progress.addProperty("finished_at", iso(now())) }
        val index = modules.indexOf(module)
        data(obj(
            "passed" to passed,
            "required_points" to required,
            "correct_answers" to if (isQuiz) correct.size else null,
            "incorrect_answers" to if (isQuiz) quizzes.size - correct.size else null,
            "attempts" to progress.int("attempts"),
            "next_module_id" to modules.getOrNull(index + 1)?.str("id"),
            "module_progress" to moduleProgress(module),
            "course_progress" to courseProgress(course),
            "onboarding_progress" to onboardingDetail(orgId),
            "learning_progress" to learningDetail(orgId),
            "unlocked_course_ids" to arr(coursesOf(orgId).filter { !courseLocked(it) }.mapNotNull { it.str("id") }.filter { it !in coursesUnlockedBefore }),
            "unlocked_module_ids" to arr(modules.filter { !moduleLocked(course, it) }.mapNotNull { it.str("id") }.filter { it !in unlockedBefore })
        ))
    }
}

// --- Events helpers ------------------------------------------------------------------------------

private fun Call.eventOf(): JsonObject {
    val orgId = org(p("org")).str("id")
    return state.find("events", p("id"))?.takeIf { it.str("organisation_id") == orgId } ?: notFound("event_not_found")
}

// --- Survey helpers -------------------------------------------------------------------------------

private fun Call.openSurvey(): JsonObject {
    val orgId = org(p("org")).str("id")
    val survey = state.find("surveys", p("id"))?.takeIf { it.str("organisation_id") == orgId } ?: notFound("survey_not_found")
    when (state.surveyState(survey, uid)) {
        "completed" -> throw ApiError(403, "survey_completed", body = obj("status_code" to 403, "error" to "survey_completed"))
        "expired" -> throw ApiError(403, "survey_expired", body = obj("status_code" to 403, "error" to "survey_expired"))
    }
    return survey
}

private fun JsonElement?.isBlankAnswer(): Boolean = when {
    this == null || isJsonNull -> true
    isJsonPrimitive && asJsonPrimitive.isString -> asString.isBlank()
    isJsonArray -> asJsonArray.size() == 0
    else -> false
}

// --- Form helpers ---------------------------------------------------------------------------------

/** A form is for everyone, or for the networks/functions it names. */
private fun Call.formVisible(form: JsonObject): Boolean {
    val networks = form.strings("network_ids")
    val functions = form.strings("function_ids")
    return (networks.isEmpty() || networks.any { it in user.strings("network_ids") }) &&
        (functions.isEmpty() || functions.any { it in user.strings("function_ids") })
}

private fun Call.formOf(): JsonObject {
    val orgId = org(p("org")).str("id")
    return state.find("forms", p("id"))?.takeIf { it.str("organisation_id") == orgId && formVisible(it) } ?: notFound("form_not_found")
}

private fun Call.mySubmission(): JsonObject {
    org(p("org"))
    return state.find("form_submissions", p("sid"))?.takeIf { it.str("user_id") == uid } ?: notFound("submission_not_found")
}

private fun Call.formJson(form: JsonObject, withComponents: Boolean): JsonObject {
    val o = obj(
        "id" to form.str("id"), "name" to form.str("name"), "description" to form.str("description"),
        "color" to form.str("color"), "icon" to form.str("icon"), "is_anonymous" to form.bool("is_anonymous")
    )
    if (withComponents) o.add("components", form.array("components"))
    return o
}

/** Takes answers, time zone and status from the body; a published submission must answer every required question. */
private fun Call.applySubmission(submission: JsonObject, form: JsonObject) {
    val status = json.str("submission_type") ?: "published"
    if (status != "published" && status != "draft") badRequest("unknown_submission_type")
    val answers = json.objects("answers")
    val questions = form.objects("components").filter { it.str("type").orEmpty().startsWith("question_") }
    answers.forEach { a -> if (questions.none { it.str("id") == a.str("question_id") }) badRequest("unknown_question", obj("question_id" to a.str("question_id"))) }
    if (status == "published") {
        val answered = answers.filter { !it.get("answer").isBlankAnswer() }.mapNotNull { it.str("question_id") }
        val missing = questions.filter { it.objOrNull("parameters")?.bool("answer_required") == true && it.str("id") !in answered }.mapNotNull { it.str("id") }
        if (missing.isNotEmpty()) badRequest("answer_required", obj("question_ids" to missing))
    }
    val fileIds = questions.filter { it.str("type") == "question_file_upload" }.flatMap { q ->
        answers.firstOrNull { it.str("question_id") == q.str("id") }?.get("answer")?.let { a ->
            if (a.isJsonArray) a.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString } else if (a.isJsonPrimitive) listOf(a.asString) else emptyList()
        }.orEmpty()
    }
    fileIds.forEach { if (state.file(it) == null) badRequest("file_not_found", obj("file_id" to it)) }
    submission.addProperty("submission_status", status)
    submission.add("answers", arr(answers))
    submission.add("timezone", json.objOrNull("timezone") ?: obj("name" to "UTC", "utc_offset" to 0))
    submission.setStrings("file_ids", fileIds)
    submission.addProperty("updated_at", iso(now()))
    if (status == "published") {
        submission.addProperty("submitted_at", iso(now()))
        val orgId = form.str("organisation_id")
        state.users.filter { state.isAdmin(it, orgId) }.forEach {
            notify(it.str("id"), orgId, "form_submission", submission.str("id"),
                if (form.bool("is_anonymous")) "A form \"${form.str("name")}\" was submitted" else "${fullName()} submitted \"${form.str("name")}\"")
        }
    }
}

private fun Call.submissionJson(submission: JsonObject): JsonObject {
    val form = state.find("forms", submission.str("form_id"))!!
    return obj(
        "id" to submission.str("id"), "form" to formJson(form, withComponents = true), "number" to submission.int("number", 1),
        "submission_status" to submission.str("submission_status"), "timezone" to submission.objOrNull("timezone"),
        "answers" to submission.array("answers"),
        "attachments" to arr(submission.strings("file_ids").mapNotNull { state.file(it) }.map { state.attachmentJson(it) }),
        "created_at" to submission.str("created_at"), "updated_at" to submission.str("updated_at"), "submitted_at" to submission.str("submitted_at")
    )
}

// --- Document helpers -----------------------------------------------------------------------------

/** Documents of the organisation shared with the user's networks/functions (or with everyone), and the user's own. */
private fun Call.visibleDocuments(): List<JsonObject> {
    val orgId = org(p("org")).str("id")
    return state.documents.filter { d ->
        d.str("organisation_id") == orgId && if (d.bool("is_personal")) d.str("owner_id") == uid else {
            val networks = d.strings("network_ids")
            val functions = d.strings("function_ids")
            (networks.isEmpty() || networks.any { it in user.strings("network_ids") }) &&
                (functions.isEmpty() || functions.any { it in user.strings("function_ids") })
        }
    }
}

private fun Call.documentOf(): JsonObject = visibleDocuments().firstOrNull { it.str("id") == p("id") } ?: notFound("document_not_found")

private fun Call.documentJson(document: JsonObject): JsonObject = obj(
    "id" to document.str("id"), "name" to document.str("name"), "is_folder" to document.bool("is_folder"),
    "is_favorite" to (uid in document.strings("favorited_by")), "is_personal" to document.bool("is_personal"),
    "attachment" to state.file(document.str("file_id"))?.let { state.attachmentJson(it) },
    "functions" to arr(document.strings("function_ids").mapNotNull { state.function(it) }.map { state.functionJson(it, user) }),
    "networks" to arr(document.strings("network_ids").mapNotNull { state.network(it) }.map { state.networkJson(it, user) }),
    "owner" to state.user(document.str("owner_id"))?.let { state.userJson(it) },
    "created_at" to document.str("created_at"), "updated_at" to (document.str("updated_at") ?: document.str("created_at"))
)

/** Folders first, then `sort_by` name_asc (default), created_at_desc or updated_at_desc; cursor paged. */
private fun Call.documentsReply(list: List<JsonObject>, sorted: Boolean = true): Reply {
    val ordered = if (!sorted) list else {
        val byField = when (q("sort_by")) {
            "created_at_desc" -> list.sortedByDescending { it.str("created_at") }
            "updated_at_desc" -> list.sortedByDescending { it.str("updated_at") ?: it.str("created_at") }
            else -> list.sortedBy { it.str("name")?.lowercase() }
        }
        byField.sortedByDescending { it.bool("is_folder") }
    }
    val page = pageByCursor(ordered, q("cursor"), qInt("limit") ?: 20)
    return data(arr(page.items.map { documentJson(it) }), obj(
        "pagination" to page.pagination(),
        "has_personal_documents" to visibleDocuments().any { it.bool("is_personal") }
    ))
}

// --- E-learning helpers ---------------------------------------------------------------------------

internal fun Call.coursesOf(orgId: String): List<JsonObject> = state.courses.filter { c ->
    c.str("organisation_id") == orgId && (c.str("type") != "onboarding" || user.bool("onboarding_enabled", true))
}

private fun hasOnboarding(courses: List<JsonObject>) = courses.any { it.str("type") == "onboarding" }
private fun Call.hasOnboarding(orgId: String) = hasOnboarding(coursesOf(orgId))

internal fun modulesOf(course: JsonObject): List<JsonObject> = course.objects("sections").flatMap { it.objects("modules") }.sortedBy { it.int("index") }

private fun quizComponents(module: JsonObject): List<JsonObject> =
    module.objects("screens").flatMap { it.objects("components") }.filter { it.str("type") == "quiz" }

/** The user's stored progress of a module (created when missing). */
private fun Call.progressOf(moduleId: String): JsonObject = user.objOrPut("module_progress").objOrPut(moduleId)

private fun Call.moduleFinished(module: JsonObject) = user.objOrNull("module_progress")?.objOrNull(module.str("id")!!)?.bool("finished") == true

/** Modules open one after the other: a module is locked until the one before it is finished. */
private fun Call.moduleLocked(course: JsonObject, module: JsonObject): Boolean {
    val modules = modulesOf(course)
    val index = modules.indexOfFirst { it.str("id") == module.str("id") }
    return index > 0 && !moduleFinished(modules[index - 1])
}

private fun Call.courseLocked(course: JsonObject): Boolean =
    course.objOrNull("availability")?.date("available_at")?.after(now()) == true

private fun Call.moduleProgress(module: JsonObject): JsonObject {
    val stored = user.objOrNull("module_progress")?.objOrNull(module.str("id")!!)
    return obj(
        "current_points" to (stored?.int("current_points") ?: 0),
        "max_points" to quizComponents(module).sumOf { it.objOrNull("parameters")!!.int("points", 1) },
        "finished" to (stored?.bool("finished") == true)
    )
}

private fun Call.courseProgress(course: JsonObject): JsonObject {
    val modules = modulesOf(course).map { moduleProgress(it) }
    val finished = modules.isNotEmpty() && modules.all { it.bool("finished") }
    val finishedAt = if (finished) modulesOf(course).mapNotNull { user.objOrNull("module_progress")?.objOrNull(it.str("id")!!)?.str("finished_at") }.maxOrNull() else null
    return obj(
        "current_points" to modules.sumOf { it.int("current_points") },
        "max_points" to modules.sumOf { it.int("max_points") },
        "finished" to finished,
        "finished_module_count" to modules.count { it.bool("finished") },
        "deadline" to course.str("deadline"),
        "finished_at" to finishedAt
    )
}

private fun Call.onboardingDetail(orgId: String): JsonObject {
    val courses = coursesOf(orgId).filter { it.str("type") == "onboarding" }.map { courseProgress(it) }
    return obj(
        "due_date" to (user.str("onboarding_due_date") ?: state.organisation(orgId)?.str("onboarding_due_date")),
        "max_points" to courses.sumOf { it.int("max_points") },
        "current_points" to courses.sumOf { it.int("current_points") },
        "finished" to (courses.isNotEmpty() && courses.all { it.bool("finished") })
    )
}

private fun Call.learningDetail(orgId: String): JsonObject =
    obj("current_points" to coursesOf(orgId).filter { it.str("type") != "onboarding" }.sumOf { courseProgress(it).int("current_points") })

/** A course; with sections (modules, screens, quiz options with the hashed `correct` value the app checks). */
private fun Call.courseJson(course: JsonObject, withSections: Boolean): JsonObject {
    val o = obj(
        "id" to course.str("id"), "name" to course.str("name"), "description" to course.str("description"), "type" to course.str("type"),
        "header_image_url" to course.str("header_image_url"), "duration" to course.get("duration"),
        "progress" to courseProgress(course),
        "availability" to obj("available_at" to course.objOrNull("availability")?.str("available_at"), "locked" to courseLocked(course))
    )
    if (withSections) o.add("sections", arr(course.objects("sections").map { section ->
        obj("id" to section.str("id"), "name" to section.str("name"), "transparent" to section.bool("transparent"),
            "modules" to arr(section.objects("modules").sortedBy { it.int("index") }.map { moduleJson(course, it) }))
    }))
    return o
}

private fun Call.moduleJson(course: JsonObject, module: JsonObject): JsonObject = obj(
    "id" to module.str("id"), "name" to module.str("name"), "type" to module.str("type"), "index" to module.int("index"),
    "duration" to module.get("duration"), "pass_rate" to module.double("pass_rate", 0.0), "progress" to moduleProgress(module),
    "updated_at" to (module.str("updated_at") ?: course.str("created_at")), "created_at" to (module.str("created_at") ?: course.str("created_at")),
    "show_correct_answers" to module.bool("show_correct_answers", true),
    "availability" to obj("locked" to (moduleLocked(course, module) || courseLocked(course))),
    "screens" to arr(module.objects("screens").map { screen ->
        obj("id" to screen.str("id"), "title" to screen.str("title"), "published" to screen.bool("published", true),
            "components" to arr(screen.objects("components").map { hashCorrect(it) }))
    })
)

/** Replaces each quiz option's `correct` flag by md5("<id>-1337-<flag>"), the form the app compares. */
private fun hashCorrect(component: JsonObject): JsonObject {
    val copy = component.deepCopy()
    val parameters = copy.objOrNull("parameters") ?: return copy
    if (parameters.has("options")) {
        parameters.add("options", JsonArray().also { a ->
            parameters.objects("options").forEach { option ->
                val id = option.str("id").orEmpty()
                option.addProperty("correct", md5Hex("$id-1337-${option.bool("correct")}"))
                a.add(option)
            }
        })
    }
    listOf("correct_feedback", "incorrect_feedback").forEach { key ->
        if (parameters.has(key)) parameters.add(key, arr(parameters.objects(key).map { hashCorrect(it) }))
    }
    return copy
}

/** The e-learning cards of the feed: onboarding to start or in progress, an academy course in progress or near its deadline. */
internal fun Call.learningCards(orgId: String, components: List<String>): List<JsonObject> {
    val cards = mutableListOf<JsonObject>()
    val courses = coursesOf(orgId).filter { !courseLocked(it) }
    if ("ONBOARDING" in components) {
        val onboarding = courses.filter { it.str("type") == "onboarding" }
        val next = onboarding.firstOrNull { !courseProgress(it).bool("finished") }
        if (next != null) {
            val started = onboarding.any { courseProgress(it).int("finished_module_count") > 0 }
            cards.add(obj("type" to if (started) "onboarding_in_progress" else "onboarding_start", "source" to courseJson(next, withSections = false)))
        }
    }
    if ("ACADEMY" in components) {
        courses.filter { it.str("type") == "academy" }.firstOrNull {
            val progress = courseProgress(it)
            progress.int("finished_module_count") > 0 && !progress.bool("finished")
        }?.let { cards.add(obj("type" to "elearning_in_progress", "source" to courseJson(it, withSections = false))) }
    }
    return cards
}
