/*
 * Binds a navigator cell with an icon and an optional title, and switches whether it can be
 * tapped. bind reuses the view's data binding or creates one, fills the icon, and fills the title
 * when titleRes is not 0. It then keeps the three views and applies setEnabled. After bind,
 * setEnabled and updateItem change the views directly; before it, clickability goes to
 * setClickable and the icon and title go into iconRes and titleRes for the next bind.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.AttachmentNavigatorExpandedItemBinding

/**
 * Expanded version of Attachment navigator item
 */
class AttachmentNavigatorExpandedItem(
    tag: AttachmentNavigatorTAG,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int = 0,
    isClickable: Boolean = true,
    action: () -> Unit,
) : AttachmentNavigatorItem(
    tag,
    R.layout.attachment_navigator_expanded_item,
    iconRes,
    titleRes,
    isClickable,
    action,
) {
    /**
     * These three are set together in bind, so they are either all null or all present.
     */
    private var rootView: View? = null
    private var iconView: ImageView? = null
    private var titleView: TextView? = null

    override fun bind(view: View) {
        val baseBind = DataBindingUtil.findBinding<AttachmentNavigatorExpandedItemBinding>(view)
        val bind = baseBind ?: AttachmentNavigatorExpandedItemBinding.bind(view)
        bind.icon.setImageResource(iconRes)
        // With titleRes 0, the title view keeps whatever text it already has.
        if (titleRes != 0) {
            bind.title.setText(titleRes)
        }
        rootView = bind.root
        iconView = bind.icon
        titleView = bind.title
        setEnabled(isClickable)
    }

    override fun setEnabled(isEnabled: Boolean) {
        rootView?.also { root ->
            if (isEnabled) {
                root.setOnClickListener { action() }
                root.isEnabled = true
                root.alpha = 1f
            }
            else {
                root.setOnClickListener(null)
                root.isEnabled = false
                root.alpha = 0.3f
            }
        } ?: run {
            // No view is bound yet, so clickability is passed to the base class.
            setClickable(isEnabled)
        }
    }

    override fun updateItem(iconRes: Int, textRes: Int) {
        iconView?.let { icon ->
            titleView?.also { title ->
                icon.setImageResource(iconRes)
                // A textRes of 0 means no title, as in bind.
                if (textRes != 0) {
                    title.setText(textRes)
                }
            }
        } ?: run {
            // Reached only before bind, since bind sets both views; the stored values are applied
            // when bind runs.
            this.iconRes = iconRes
            this.titleRes = textRes
        }
    }
}
