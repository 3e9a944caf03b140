/*
 * Identity mapper for image and video attachments: returns the given Observable itself, with no
 * transformation.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.Attachment

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object SendImageAndVideoSourceMapper : (Observable<Attachment>) -> ObservableSource<out Attachment> {
    override fun invoke(source: Observable<Attachment>): ObservableSource<out Attachment> = source
}
