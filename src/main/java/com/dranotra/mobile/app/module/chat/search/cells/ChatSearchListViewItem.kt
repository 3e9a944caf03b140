/*
 * Binds one chat search result row: it reuses or creates the data binding for the view, shows the
 * avatar, picks the label and bubble style by whether the author is the logged-in user, highlights
 * the search query inside the message, formats the date and sends row taps to action.
 */
package com.dranotra.mobile.app.module.chat.search.cells

import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ChatSearchListViewItemBinding
import com.dranotra.mobile.app.module.timeline.TextHelper

import java.util.Date

class ChatSearchListViewItem(
  val isLoggedInUser: Boolean,
  val initials: String,
  val profilePicture: String,
  val userName: String,
  val date: Date,
  val message: String,
  val searchQuery: String,
  val action: () -> Unit
) : ViewItem(R.layout.chat_search_list_view_item) {
  override fun bind(view: View) {
    // A recycled row view already carries its binding, so findBinding returns it, and bind is only
    // needed the first time this view is seen.
    val binding = DataBindingUtil.findBinding<ChatSearchListViewItemBinding>(view)
      ?: ChatSearchListViewItemBinding.bind(view)

    AvatarImageLoaderView.showAvatar(
      binding.profilePicture,
      initials,
      profilePicture
    )

    // The logged-in user's own messages show the localized "you" string in place of userName.
    val name = when {
      isLoggedInUser -> view.context.getString(R.string.chat_cell_you)
      else -> userName
    }

    // Sent and received messages get different rounded backgrounds, so the choice follows the same
    // isLoggedInUser flag as the name.
    val messageBackground = if (isLoggedInUser) {
      AppCompatResources.getDrawable(view.context, R.drawable.rounded_chat_sent)
    } else {
      AppCompatResources.getDrawable(view.context, R.drawable.rounded_chat_received)
    }

    binding.userName.text = name
    binding.message.background = messageBackground
    // The message text is handed to TextHelper together with searchQuery to build a spannable that
    // marks the matched query.
    binding.message.text = TextHelper.highlightSpannableFromText(message, searchQuery)
    binding.date.text = DateHelper.getFormattedDate(date, "dd MMM yyyy HH:mm")
    binding.rootView.setOnClickListener { action() }
  }
}
