package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.forms.FormSubmission

/**
 * A form submission (a draft) was saved; formSubmission is its new state.
 */
class FormSubmissionUpdatedEvent(val formSubmission: FormSubmission)
