package com.dranotra.mobile.app.module.elearning.academy

/**
 * The sections of the academy page; each can be opened as a full list of its own. [key] is how
 * a group travels in an Intent.
 */
enum class ElearningGroup(val key: String) {
    ONBOARDING("onboarding"),
    CONTINUE("continue"),
    DEADLINE("deadline"),
    DISCOVER("discover"),
    COMPLETED("completed");

    companion object {
        /**
         * The group with the given key; null for an unknown key.
         */
        fun fromKey(key: String?): ElearningGroup? = values().firstOrNull { it.key == key }
    }
}
