/*
 * Shows the chat items of one conversation that a presenter supplies for a message and search
 * query, and carries out the presenter's view requests. onCreate reads five extras, which
 * newIntent always writes, sets up the toolbar, then builds and attaches the presenter.
 * onPostCreate, which Android runs after onCreate and before onResume, wires the list and button
 * and then calls created(), so the presenter has its view before it starts. The remaining methods
 * turn presenter calls into list updates, scrolling, error states, dialogs and navigation to
 * attachments or profiles.
 */
package com.dranotra.mobile.app.module.chat.search.details

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.widgets.LoadingErrorView
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.databinding.ChatSearchMessageDetailsActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.updateMessageView
import com.dranotra.mobile.app.module.chat.detail.reactions.UserReactionsSheetDialog
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity

import java.util.ArrayList

class ChatSearchMessageDetailsActivity : BaseActivity(),
  ChatSearchMessageDetailsMVPInterfaces.View {

  /**
   * This stays null when the intent has no extras, and every later call goes through ?., so it
   * then does nothing.
   */
  private var presenter: ChatSearchMessageDetailsMVPInterfaces.Presenter? = null

  private lateinit var binding: ChatSearchMessageDetailsActivityBinding
  private var progressDialog: ProgressDialog? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ChatSearchMessageDetailsActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.chatToolbar.setCloseBtnClickListener { onBackPressed() }

    // Each !! throws if its key is missing, so callers must build the intent with newIntent, which
    // puts all five.
    intent.extras?.let {
      val conversationId = it.getString(CONVERSATION_ID)!!
      val messageId = it.getString(MESSAGE_ID)!!
      val searchQuery = it.getString(SEARCH_QUERY)!!
      val conversationName = it.getString(CONVERSATION_NAME)!!
      val conversationImg = it.getString(CONVERSATION_IMG)!!
      binding.chatToolbar.setTitle(conversationName)
      // An empty image string is passed on as null to setupGroupIcons instead of as an empty URL.
      if (conversationImg.isEmpty()) {
        binding.chatToolbar.setupGroupIcons(null)
      } else {
        binding.chatToolbar.setupGroupIcons(conversationImg)
      }
      // The presenter is attached here but only started in onPostCreate, so the view exists before
      // any data is requested.
      presenter = ChatSearchMessageDetailsPresenter(
        conversationId,
        messageId,
        searchQuery,
        model
      ).also { it.attach(this) }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Detaching releases the presenter's hold on this view once the activity is gone.
    presenter?.detach()
  }

  override fun onResume() {
    super.onResume()
    presenter?.resumed()
  }

  //region Adapter
  private val adapter: BasicRecyclerAdapter<ChatViewItem> = BasicRecyclerAdapter()
  //endregion

  //region override functions

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    binding.recyclerView.layoutManager = LinearLayoutManager(this)
    binding.recyclerView.adapter = adapter

    // The button delegates the return to the conversation to the presenter, which decides what to
    // open.
    binding.button.setOnClickListener { presenter?.returnToConversation() }

    presenter?.created()
  }

  override fun onBackPressed() {
    super.onBackPressed()
    overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
  }

  //endregion

  //region interface functions

  override fun startLoading() {
    binding.loadingErrorView.isLoading(true)
  }

  override fun stopLoading() {
    binding.loadingErrorView.isLoading(false)
  }

  override fun updateList(views: List<ChatViewItem>) {
    adapter.replaceItems(views)
  }

  override fun scrollToPosition(index: Int) {
    val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
    // The offset places the target item's top at half the list height. With a height of 1200 px,
    // the item starts 600 px down. Before the first layout the height is 0, so the item lands at
    // the top.
    layoutManager.scrollToPositionWithOffset(index, binding.recyclerView.height / 2)
  }

  override fun showUnknownError() {
    showError(R.string.unknown_error_dialog_body)
  }

  override fun showError(messageRes: Int) {
    binding.loadingErrorView.showError(
      getString(R.string.error_title_text),
      getString(messageRes)
    )
    // The retry action asks the presenter to refresh, which can replace this error state with new
    // data.
    binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
      presenter?.refresh()
    }
  }

  //endregion

  override fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>) {
    val intent = AttachmentPreviewActivity.Contract().createIntent(
      this,
      AttachmentPreviewActivity.AttachmentPreviewConfig(attachments)
    )
    startActivity(intent)
    overridePendingTransition(
      R.anim.enter_slide_up,
      R.anim.remain_anim
    )
  }

  override fun didClickAttachmentVideo(videoUrl: String) {
    // Videos open in VideoViewActivity. didClickAttachmentAudio below sends audio to the same
    // player.
    val intentP = VideoViewActivity.newIntent(this, videoUrl)
    startActivity(intentP)
  }

  override fun didClickAttachmentDocument(documentUrl: String) {
    // Documents open in whatever app handles ACTION_VIEW for the URL. If no app can, the
    // ActivityNotFoundException is caught and nothing is shown.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(documentUrl))
    try {
      startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
  }

  override fun didClickAttachmentUnknown(unknownFileUrl: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(unknownFileUrl))
    try {
      startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
  }

  override fun openUserProfile(authorId: String) {
    // The profile opens as ProfileFragment inside FragmentViewerActivity, with the author id
    // packed by ProfileFragment.newBundle.
    val intent = FragmentViewerActivity.newIntent(
      this,
      targetFragmentClassName = ProfileFragment::class.java.name,
      targetFragmentArguments = ProfileFragment.newBundle(authorId, true)
    )
    startActivity(intent)
    overridePendingTransition(
      R.anim.slide_in_from_right_anim,
      R.anim.remain_anim
    )
  }

  override fun didClickAttachmentAudio(audioUrl: String) {
    val intentP = VideoViewActivity.newIntent(this, audioUrl)
    startActivity(intentP)
  }

  override fun showSheetDialog(dialog: ActionSheetDialog) {
    dialog.show(supportFragmentManager, "customBottomSheet")
  }

  override fun copyToClipboard(message: String?) {
    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    // The copied text is stored as plain text under the timeline label string, and message may be
    // null.
    clipboard.setPrimaryClip(
      ClipData.newPlainText(
        getString(R.string.key_timeline_label),
        message
      )
    )
    Toast.makeText(this, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
  }

  override fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Boolean) {
    // The confirm button is labelled "remove" and uses the delete dialog theme. Tapping it runs
    // action, while cancel does nothing extra.
    showDialog(
      getString(titleRes),
      getString(bodyRes),
      getString(R.string.remove),
      getString(R.string.dialog_cancel),
      R.style.AlertDialogDeleteTheme,
      { action() }
    )
  }

  override fun showErrorDialog(
    titleRes: Int,
    bodyRes: Int
  ) {
    // A single OK button with no callback just closes the dialog.
    showDialog(getString(titleRes), getString(bodyRes), getString(R.string.dialog_ok), null)
  }

  override fun startDefaultLoadingDialog() {
    // The progress dialog is created on first use and reused afterwards, so repeated calls show
    // the same instance.
    if (progressDialog == null) {
      progressDialog = ProgressDialog(this)
    }
    progressDialog?.setMessage(R.string.msg_text_loading)
    progressDialog?.show()
  }

  override fun stopDefaultLoadingDialog() {
    // Posting to the UI thread lets the presenter call this from a background thread.
    runOnUiThread {
      progressDialog?.dismiss()
    }
  }

  override fun updateMessageView(id: String, deletedMessageView: ChatMessageViewItem) {
    // This relies on the updateMessageView extension from the chat detail module to swap the
    // matching item in the adapter.
    adapter.updateMessageView(id, deletedMessageView)
  }

  override fun closePage() {
    // Closing goes through onBackPressed, so it uses the same slide-out transition as the close
    // button.
    onBackPressed()
  }

  override fun openReactionSheet(
    conversationId: String,
    isGroupChat: Boolean,
    messageId: String,
    shortName: String,
    reactions: List<MessageReaction>
  ) {
    val fragment = UserReactionsSheetDialog.newInstance(
      conversationId,
      isGroupChat,
      messageId,
      shortName,
      reactions
    )
    fragment.show(supportFragmentManager, "custombottomsheet")
  }

  companion object {

    /**
     * These keys are shared by newIntent and onCreate, and both must use the same names.
     */
    private const val CONVERSATION_ID = "CONVERSATION_ID"
    private const val MESSAGE_ID = "MESSAGE_ID"
    private const val SEARCH_QUERY = "SEARCH_QUERY"
    private const val CONVERSATION_NAME = "CONVERSATION_NAME"
    private const val CONVERSATION_IMG = "CONVERSATION_IMG"

    fun newIntent(
      context: Context,
      conversationId: String,
      messageId: String,
      searchQuery: String,
      conversationName: String,
      conversationImg: String
    ) = Intent(
      context,
      ChatSearchMessageDetailsActivity::class.java
    ).apply {
      putExtra(CONVERSATION_ID, conversationId)
      putExtra(CONVERSATION_NAME, conversationName)
      putExtra(CONVERSATION_IMG, conversationImg)
      putExtra(MESSAGE_ID, messageId)
      putExtra(SEARCH_QUERY, searchQuery)
    }
  }
}
