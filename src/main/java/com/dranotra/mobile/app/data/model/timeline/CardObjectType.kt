/*
 * Maps each timeline card's JSON type string to a constant and to the Java type that the card's
 * source payload is parsed into. The @SerializedName values are the strings Gson matches, and a
 * string with no matching constant reads as null.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.google.gson.annotations.SerializedName

import java.lang.reflect.Type

enum class CardObjectType(val classType: Type) {
    @SerializedName("upcoming_event")
    EVENT(Event::class.java),
    @SerializedName("open_survey")
    SURVEY(Survey::class.java),
    @SerializedName("introduction")
    INTRODUCTION(Any::class.java),
    @SerializedName("birthday")
    BIRTHDAY(List::class.java),
    @SerializedName("onboarding_start")
    ONBOARDING_START(Course::class.java),
    @SerializedName("onboarding_in_progress")
    ONBOARDING_IN_PROGRESS(Course::class.java),
    @SerializedName("onboarding_upcoming")
    ONBOARDING_UPCOMING(Course::class.java),
    @SerializedName("elearning_in_progress")
    ELEARNING_IN_PROGRESS(Course::class.java),
    @SerializedName("elearning_deadline")
    ELEARNING_DEADLINE(Course::class.java),
    @SerializedName("pulse_surveys")
    PULSE_SURVEY(List::class.java)
}
