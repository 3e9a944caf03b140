package com.dranotra.mobile.app.data.model.timeline

/**
 * What a timeline card shows: a post (feed or organisation message) or a shift exchange. Only
 * posts open in the message detail screen.
 */
enum class DataType {
    /**
     * Covers both the FeedMessage and OrganisationMessage object types.
     */
    Timeline,
    Exchange
}
