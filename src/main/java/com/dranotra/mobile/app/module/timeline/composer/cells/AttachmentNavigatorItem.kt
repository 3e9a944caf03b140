package com.dranotra.mobile.app.module.timeline.composer.cells

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * A button of the composer's attachment navigator (photos, documents, poll, mention, important,
 * more), drawn collapsed (icon only) or expanded (icon and title). Icon, title and whether it can
 * be tapped are kept here, so a button changed before it is bound shows the change when it is.
 */
abstract class AttachmentNavigatorItem(
    val tag: AttachmentNavigatorTAG,
    @LayoutRes layoutId: Int,
    @DrawableRes var iconRes: Int,
    @StringRes var titleRes: Int,
    isClickable: Boolean = true,
    val action: () -> Unit
) : ViewItem(layoutId) {

    /**
     * Kept apart from the row so the state survives until the next bind.
     */
    private var clickable: Boolean = isClickable

    /** Whether the button can be tapped; a disabled button is dimmed. */
    val isClickable: Boolean
        get() = clickable

    /**
     * Enables or disables the button: stored for the next bind and applied to a bound row at once.
     */
    var isEnabled: Boolean
        get() = clickable
        /**
         * Renamed for the JVM because the default name setEnabled(Boolean) clashes with the
         * abstract setEnabled below.
         */
        @JvmName("changeEnabled")
        set(value) {
            // The state is stored first, then applied to the row, so a later bind shows the same
            // state.
            setClickable(value)
            setEnabled(value)
        }

    /** Stores the tappable state without touching a bound row. */
    fun setClickable(isClickable: Boolean) {
        clickable = isClickable
    }

    /** Applies the tappable state to the bound row (or stores it while unbound). */
    abstract fun setEnabled(isEnabled: Boolean)

    /** Shows another icon and title; collapsed buttons have no title and ignore [textRes]. */
    abstract fun updateItem(@DrawableRes iconRes: Int, @StringRes textRes: Int = 0)
}
