package com.dranotra.mobile.app.module.more.status_settings

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem

/**
 * Contract of the page where the user sets the own status: an emoji with a text, when it clears,
 * and ready-made statuses to pick from.
 */
class StatusSettingsMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun updateList(viewItems: List<ViewItem>)

        /** Opens the choice of when the status clears. */
        fun openClearAfterPage()

        fun updateStatusInputItem(viewItem: StatusInputViewItem)

        fun updateClearAfterViewItem(viewItem: ClearAfterViewItem)

        fun showEmojiPicker()

        /**
         * true shows the keyboard, false hides it.
         */
        fun showKeyboard(shouldShow: Boolean)

        fun enableSaveButton()

        /** The text of a string resource; null for null. */
        fun getStringFromRes(@StringRes stringRes: Int?): String?

        fun closePage()

        /**
         * Dialog form of the error, shown over the page rather than in the list.
         */
        fun showUnknownErrorDialog()
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        /**
         * emojiUnicode is the chosen emoji as a string, stored as the status emoji.
         */
        fun onEmojiSelected(emojiUnicode: String)

        fun onSaveClicked()
    }
}
