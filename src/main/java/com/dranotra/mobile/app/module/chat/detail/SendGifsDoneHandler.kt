/*
 * Completion callback for sending GIFs; it takes Unit and does nothing.
 */
package com.dranotra.mobile.app.module.chat.detail

internal object SendGifsDoneHandler : (Unit) -> Unit {
    override fun invoke(result: Unit) {

    }
}
