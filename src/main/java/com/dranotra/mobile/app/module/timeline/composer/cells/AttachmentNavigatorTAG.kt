package com.dranotra.mobile.app.module.timeline.composer.cells

/**
 * Identifies the buttons of the composer's attachment navigator, so the composer can enable,
 * update, add or remove a button in both the collapsed row and the expanded sheet.
 */
enum class AttachmentNavigatorTAG {
    /**
     * Spelled as it stands; any lookup of a constant by name through valueOf must use this
     * spelling.
     */
    GALLEY,
    DOCUMENTS,
    POLL,
    MENTION,
    IMPORTANT,
    MORE
}
