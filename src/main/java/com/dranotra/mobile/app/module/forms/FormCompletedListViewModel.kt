package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormSubmission

import java.util.Date

/**
 * What a row of the submitted forms or drafts list shows of a submission. Drafts carry the
 * overflow menu (edit, delete) and are dated by their last change; submitted forms by the time
 * they were sent.
 */
class FormCompletedListViewModel(submission: FormSubmission, isDraft: Boolean) {

    val submissionId: String = submission.id
    val name: String = submission.form.name
    /**
     * The form's colour string, such as "#FF8800".
     */
    val formColor: String = submission.form.color ?: FormListViewModel.DEFAULT_COLOR
    val icon: String? = submission.form.icon
    /**
     * The running number of the user's submissions of the form, when it has one.
     */
    val number: Int? = submission.number
    /**
     * A draft is dated by its last change and a submitted form by when it was sent, both falling
     * back to the creation time; the date is null only when neither is set.
     */
    val date: Date? = if (isDraft) {
        submission.updatedAt ?: submission.createdAt
    } else {
        submission.submittedAt ?: submission.createdAt
    }
    /**
     * A status label with its colour string; the server gives no status beyond published or
     * draft, which the list itself already tells, so there is none to show.
     */
    val statusString: String? = null
    /**
     * Always null, like statusString, so no status label is shown.
     */
    val statusColor: String? = null
    /**
     * Only drafts get the overflow menu.
     */
    val withOverflowMenu: Boolean = isDraft
}
