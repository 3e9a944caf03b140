/*
 * Same success path for an edited scheduled message: it wraps the response data with the captured
 * mentions, ends loading, and hands the result to the view's didFinishEditing. It does nothing if
 * the presenter has no view.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity.NewTimelineData

internal class UpdateScheduledMessageHandler(
    private val mentions: List<User>,
    private val presenter: AttachmentComposerPresenter
) : (SingleResponse<FAObject<Any>>) -> Unit {

    override fun invoke(response: SingleResponse<FAObject<Any>>) {
        val newData = NewTimelineData(response.data, mentions)
        presenter.view?.stopLoading()
        presenter.view?.didFinishEditing(newData)
    }
}
