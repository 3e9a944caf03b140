package com.dranotra.mobile.app.common.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ColorUtil
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Base of every activity of the app: the app's model, the branded status bar and toolbar, the
 * toolbar set up as action bar, the soft keyboard, and the closing animations.
 */
open class BaseActivity : AppCompatActivity() {

    // region Properties
    /**
     * The model of the running app. A new model is made on logout (Application.recreateModel), so
     * it is read on each access.
     */
    val model: Model
        get() = Application.getInstance().model

    /** The app object, which counts the activities in the foreground. */
    val app: Application
        get() = application as Application

    // Callers read the model both as a property (model) and through a getter call (getModel()),
    // which Kotlin does not allow on a Kotlin property; this gives the call form, under another
    // JVM name than the property's getter.
    @JvmName("modelValue") fun getModel(): Model = model

    /**
     * When true (the default) the status bar takes the organisation's darker main colour;
     * otherwise it is white with dark icons. Setting it applies it at once.
     */
    var useBrandingForStatusBar: Boolean = true
        set(value) {
            field = value
            applyStatusBarColor()
        }

    /**
     * When true (the default) setupToolbar paints the toolbar in the organisation's main colour;
     * otherwise the toolbar keeps its layout colours. Set it before setupToolbar.
     */
    var useBrandingForToolbar: Boolean = true

    // The flags are set both as properties and through setter calls; these give the call form,
    // under other JVM names than the properties' setters.
    @JvmName("useBrandingForStatusBarValue") fun setUseBrandingForStatusBar(useBranding: Boolean) {
        useBrandingForStatusBar = useBranding
    }

    @JvmName("useBrandingForToolbarValue") fun setUseBrandingForToolbar(useBranding: Boolean) {
        useBrandingForToolbar = useBranding
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarColor()
    }

    private fun applyStatusBarColor() {
        val window = window ?: return
        if (useBrandingForStatusBar) {
            window.statusBarColor = ColorUtil.getDarkerMainColor()
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.fa_white)
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    // region Toolbar
    /**
     * Makes the toolbar the action bar. A titleId of 0 leaves the title empty (the screen sets it
     * later through supportActionBar). homeButtonEnabled shows the home button, which
     * onOptionsItemSelected turns into a back press; closeIcon shows it as a cross instead of a
     * back arrow, for screens that open as a modal.
     */
    fun setupToolbar(toolbar: Toolbar, titleId: Int, homeButtonEnabled: Boolean, closeIcon: Boolean = false) {
        if (useBrandingForToolbar) {
            toolbar.setBackgroundColor(ColorUtil.mainColor)
        }
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.title = if (titleId != 0) getString(titleId) else ""
            it.setDisplayHomeAsUpEnabled(homeButtonEnabled)
            it.setHomeButtonEnabled(homeButtonEnabled)
            if (homeButtonEnabled) {
                it.setHomeAsUpIndicator(if (closeIcon) R.drawable.ic_close_black_24dp else R.drawable.ic_round_arrow_back)
            }
        }
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    // endregion

    // region Closing
    /**
     * Finishes the screen that was opened as a modal (sliding up): it slides down over the
     * screen below, which stays still.
     */
    open fun finishWithModalAnimation() {
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }

    /**
     * Finishes the screen that was pushed from the right: it slides out to the right.
     */
    open fun finishWithSlideOutAnimation() {
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }
    // endregion

    // region Errors
    /**
     * A plain error dialog with an OK button. Fragments hosted by MainActivity show their errors
     * through these.
     */
    open fun showErrorDialog(message: String) {
        if (isFinishing) return
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    open fun showErrorDialog(message: Int) {
        showErrorDialog(getString(message))
    }

    /**
     * Title and negative button are optional; the negative button only closes the dialog.
     */
    fun showDialog(
        title: String? = null,
        message: String,
        buttonPositive: String,
        buttonNegative: String? = null,
        @StyleRes theme: Int = R.style.AlertDialogTheme,
        action: (() -> Unit)? = null
    ) {
        val alertDialog = AlertDialog.Builder(this, theme)
            .setMessage(message)
            .setPositiveButton(buttonPositive) { _, _ -> action?.invoke() }
        if (title != null) {
            alertDialog.setTitle(title)
        }
        if (buttonNegative != null) {
            alertDialog.setNegativeButton(buttonNegative) { _, _ -> }
        }
        alertDialog.show()
    }
    // endregion

    // region Keyboard
    fun showKeyboard() {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // showSoftInput needs a target view, so nothing opens when no view has focus.
        currentFocus?.let {
            inputMethodManager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun hideKeyboard() {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus ?: window?.decorView ?: return
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    interface OnKeyboardStateChangeListener {
        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }

    /**
     * Only one listener per activity is kept by the library, so attaching replaces any earlier
     * one.
     */
    fun attachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        KeyboardVisibilityEvent.setEventListener(this,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    if (isOpen) {
                        keyboardStateChangeListener.onKeyboardOpened()
                    } else {
                        keyboardStateChangeListener.onKeyboardClosed()
                    }
                }
            })
    }
    // endregion

    /**
     * Enables or disables a view group and every view in it, for instance while a request runs.
     * A null viewGroup means the whole content view of the activity.
     */
    fun enableDisableViewGroup(viewGroupEnabled: Boolean, viewGroup: ViewGroup?) {
        val group = viewGroup ?: findViewById<ViewGroup>(android.R.id.content) ?: return
        group.isEnabled = viewGroupEnabled
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) {
                enableDisableViewGroup(viewGroupEnabled, child)
            } else {
                child.isEnabled = viewGroupEnabled
            }
        }
    }
}
