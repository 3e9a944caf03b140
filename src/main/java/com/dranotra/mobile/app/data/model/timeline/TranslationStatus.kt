package com.dranotra.mobile.app.data.model.timeline

/**
 * The translation label of a post or comment: offering the translation, loading it, or showing it
 * (and so offering the original).
 */
enum class TranslationStatus {
    SHOW_TRANSLATION,
    /**
     * Between the two states, while the translation request is under way.
     */
    LOADING,
    SHOW_ORIGINAL
}
