package com.dranotra.mobile.app.module.chat.groupschatinfo

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.io.File

/**
 * Contract of the group-chat info screen: the group's photo, name and description, its admins and
 * members, muting, search and leaving the group.
 */
class GroupChatInfoMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showItems(views: List<ViewItem>)
        fun didClickGalleryPicker()
        fun didClickUser(userId: String)
        fun showAlert(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit)
        fun showAdminAlert(name: String, titleId: Int, messageId: Int, userName: String, positiveId: Int, negativeId: Int, remove: Boolean, action: () -> Unit)
        fun didClickAddNewUser(conversationId: String)
        fun didClickChangeName(conversationId: String)
        fun didClickChangeDescription(conversationId: String)
        fun didClickCoverPhoto(attachmentFile: AttachmentFile)
        fun showBottomSheetDialog(dialog: ActionSheetDialog)
        fun showUploadImageError()

        /**
         * The group changed, so the screen that opened this one should reload it.
         */
        fun setResultCallback()
        fun openChatSearch(conversationId: String, conversationImg: String, conversationName: String)
        fun closePage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        /**
         * Builds the screen's rows from the stored conversation.
         */
        fun created()
        fun resumed()
        fun uploadGroupPhoto(file: File)
    }
}
