/*
 * Provides a toolbar view that inflates its layout into itself and sets up a title, a text menu
 * item and a close icon from XML attributes at construction. The constructor's init block runs
 * init, which creates the binding every other method uses, then applies the attributes once. The
 * public setters change the same child views afterwards, so calls made after inflation override
 * the XML values.
 */
package com.dranotra.mobile.app.module.app_intro.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FaLoginToobarBinding

class FALoginToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned by init during construction, before any setter can be called from outside.
     */
    private lateinit var binding: FaLoginToobarBinding

    init {
        init(context, attrs)
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this toolbar. When
     * attrs is null nothing else runs, and visibilities, title, icon and tint stay as the layout
     * file defines them.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FaLoginToobarBinding.inflate(inflater, this, true)
        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FALoginToolbar)
            val showMenuItem: Boolean = styledAttrs.getBoolean(R.styleable.FALoginToolbar_toolbarWithMenu, false)
            val menuItemLabelId: Int = styledAttrs.getResourceId(R.styleable.FALoginToolbar_toolbarMenuLabel, 0)
            val showCloseButton: Boolean = styledAttrs.getBoolean(R.styleable.FALoginToolbar_toolbarWithClose, false)
            val closeButtonThemed: Boolean = styledAttrs.getBoolean(R.styleable.FALoginToolbar_toolbarThemedClose, false)
            val closeButtonDrawableId: Int = styledAttrs.getResourceId(R.styleable.FALoginToolbar_toolbarCloseIcon, 0)
            val titlelabelId: Int = styledAttrs.getResourceId(R.styleable.FALoginToolbar_toolbarTitle, 0)
            // All values are copied out before recycle, because a TypedArray must not be read
            // after it is returned.
            styledAttrs.recycle()

            // Menu and close button visibility
            binding.menuItem.visibility = if (showMenuItem) View.VISIBLE else View.GONE
            binding.closeBtn.visibility = if (showCloseButton) View.VISIBLE else View.GONE
            // A label id of 0 means the attribute was absent, so the layout's own text is kept.
            // The title, by contrast, is cleared to an empty string.
            if (menuItemLabelId != 0) {
                binding.menuItem.text = resources.getString(menuItemLabelId)
            }
            // In the layout editor preview isInEditMode is true, so the colorPrimary resource is
            // used instead of ColorUtil.
            binding.menuItem.setTextColor(if (isInEditMode) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtil.getButtonColor())

            // Title label
            binding.title.text = if (titlelabelId != 0) resources.getString(titlelabelId) else ""

            // Close button
            setCloseBtnDrawable(closeButtonDrawableId)
            themedCloseBtn(closeButtonThemed)
        }
    }

    /**
     * A resource of 0, such as an absent toolbarCloseIcon attribute, falls back to the black close
     * icon.
     */
    fun setCloseBtnDrawable(@DrawableRes resource: Int) {
        if (resource != 0) {
            binding.closeBtn.setImageResource(resource)
        } else {
            binding.closeBtn.setImageResource(R.drawable.ic_close_black_24dp)
        }
    }

    /**
     * A themed icon takes the link color, or colorPrimary in the editor preview. Otherwise it
     * takes the black primary text color.
     */
    fun themedCloseBtn(themed: Boolean) {
        binding.closeBtn.setColorFilter(
            if (themed)
                if (isInEditMode) ContextCompat.getColor(getContext(), R.color.colorPrimary) else ColorUtil.getLinkColor()
            else ContextCompat.getColor(getContext(), R.color.fa_text_color_black_primary)
        )
    }

    /**
     * GONE rather than INVISIBLE, so a hidden item takes no layout space.
     */
    fun showMenuButton(shouldShow: Boolean) {
        binding.menuItem.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun enableMenuButton(shouldEnable: Boolean) {
        binding.menuItem.isEnabled = shouldEnable
    }

    fun setMenuItemClickListener(callback: () -> Unit) {
        binding.menuItem.setOnClickListener { callback() }
    }

    fun setCloseBtnClickListener(callback: () -> Unit) {
        // Registering a close listener always shows the button, even when toolbarWithClose was
        // false.
        binding.closeBtn.visibility = View.VISIBLE
        binding.closeBtn.setOnClickListener { callback() }
    }
}
