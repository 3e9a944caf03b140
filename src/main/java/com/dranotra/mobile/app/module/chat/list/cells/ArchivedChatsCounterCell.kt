/*
 * Shows the number of archived chats in a list row and runs the supplied action when the row is
 * tapped. bind reuses the view's existing data binding or creates one, applies the main color and
 * keeps the number label, so the counter methods can change the shown count without a rebind.
 */
package com.dranotra.mobile.app.module.chat.list.cells

import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ArchivedChatsCounterCellBinding

class ArchivedChatsCounterCell(private var archivedCount: Int, val action: () -> Unit) : ViewItem(R.layout.archived_chats_counter_cell) {

    override fun bind(view: View) {
        val binder = DataBindingUtil.findBinding<ArchivedChatsCounterCellBinding>(view) ?: ArchivedChatsCounterCellBinding.bind(view)
        with(binder) {
            icon.setColorFilter(ColorUtil.mainColor)
            title.setTextColor(ColorUtil.mainColor)
            archivedNoLabel = labelNumber
            container.setOnClickListener {
                action()
            }
            labelNumber.text = archivedCount.toString()
        }
    }

    /**
     * Set in bind, so it is null until the first bind and then points at the label of the view
     * bound last.
     */
    private var archivedNoLabel: TextView? = null

    fun decreaseArchiveCount() {
        archivedNoLabel?.text = (--archivedCount).toString()
    }

    fun increaseArchiveCount() {
        archivedNoLabel?.text = (++archivedCount).toString()
    }
}
