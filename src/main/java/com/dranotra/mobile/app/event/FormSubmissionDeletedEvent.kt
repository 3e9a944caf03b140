package com.dranotra.mobile.app.event

/**
 * A submitted form or draft was deleted.
 */
class FormSubmissionDeletedEvent(val formSubmissionId: String)
