/*
 * Binds a compact, icon-only navigator cell and switches whether it can be tapped. bind reuses the
 * view's data binding or creates one, keeps the root and icon views, sets the icon and then
 * applies setEnabled. After bind, setEnabled and updateItem change the live views directly. Before
 * bind, clickability goes to setClickable and the icon goes into iconRes for the next bind.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.AttachmentNavigatorCollapsedItemBinding

/**
 * Collapsed version of Attachment navigator item
 */
class AttachmentNavigatorCollapsedItem(
    tag: AttachmentNavigatorTAG,
    iconRes: Int,
    isClickable: Boolean = true,
    action: () -> Unit,
) : AttachmentNavigatorItem(
    tag,
    R.layout.attachment_navigator_collapsed_item,
    iconRes,
    0,
    isClickable = isClickable,
    action = action,
) {
    /**
     * Null until bind runs; setEnabled and updateItem check it to tell whether a view exists yet.
     */
    private var rootView: View? = null
    private var iconView: ImageView? = null

    override fun bind(view: View) {
        val baseBind = DataBindingUtil.findBinding<AttachmentNavigatorCollapsedItemBinding>(view)
        val bind = baseBind ?: AttachmentNavigatorCollapsedItemBinding.bind(view)
        rootView = bind.root
        iconView = bind.icon
        bind.icon.setImageResource(iconRes)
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
                // A disabled cell stays visible at 30% opacity and loses its click listener.
                root.alpha = 0.3f
            }
        } ?: run {
            // No view is bound yet, so the state is passed to the base class through setClickable.
            setClickable(isEnabled)
        }
    }

    override fun updateItem(iconRes: Int, textRes: Int) {
        // textRes is not used by this item.
        iconView?.setImageResource(iconRes) ?: run {
            this.iconRes = iconRes
        }
    }
}
