/*
 * The completion callback for sending attachments ignores its Unit result.
 */
package com.dranotra.mobile.app.module.chat.detail

internal object SendAttachmentsCompletedHandler : (Unit) -> Unit {
    override fun invoke(result: Unit) {
    }

}
