/*
 * Takes the enable-notifications result and ignores it; the body is empty.
 */
package com.dranotra.mobile.app.module.chat.detail

internal object EnableNotificationsResultHandler : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {

    }
}
