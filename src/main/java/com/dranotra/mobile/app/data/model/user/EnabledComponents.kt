/*
 * Lists the app components that can be enabled, each tied to a string key, with a lookup that
 * turns a key back into its constant.
 */
package com.dranotra.mobile.app.data.model.user

import java.io.Serializable

enum class EnabledComponents(val key: String): Serializable {
    SOCIAL("SOCIAL"),
    SCHEDULE("SCHEDULE"),
    CHAT("CHAT"),
    CALENDAR("CALENDAR"),
    FLEXCHANGE("FLEXCHANGE"),
    ONBOARDING("ONBOARDING"),
    ACADEMY("ACADEMY"),
    GROUP_CHAT("GROUP_CHAT"),
    FEED_TRANSLATION("FEED_TRANSLATION"),
    TRANSLATION("TRANSLATION"),
    GIPHY("GIPHY"),
    SURVEYS("SURVEYS"),
    EVENTS("EVENTS"),
    DOCUMENTS("DOCUMENTS"),
    FORMS("FORMS"),
    OTHER("other");

    companion object {
        /**
         * Matches keys exactly and case-sensitively and returns null when none match, so "other"
         * gives OTHER while "OTHER" gives null.
         */
        fun fromKey(key: String) = values().find { it.key == key }
    }
}
