/*
 * Gives bottom sheet dialogs helpers to show and hide the soft keyboard and to pass keyboard
 * visibility changes to a caller's listener. Every helper goes through the host activity, so a
 * call does nothing while the sheet has none. Calling detachKeyboardListener after
 * attachKeyboardListener puts an ignoring listener in place of the forwarding one, which stops
 * further callbacks.
 */
package com.dranotra.mobile.app.common.fragment

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

open class FABottomSheetDialogFragment: BottomSheetDialogFragment() {

    // region Keyboard variables
    interface OnKeyboardStateChangeListener{
        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }
    // endregion

    fun openKeyboard() {
        activity?.let {
            // toggleSoftInput flips the keyboard state instead of only showing it, so calling this
            // while the keyboard is already up can hide it.
            val inputMethodManager = it?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    fun dismissKeyboard() {
        if(activity != null) {
            val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Without a focused view there is no window token to hide from, so nothing happens.
            if(activity?.currentFocus != null) {
                imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            }
        }
    }

    // region Keyboard listener
    open fun attachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        activity?.let {
            KeyboardVisibilityEvent.setEventListener(it,
                object : KeyboardVisibilityEventListener {
                    override fun onVisibilityChanged(isOpen: Boolean) {
                        // Changes that arrive while the sheet is hidden or not yet shown are
                        // dropped and never reach the listener.
                        if(!isVisible) return
                        if(isOpen) {
                            keyboardStateChangeListener.onKeyboardOpened()
                        }
                        else {
                            keyboardStateChangeListener.onKeyboardClosed()
                        }
                    }
                });
        }
    }

    open fun detachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        activity?.let {
            // Replaces the active listener with one that ignores visibility changes
            KeyboardVisibilityEvent.setEventListener(it,
                object : KeyboardVisibilityEventListener {
                    override fun onVisibilityChanged(isOpen: Boolean) {}
                }
            );
        }
    }
    // endregion
}
