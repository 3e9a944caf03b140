/*
 * Runs one queued upload job: reads an UploadModel from the intent, compresses and uploads each
 * gallery item, uploads each file, then posts the timeline message with the returned media ids.
 * Uploads run concurrently and are put back in their original order by index before the message is
 * posted. The upload chain's error handler and both outcomes of the message post end in
 * onServiceStoppedWithResult, which updates the tracked upload, posts a HandleUploadedMediaEvent
 * and releases the latch that onHandleWork blocks on, so the job stays alive until the
 * asynchronous work ends.
 */
package com.dranotra.mobile.app.data

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper

import androidx.core.app.JobIntentService

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UploadFilesDataManager
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch

class UploadService : JobIntentService() {

    /**
     * Resolved on first use; the two data managers below are read from this same model.
     */
    internal val model: Model by lazy { (application as Application).model }
    private val timelineDataManager: TimelineDataManager by lazy { model.timelineDataManager }
    private val uploadDataManager: UploadFilesDataManager by lazy { model.uploadDataManager }

    /**
     * Set anew for each job in onHandleWork and counted down from callbacks on the main thread, so
     * the write must be visible across threads.
     */
    @Volatile
    private var workDone: CountDownLatch? = null

    companion object {
        val UPLOADMODEL_KEY = "UPLOADMODELKEY"
        fun enqueueWork(context: Context, work: Intent) {
            // Every call passes the same job id, so all uploads go through one queue of this
            // service.
            JobIntentService.enqueueWork(context, UploadService::class.java, 123, work)
        }

        /**
         * Root under which each upload gets its own folder for compressed copies.
         */
        val fDirLogData: String by lazy { Environment.getExternalStorageDirectory().path }

        /**
         * Passed to compressVideo together with the zero width and height below.
         */
        private const val CHOSEN_VIDEO_BITRATE = 1200000
        private const val DEFAULT_VIDEO_HEIGHT = 0
        private const val DEFAULT_VIDEO_WIDTH = 0
    }

    override fun onHandleWork(intent: Intent) {
        // Created before any upload starts, so a callback that finishes early still finds a latch
        // to count down.
        val latch = CountDownLatch(1)
        workDone = latch
        onHandleIntent(intent)
        // The results are delivered on the main thread, so waiting there would never end.
        if (intent.getSerializableExtra(UPLOADMODEL_KEY) is UploadModel && Looper.myLooper() != Looper.getMainLooper()) {
            latch.await()
        }
    }

