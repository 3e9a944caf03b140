package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.GroupChatUsersSectionCellBinding

/**
 * A titled section of the group-chat info screen (the admins, the members) listing its cells.
 * Users can be added to and removed from a shown section without rebuilding the screen.
 *
 * @param titleRes the section's title
 * @param showCount the title is followed by the number of users in the section, as "Members (4)"
 */
class UserListSectionViewItem(
    private val titleRes: Int,
    items: List<ViewItem>,
    private val showCount: Boolean = false
) : ViewItem(R.layout.group_chat_users_section_cell) {

    /**
     * toMutableList makes a new list, so adding and removing cells leaves the caller's list as it
     * was.
     */
    private val cells: MutableList<ViewItem> = items.toMutableList()
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Kept so that additions and removals can update a section already on screen; null before the
     * first bind, and until then showTitle does nothing.
     */
    private var binding: GroupChatUsersSectionCellBinding? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<GroupChatUsersSectionCellBinding>(view)
            ?: GroupChatUsersSectionCellBinding.bind(view)
        this.binding = binding
        binding.sectionRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        binding.sectionRecyclerView.adapter = adapter
        // toList hands the adapter a copy, so later changes to cells reach it only through
        // refresh.
        adapter.replaceItems(cells.toList())
        showTitle()
    }

    /**
     * Adds the user's cell at the end, unless the section already lists that user.
     */
    fun addUserCell(cell: UserViewItem) {
        // Only user cells are compared; other cells never count as the same user.
        if (cells.any { it is UserViewItem && it.userId == cell.userId }) return
        cells.add(cell)
        refresh()
    }

    /**
     * Removes the cell of the user; a user not in the section changes nothing.
     */
    fun removeCell(userId: String) {
        // removeAll returns true only when a cell went, so nothing is redrawn otherwise.
        if (cells.removeAll { it is UserViewItem && it.userId == userId }) {
            refresh()
        }
    }

    private fun refresh() {
        adapter.replaceItems(cells.toList())
        showTitle()
    }

    private fun showTitle() {
        val binding = binding ?: return
        val title = binding.root.context.getString(titleRes)
        binding.sectionTitle.text = if (showCount) {
            "$title (${cells.count { it is UserViewItem }})"
        } else {
            title
        }
        // A section without users, like admins when there are none, shows nothing.
        binding.root.visibility = if (cells.isEmpty()) View.GONE else View.VISIBLE
    }
}
