package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.User
import java.util.Date

/**
 * A comment of the detail screen with its author, kept by the presenter so that likes, edits,
 * deletion and translation change it in place before the comment row is rebuilt from it.
 * [commentMessage] is the text as shown (translated or not) and keeps mentions as "@(id)" tokens;
 * [originalMessage] is the text as written.
 *
 * @param currentUserLanguage the language the user reads translations in
 * @param hasTranslation whether the organisation has translation of posts switched on
 */
class CommentModel(
    comment: Comment,
    val createdBy: User,
    var relatedUsers: List<User>,
    currentUserLanguage: Language?,
    hasTranslation: Boolean
) {
    val commentId: String = comment.id
    var commentMessage: String = comment.text ?: ""
    /**
     * Stays as written, while commentMessage may be swapped for the translation.
     */
    val originalMessage: String = comment.text ?: ""
    var translatedMessage: String? = null
    var translationStatus: TranslationStatus = TranslationStatus.SHOW_TRANSLATION
    val translationLocale: String? = currentUserLanguage?.locale
    /**
     * Worked out once here from the initial text; it does not follow later changes of
     * commentMessage by itself.
     */
    var canTranslateMessage: Boolean =
        hasTranslation && !translationLocale.isNullOrEmpty() && commentMessage.isNotBlank()

    /**
     * A comment without a creation time gets the time this model was built.
     */
    val createdAt: Date = comment.createdAt ?: Date()
    var updatedAt: Date? = comment.updatedAt
    var deletedAt: Date? = comment.deletedAt

    val attachmentURL: String? = comment.attachment?.path
    /**
     * Only the exact file type "gif" counts; any other value is treated as a photo.
     */
    val isGif: Boolean = comment.attachment?.file_type == "gif"

    /** Width divided by height of the attached photo or GIF; null when its size is unknown. */
    val attachmentAspectRatio: Float? = comment.attachment?.metaData
        ?.takeIf { it.width > 0 && it.height > 0 }
        ?.let { it.width.toFloat() / it.height }

    var didLikeComment: Boolean = comment.hasLiked
    var likesCount: Int = comment.likesCount

    /**
     * The server's values are kept so that isEdited can tell a local edit: any change of updatedAt
     * from the server's value counts as edited.
     */
    private val serverEdited = comment.isEdited
    private val serverUpdatedAt = comment.updatedAt

    /** Edited on the server, or edited here (which sets a new [updatedAt]). */
    val isEdited: Boolean
        get() = serverEdited || updatedAt != serverUpdatedAt

    /** Deleted comments keep their place and show as deleted. */
    val isDeleted: Boolean
        get() = deletedAt != null
}