    private fun onHandleIntent(intent: Intent) {
        val uploadModel = intent.getSerializableExtra(UPLOADMODEL_KEY)
        // With a missing or wrong-typed extra nothing is sent, and onHandleWork skips its wait
        // because its own check fails too.
        if (uploadModel !is UploadModel) return

        val attachments: List<GalleryObject> = uploadModel.attachments
        val files: List<AttachmentViewModel> = uploadModel.files

        // A message with neither media nor files is posted directly, with an empty media id list.
        if (attachments.isEmpty() && files.isEmpty()) {
            postMessage(uploadModel)
        } else {

            val observablesMedia = attachments.map { attachment ->
                val attachmentId: Int = uploadModel.attachments.indexOf(attachment)
                val uuid: String = uploadModel.uuid.toString()

                // getCompressedPathFile runs here, on the worker thread, while the list is built
                // and before anything subscribes.
                timelineDataManager.postMedia(
                    uploadModel.organisationId,
                    attachment,
                    getCompressedPathFile(attachment, uuid),
                    attachmentId
                )
                .retry(3).doOnError { error ->
                    FACrashLogger.logException(error)
                }
            }

            val observablesFiles = files.map { attachment ->
                val attachmentId: Int = uploadModel.files.indexOf(attachment) + attachments.size

                val path: String = attachment.fileUrl
                val name: String = attachment.fileName
                timelineDataManager.postFile(
                    uploadModel.organisationId,
                    File(path),
                    name,
                    true,
                    attachmentId
                )
                .retry(3).doOnError { error ->
                    FACrashLogger.logException(error)
                }
            }

            val observables: List<Observable<Attachment>> = arrayListOf<Observable<Attachment>>().apply {
                    addAll(observablesMedia)
                    addAll(observablesFiles)
                }

            // flatMap merges the uploads concurrently and toList emits only once all succeed; one
            // failure fails the whole chain and no message is posted.
            Observable.fromIterable(observables)
                .flatMap { it }
                .toList()
                .map { attachmentList ->
                    if (attachmentList.size > 1) {
                        // Restores the order of selection, for example completions indexed 2, 0, 1
                        // become 0, 1, 2.
                        attachmentList.sortBy { it.indexAttachmentArray }
                    }

                    // postMessage starts its own subscription; this map only triggers it.
                    postMessage(uploadModel, attachmentList)
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Everything is handled fine
                }, {
                    FACrashLogger.logException(it)
                    // A null result tells listeners that the upload failed.
                    onServiceStoppedWithResult(uploadModel)
                })
        }
    }

    private fun postMessage(uploadModel: UploadModel, attachments: List<Attachment>? = null) {
        val teamId: String = uploadModel.teamId
        val teamType: ParentType = uploadModel.teamType
        val messageType: MessageType = uploadModel.msgType
        val message: String = uploadModel.message
        val pollQuestion: String = uploadModel.pollQuestion
        val pollAnswers: ArrayList<String> = uploadModel.pollOptionsValues
        val publishAt: Date? = uploadModel.publishAt
        // Without attachments this yields an empty id list.
        val mediaIds: List<String> = attachments?.map { it.id }.orEmpty()

        var postMessage = timelineDataManager.postMessage(
            uploadModel.organisationId, teamId, teamType, messageType.toText(),
            message, mediaIds, pollQuestion, pollAnswers, publishAt, uploadModel.isImportant, uploadModel.canComment,
            uploadModel.urlData
        )

        postMessage = postMessage.retry(3)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        postMessage.subscribe({ faObject ->
            if (messageType == MessageType.WelcomeMessage) {
                // A posted welcome message marks the current network as welcomed.
                model.userDataManager.currentNetwork.setIsWelcomed(true)
            }
            onServiceStoppedWithResult(uploadModel, faObject.data)
        }, {
            FACrashLogger.logException(it)
            onServiceStoppedWithResult(uploadModel)
        })
    }

    private fun getCompressedPathFile(galleryObject: GalleryObject, uuid: String): String {
        // Path is root, then the upload uuid, then a fresh random uuid; mkdirs creates it as a
        // folder for the compressor output.
        val imageFile: File = File(fDirLogData + File.separator + uuid + File.separator + UUID.randomUUID())
        // Stays the original path when the folder cannot be created.
        var fileToCompressPath: String = galleryObject.filePath
        val originalFileToCompressPath: String = galleryObject.filePath

        // Reuse an earlier compressed copy, otherwise compress into the new folder
        if (imageFile.mkdirs() || imageFile.isDirectory) {
            fileToCompressPath = galleryObject.compressedFilePath ?: {
                val siliCompressor = (application as Application).model.siliCompressor

                val compressedFilePath = if (galleryObject.isVideo) {
                    siliCompressor.compressVideo(
                        originalFileToCompressPath, imageFile.path,
                        DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT, CHOSEN_VIDEO_BITRATE
                    )
                } else {
                    ImageCompressor.compressImage(
                        originalFileToCompressPath, imageFile.path
                    )
                }
                // Stored on the gallery object so a later call for it reuses this copy instead of
                // compressing again.
                galleryObject.compressedFilePath = compressedFilePath
                compressedFilePath
            }.invoke()
        }
        return fileToCompressPath
    }

    fun onServiceStoppedWithResult(uploadModel: UploadModel, result: FAObject<*>? = null) {
        // Matches by uuid; if the upload is not tracked, no update or event is sent, but the latch
        // is still released.
        val updatedUploadModel: UploadModel? = uploadDataManager.uploadFiles.firstOrNull { it.uuid == uploadModel.uuid }

        updatedUploadModel?.let {
            uploadDataManager.uploadDataChanged(usedModel = it, faObject = result)
            model.eventBus.post(HandleUploadedMediaEvent(it, result))
        }

        // Lets onHandleWork return.
        workDone?.countDown()
        stopSelf()
    }

}
