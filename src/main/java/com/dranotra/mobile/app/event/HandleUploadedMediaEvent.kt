package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel

/**
 * Progress or end of a media upload by the UploadService. result is null while the upload is
 * still running (uploadModel then carries the progress) and the posted message once it is done.
 */
class HandleUploadedMediaEvent(val uploadModel: UploadModel, val result: FAObject<*>?)
