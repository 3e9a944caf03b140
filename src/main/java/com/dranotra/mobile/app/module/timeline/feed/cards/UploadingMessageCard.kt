/*
 * Shows the progress of a message upload. UploadModel.state chooses which of three sub-views is
 * visible. Loading, ProcessingBackend and Polling show the uploading view, Error shows the error
 * view, and any other state shows the default view. In the error state the menu button opens an
 * action sheet whose choices call retryAction or deleteAction. All host interaction, including
 * showing that sheet and refreshing the model, goes through UploadingMessageActions.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.databinding.ItemTimelineUploadingMessageCardBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class UploadingMessageCard (
    val uploadModel: UploadModel,
    val actions: UploadingMessageActions,
) : CardViewItem(
    null,
    R.layout.item_timeline_uploading_message_card
) {
    override fun bind(view: View) {
        val binding: ItemTimelineUploadingMessageCardBinding =
            DataBindingUtil.findBinding<ItemTimelineUploadingMessageCardBinding>(view)
                ?: ItemTimelineUploadingMessageCardBinding.bind(view)
        binding.apply {
            itemTimelineUploadingStatusbar.apply {
                indeterminateTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
            }
            itemTimelineErrorStatusbar.setBackgroundColor(ColorUtil.getMainColor())
            when(uploadModel.state){
                UploadModel.UploadState.Loading,
                UploadModel.UploadState.ProcessingBackend,
                UploadModel.UploadState.Polling -> {
                    itemTimelineUploadingView.visibility = View.VISIBLE
                    itemTimelineUploadingDefault.visibility = View.GONE
                    itemTimelineUploadingErrorView.visibility = View.GONE
                    // While the state is ProcessingBackend, every bind asks the host to refresh
                    // the model.
                    if(uploadModel.state == UploadModel.UploadState.ProcessingBackend) actions.refreshUploadModel()
                }
                UploadModel.UploadState.Error -> {
                    itemTimelineUploadingView.visibility = View.GONE
                    itemTimelineUploadingDefault.visibility = View.GONE
                    itemTimelineUploadingErrorView.visibility = View.VISIBLE
                    // The menu listener is attached only when the state is Error.
                    uploadMenuOptionsButton.setOnClickListener {
                        showErrorBuilder()
                    }
                }
                else -> {
                    itemTimelineUploadingView.visibility = View.GONE
                    itemTimelineUploadingDefault.visibility = View.VISIBLE
                    itemTimelineUploadingErrorView.visibility = View.GONE
                }
            }

            // Polling gets the processing title and every other state the generic one. Setting the
            // text on each bind resets a recycled view.
            if(uploadModel.state == UploadModel.UploadState.Polling) {
                itemTimelineUploadingMessage.text = view.resources.getText(R.string.uploading_processing_message_title_card)
            }else{
                itemTimelineUploadingMessage.text = view.resources.getText(R.string.uploading_message_title_card)
            }
        }
    }



    /**
     * Builds a new action sheet on each tap. The string resource IDs serve both as option labels
     * and as the keys handed back to onActionSelected. Retry calls retryAction, and stop passes
     * this card instance to deleteAction. Showing the sheet is left to the host through
     * showDialog.
     */
    private fun showErrorBuilder(){
        val dialog = ActionSheetDialog()
        val items = arrayListOf(R.string.retry_uploading_menu_title,
            R.string.stop_uploading_menu_title)
        dialog.setUpDialog(
            optionsWithoutLogo = items,
            listener = object:
            ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when(key){
                        R.string.retry_uploading_menu_title -> {
                            actions.retryAction()
                        }
                        R.string.stop_uploading_menu_title -> {
                            actions.deleteAction(this@UploadingMessageCard)
                        }
                        else -> {}
                    }
                }
            })

        actions.showDialog(dialog)
    }

    /**
     * Implemented by the host. showDialog, retryAction and deleteAction are reached from the error
     * menu, and refreshUploadModel from bind.
     */
    interface UploadingMessageActions {
        fun showDialog(actions: ActionSheetDialog)
        fun retryAction()
        fun deleteAction(card: UploadingMessageCard)
        fun refreshUploadModel()
    }
}
