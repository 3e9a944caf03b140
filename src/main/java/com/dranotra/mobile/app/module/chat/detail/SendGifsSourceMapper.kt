/*
 * Identity mapper for GIF attachments: returns the given Observable itself, adding no operators,
 * threading or transformation.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.Attachment

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object SendGifsSourceMapper : (Observable<Attachment>) -> ObservableSource<out Attachment> {

    override fun invoke(source: Observable<Attachment>): ObservableSource<out Attachment> = source
}
