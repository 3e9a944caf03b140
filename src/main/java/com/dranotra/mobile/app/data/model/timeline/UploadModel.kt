/*
 * Describes one post queued for upload to a team, with its text, optional publish date, media,
 * files, poll and related users, and is Serializable. Besides the constructor data, each instance
 * carries a random uuid that equals compares, a mutable upload state starting at Default, and the
 * backend response once one is assigned.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import java.io.Serializable
import java.util.Date
import java.util.UUID

data class UploadModel(
    val teamId: String,
    val teamType: ParentType,
    val organisationId: String,
    val msgType: MessageType,
    val message: String,
    val publishAt: Date?,
    val attachments: ArrayList<GalleryObject>,
    val files: ArrayList<AttachmentViewModel>,
    val pollQuestion: String,
    val pollOptionsValues: ArrayList<String>,
    val relatedUsers: List<User>,
    val isImportant: Boolean,
    val canComment: Boolean,
    val urlData: UrlData? = null
) : Serializable {
    enum class UploadState {
        Loading,
        Error,
        Default,
        Finished,
        ProcessingBackend,
        Polling,
    }

    /**
     * The uuid is set per instance and is not a constructor property, so copy() gives a new uuid,
     * while Java deserialization restores the stored one.
     */
    val uuid = UUID.randomUUID()
    /**
     * It is unset until assigned, and reading it earlier throws, so check isObjectResponseReceived
     * first.
     */
    lateinit var objectResponse: FAObject<*>
    var state = UploadState.Default

    // Uploads are identified by their generated uuid, not by their content.
    override fun equals(other: Any?): Boolean {
        // Any other type gives the string "null", which never equals a UUID string, so the result
        // is false.
        return this.uuid.toString() == (other as? UploadModel)?.uuid.toString()
    }

    fun isObjectResponseReceived(): Boolean = ::objectResponse.isInitialized

    /**
     * Combines the constructor fields in order with factor 31 and leaves out uuid, state and
     * objectResponse. A null publishAt or urlData adds 0.
     */
    override fun hashCode(): Int {
        var result = teamId.hashCode()
        result = 31 * result + teamType.hashCode()
        result = 31 * result + organisationId.hashCode()
        result = 31 * result + msgType.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (publishAt?.hashCode() ?: 0)
        result = 31 * result + attachments.hashCode()
        result = 31 * result + files.hashCode()
        result = 31 * result + pollQuestion.hashCode()
        result = 31 * result + pollOptionsValues.hashCode()
        result = 31 * result + relatedUsers.hashCode()
        result = 31 * result + (if (isImportant) 1 else 0)
        result = 31 * result + (if (canComment) 1 else 0)
        result = 31 * result + (urlData.hashCode())
        return result
    }

    companion object {
        val INTENT_EXTRA_KEY = "INTENT_UPLOAD_MODEL"
    }
}
