/*
 * Serves as the base for the app's fragments, tying them to the host activity's navigation, the
 * application-wide model and shared keyboard and error dialog helpers. onAttach keeps the host as
 * fragmentNavigation when it implements that interface. onCreate restores saved state through
 * Icepick and reads the fragment's stack index from its arguments. onResume then reports that
 * index to the host. isBindable lets subclasses check that the fragment, its activity and the
 * model are still usable before touching views.
 */
package com.dranotra.mobile.app.common.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.module.main.FragmentNavigation
import com.dranotra.mobile.app.module.main.MainActivity
import icepick.Icepick
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

open class FAFragment: Fragment(), FAPresenter.ViewInterface {

    // region Companions
    companion object {
        /**
         * Argument key under which the fragment's stack index is stored; onCreate reads it.
         */
        const val ARGS_INSTANCE = "com.flex-appeal.argsInstance"
    }
    // endregion

    // region Properties
    open fun getBackIcon(): Int {
        return R.drawable.ic_round_arrow_back
    }

    /**
     * Defaults to 0, which is also what onCreate gets when arguments exist but lack this key.
     */
    var fragmentStackIndex: Int = 0

    val model: Model
        get() {
            // Throws when the fragment has no activity, so code outside the attached lifecycle
            // needs isBindable first.
            return (activity!!.application as com.dranotra.mobile.app.Application).model
        }

    fun isBindable(): Boolean {
        if(isDetached) return false
        if(isRemoving) return false
        // Must stay ahead of the model check, since the model getter dereferences activity with !!
        // and would throw.
        if(activity == null) return false
        if(activity!!.isFinishing) return false
        if(!model.isValid()) return false
        return true
    }

    /**
     * Set only when the host implements FragmentNavigation; otherwise it stays uninitialized and
     * onResume skips the callback.
     */
    lateinit var fragmentNavigation: FragmentNavigation

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if(activity is FragmentNavigation) {
            fragmentNavigation = activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Icepick.restoreInstanceState(this, savedInstanceState);
        arguments?.let {
            fragmentStackIndex = it.getInt(ARGS_INSTANCE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Icepick writes its fields before the superclass saves, and onCreate restores them before
        // reading the arguments.
        Icepick.saveInstanceState(this, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        if(this::fragmentNavigation.isInitialized) {
            fragmentNavigation.fragmentLoaded(fragmentStackIndex)
        }
    }

    open fun resumeFragmentLifecycleEvent() {
    }

    open fun willAppear() {
    }

    open fun tabHostTabTouchedWhileAlreadyActive() {
    }
    // endregion

    // region Keyboard. Keyboard.Open and Keyboard.Dismiss
    fun openKeyboard() {
        activity?.let {
            val inputMethodManager = it?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Without a focused view the keyboard is not requested at all.
            it.currentFocus?.let { focus ->
                inputMethodManager.showSoftInput(focus, InputMethodManager.SHOW_FORCED)
            }
        }
    }

    fun dismissKeyboard() {
        activity?.let {
            val inputMethodManager = it?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            activity?.currentFocus?.let {
                // No hide flags, so a keyboard that was shown explicitly, such as with
                // SHOW_FORCED from openKeyboard, is also closed.
                inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }
    // endregion

    override fun showErrorDialog(message: String) {
        // Errors are shown only when the host is MainActivity; any other host drops the message.
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).showErrorDialog(message)
        }
    }

    override fun showErrorDialog(message: Int) {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).showErrorDialog(message)
        }
    }

    // region Keyboard listener
    interface OnKeyboardStateChangeListener{
        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }

    open fun attachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        activity?.let {
            KeyboardVisibilityEvent.setEventListener(it,
                    object : KeyboardVisibilityEventListener {
                        override fun onVisibilityChanged(isOpen: Boolean) {
                            // Changes while the fragment is hidden or has no visible view are
                            // ignored.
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
            )
        }
    }
    // endregion
}
