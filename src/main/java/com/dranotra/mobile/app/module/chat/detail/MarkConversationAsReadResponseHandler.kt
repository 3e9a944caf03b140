/*
 * Takes the mark-as-read success response and ignores it; the body is empty.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.common.SuccessResponse

internal object MarkConversationAsReadResponseHandler : (SuccessResponse) -> Unit {
    override fun invoke(successResponse: SuccessResponse) {

    }
}
