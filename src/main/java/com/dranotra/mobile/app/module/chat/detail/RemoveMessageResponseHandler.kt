/*
 * After a message is removed, rebuilds its view from the returned message and its neighbouring
 * author ids, pushes it to the view by object id, then does the same for its replies.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.chat.UpdatedMessageResponse

internal class RemoveMessageResponseHandler(private val presenter: ChatPresenter) : (UpdatedMessageResponse) -> Unit {

    override fun invoke(response: UpdatedMessageResponse) {
        val updatedMessage = presenter.getDefaultMessageViewWithObject(response.message,response.previousCreatedById,response.nextCreatedById)
        presenter.view?.updateMessageView(response.message.objectId, updatedMessage)

        // The data manager returns reply entries, each with its message and neighbour author ids;
        // an empty list leaves only the parent updated.
        val replies = presenter.dataManager.removeMessageRepliesLocally(presenter.conversationId, response.message.objectId)
        replies.forEach {
            presenter.view?.updateMessageView(
                it.message.objectId,
                presenter.getDefaultMessageViewWithObject(it.message,
                    it.previousCreatedById,it.nextCreatedById)
            )
        }
    }
}
