/*
 * Shows a dropdown popup under an anchor view with a vertical list of mention rows.
 * createContextMenu must run first: it inflates the popup layout, stores the anchor, builds the
 * PopupWindow and attaches the adapter to the list. showPopup, dismissPopup and updatePopup all
 * work through the stored popupWindow, so before createContextMenu they do nothing. updatePopup
 * fills the list only while the popup is showing, and each row's callback closes the popup.
 */
package com.dranotra.mobile.app.module.timeline.composer.views

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.PopupWindow
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerMentionPopupWindowBinding
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem

class MentionContextMenu {

    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var popupWindow: PopupWindow? = null

    lateinit var view: View
        private set

    private lateinit var binding: AttachmentComposerMentionPopupWindowBinding

    /**
     * Returns this so the call can be chained after construction; calling it again replaces the
     * binding, anchor and popup.
     */
    fun createContextMenu(view: View): MentionContextMenu {
        val inflater = view.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        this.binding =
            AttachmentComposerMentionPopupWindowBinding
                .inflate(
                    inflater,
                    null,
                    false
                )

        // Kept as the anchor that showPopup drops the popup below.
        this.view = view

        val mentionPopup = binding.root

        this.popupWindow = PopupWindow(
            mentionPopup,
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).also {
            // overlapAnchor exists only from API 23; false places the popup below the anchor
            // instead of over it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.overlapAnchor = false
            }
            it.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            it.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            // With the popup not focusable, this lets touches outside the popup reach it, so they
            // close it.
            it.isOutsideTouchable = true
            it.setOnDismissListener {

            }
        }

        val scale = view.context.resources.displayMetrics.density
        // Converts 150dp to pixels, and adding 0.5 rounds to the nearest pixel; at density 2.625
        // this gives 393.75 + 0.5 = 394.25, truncated to 394.
        val pixels = (150 * scale + 0.5f).toInt()
        binding.mentionsList.maxHeight = pixels

        this.binding.mentionsList.adapter = this.adapter
        this.binding.mentionsList.layoutManager = LinearLayoutManager(
            view.context,
            LinearLayoutManager.VERTICAL,
            false
        )

        return this
    }

    fun showPopup() {
        this.popupWindow?.run {
            // Dismissing first reopens the popup at the anchor's current position on every call.
            dismiss()
            showAsDropDown(view)
        }
    }

    fun dismissPopup() {
        this.popupWindow?.dismiss()
    }

    fun updatePopup() {
        // Does nothing while the popup is hidden, so items are only loaded into a visible list.
        if (this.popupWindow?.isShowing == true) {

            // Fills the list with the same placeholder item
            val item = MentionViewItem("", "") { dismissPopup() }

            // The list holds nine references to the one item.
            adapter.replaceItems(mutableListOf(item, item, item, item, item, item, item, item, item))

        }
    }
}
