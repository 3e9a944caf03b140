package com.dranotra.mobile.app.data.model.documents

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A document or folder of the organisation's document library (`/v1/organisations/{org}/documents`
 * and its recents, favorites, folders, search and personal lists). A file has its [attachment]; a
 * folder has none. [functions] and [networks] say who the document is shared with; [owner] is set
 * on personal documents.
 */
data class Document(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("is_folder") val isFolder: Boolean = false,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("is_personal") val isPersonal: Boolean = false,
    @SerializedName("attachment") val attachment: Attachment? = null,
    @SerializedName("functions") val functions: List<Function>? = null,
    @SerializedName("networks") val networks: List<Network>? = null,
    @SerializedName("owner") val owner: User? = null,
    @SerializedName("created_at") val createdAt: Date? = null,
    @SerializedName("updated_at") val updatedAt: Date? = null
) : Serializable
