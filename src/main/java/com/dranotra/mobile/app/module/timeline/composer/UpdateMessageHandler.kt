/*
 * On a successful edit, pairs the returned object with the mentions captured at construction. It
 * then stops the view's loading state and reports the pair as finished editing. Both view calls
 * are skipped while the view is null.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity.NewTimelineData

internal class UpdateMessageHandler(
    private val mentions: List<User>,
    private val presenter: AttachmentComposerPresenter
) : (SingleResponse<FAObject<Any>>) -> Unit {

    override fun invoke(response: SingleResponse<FAObject<Any>>) {
        val newData = NewTimelineData(response.data, mentions)
        presenter.view?.stopLoading()
        presenter.view?.didFinishEditing(newData)
    }
}
