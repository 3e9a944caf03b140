package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel

/**
 * Keeps the timeline posts whose media UploadService is still uploading, so the feeds can show an
 * uploading card for each until the post is done or the user drops it. The list lives in memory
 * only.
 */
class UploadFilesDataManager {

    /**
     * Every read and write of the list holds its own lock, since uploads start and end on
     * different threads.
     */
    private val uploads = mutableListOf<UploadModel>()

    /**
     * The uploads in the order they were started; a copy, so callers may remove uploads while
     * going through it.
     */
    val uploadFiles: List<UploadModel>
        get() = synchronized(uploads) { uploads.toList() }

    /**
     * Adds the upload, or keeps its place when it is retried, and marks it as loading.
     */
    fun startUploadModel(uploadModel: UploadModel) {
        synchronized(uploads) {
            // A retried upload already in the list keeps its position rather than being added
            // again.
            if (!uploads.contains(uploadModel)) {
                uploads.add(uploadModel)
            }
        }
        // The state is set outside the lock, so a reader may see the upload in the list before it
        // is marked Loading.
        uploadModel.state = UploadModel.UploadState.Loading
    }

    fun removeUploadModel(uploadModel: UploadModel) {
        synchronized(uploads) {
            uploads.remove(uploadModel)
        }
    }

    /**
     * Records how an upload ended. Without a posted object the upload failed and shows the retry
     * card. With one, the post exists: when its media is processed the upload is finished and
     * leaves the list (the feeds turn it into a normal post), otherwise the server is still
     * processing it and the feeds poll for it.
     */
    fun uploadDataChanged(usedModel: UploadModel, faObject: FAObject<*>?) {
        // A failed upload stays in the list, so its retry card remains until the user removes it.
        if (faObject == null) {
            usedModel.state = UploadModel.UploadState.Error
            return
        }
        usedModel.objectResponse = faObject
        // An isMediaCompleted of null counts as not completed and leaves the upload in
        // ProcessingBackend.
        if (faObject.isMediaCompleted == true) {
            usedModel.state = UploadModel.UploadState.Finished
            removeUploadModel(usedModel)
        } else {
            usedModel.state = UploadModel.UploadState.ProcessingBackend
        }
    }
}
