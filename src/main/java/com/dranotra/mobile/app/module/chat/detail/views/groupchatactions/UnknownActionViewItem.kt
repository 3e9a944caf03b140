package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding
import java.util.UUID

/**
 * Row for a group activity of a type this version of the app does not know; it says that
 * something happened without details. The activity's id is not passed in, so the row gets an id of
 * its own.
 */
class UnknownActionViewItem : ChatActivityDefaultViewItem(
    id = UUID.randomUUID().toString(),
    layoutRes = R.layout.item_add_remove_user_in_groupchat
) {

    /**
     * Each instance draws a new random id, so rebuilding the list never matches this row with its
     * earlier instance.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view)
            ?: ItemAddRemoveUserInGroupchatBinding.bind(view)
        binding.newMemberInGroupAddedTextview.text = view.context.getString(R.string.chat_activity_unknown)
        // The layout is shared with the member rows, which may have left their icon on a recycled
        // view.
        binding.groupchatMemberActivity.visibility = View.GONE
    }
}
