/*
 * Builds a tappable label with an optional icon. init inflates the bound layout into this
 * LinearLayout, then reads the FAButton XML attributes once to set text, icon, colours and
 * typeface. The background tint is chosen in layers, and the favour flags run last, replacing any
 * tint taken from fabBackgroundTint. Enabled state lives in isBtnEnabled: setEnabled writes it and
 * the wrapper installed by setOnClickListener reads it on every tap.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FaButtonViewBinding

open class FAButton : LinearLayout {

    /**
     * Read by the click wrapper at tap time; it starts true, so a new button forwards taps.
     */
    private var isBtnEnabled = true
    private lateinit var binding: FaButtonViewBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        binding = FaButtonViewBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

        // Without attributes, as for a button built in code, no text, icon, colour or tint is
        // applied here.
        if (attrs != null) {
            val styleables = context.obtainStyledAttributes(attrs, R.styleable.FAButton)
            // Missing attributes fall back to style 0, which setTextStyle maps to bold, and to 15
            // sp text.
            val textStyle = styleables.getInt(R.styleable.FAButton_fabTextStyle, 0)
            val textSize = styleables.getInteger(R.styleable.FAButton_fabTextSize, 15)
            // Resource ids default to 0, which each block below treats as not set.
            val text = styleables.getResourceId(R.styleable.FAButton_fabText, 0)
            val icon = styleables.getResourceId(R.styleable.FAButton_fabIcon, 0)
            val textColor = styleables.getResourceId(R.styleable.FAButton_fabTextTint, 0)
            val backgroundTint = styleables.getResourceId(R.styleable.FAButton_fabBackgroundTint, 0)
            // fabBackground defaults to true, so a given tint is applied faint rather than solid.
            val background = styleables.getBoolean(R.styleable.FAButton_fabBackground, true)
            val accent = styleables.getBoolean(R.styleable.FAButton_fabUseAccent, false)
            val favour = styleables.getBoolean(R.styleable.FAButton_fabUseFavour, false)
            setTextStyle(textStyle)
            setTextSize(textSize)

            if (text != 0) {
                binding.text.text = context.resources.getString(text)
            }

            if (icon != 0) {
                binding.icon.setImageResource(icon)
                binding.icon.visibility = View.VISIBLE
            }

            if (textColor != 0) {
                binding.text.setTextColor(ContextCompat.getColor(context, textColor))
                // The same colour tints the icon, so text and icon match.
                binding.icon.setColorFilter(ContextCompat.getColor(context, textColor))
            }

            if (backgroundTint != 0) {
                if (background) {
                    // setAlphaComponent keeps the colour but sets alpha to 23 of 255, about 9%
                    // opacity.
                    binding.rootView.backgroundTintList = (ColorStateList.valueOf(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, backgroundTint), 23)))
                } else {
                    binding.rootView.backgroundTintList = (ColorStateList.valueOf(ContextCompat.getColor(context, backgroundTint)))
                }
            } else {
                // Without fabBackgroundTint the button gets a solid broken_white tint, whatever
                // fabBackground says.
                binding.rootView.backgroundTintList = (ColorStateList.valueOf(ContextCompat.getColor(context, R.color.broken_white)))
            }

            // Because this runs after the tint block, favour overwrites the tint chosen above;
            // accent without favour has no effect.
            if (favour) {
                if (accent) {
                    // isInEditMode is true in the layout preview, where colour resources are used
                    // instead of ColorUtil.buttonColor.
                    binding.rootView.backgroundTintList = (if (isInEditMode) {
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorButton))
                    } else {
                        ColorStateList.valueOf(ColorUtil.buttonColor)
                    })
                    binding.text.setTextColor(Color.WHITE)
                } else {
                    // Non-accent favour gives a faint button-colour background with full
                    // button-colour text; the icon filter is left as it was.
                    binding.rootView.backgroundTintList = (if (isInEditMode) {
                        ColorStateList.valueOf(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.flex_appeal_button), 23))
                    } else {
                        ColorStateList.valueOf(ColorUtils.setAlphaComponent(ColorUtil.buttonColor, 23))
                    })
                    binding.text.setTextColor(if (isInEditMode) {
                        ContextCompat.getColor(context, R.color.colorButton)
                    } else {
                        ColorUtil.buttonColor
                    })
                }
            }

            styleables.recycle()
        }
    }

    /**
     * Takes a colour resource id, not a colour int, and unlike fabTextTint it leaves the icon
     * untouched.
     */
    fun setTextColor(color: Int) {
        binding.text.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTextStyle(style: Int) {
        // 0 gives bold, 1 sans-serif-medium, and 2 or any other value the default face.
        binding.text.typeface = when (style) {
            0 -> Typeface.DEFAULT_BOLD
            1 -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
            2 -> Typeface.DEFAULT
            else -> Typeface.DEFAULT
        }
    }

    fun setTextSize(size: Int) {
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    fun setText(resId: Int) {
        setText(context.getString(resId))
    }

    fun setText(string: String) {
        binding.text.text = string
    }

    /**
     * Makes the icon visible, as init does only when fabIcon is set.
     */
    fun setIcon(resId: Int) {
        binding.icon.setImageResource(resId)
        binding.icon.visibility = View.VISIBLE
    }

    /**
     * Records the flag and dims text and icon to 30% alpha; taps are held back by the wrapper in
     * setOnClickListener.
     */
    override fun setEnabled(enabled: Boolean) {
        isBtnEnabled = enabled
        binding.text.alpha = if (enabled) 1.0f else 0.3f
        binding.icon.alpha = if (enabled.not()) 0.3f else 1.0f
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // isBtnEnabled is checked on each tap, so later setEnabled calls take effect without
        // registering again; the listener receives binding.rootView as the clicked view, and a
        // null listener leaves a wrapper that does nothing.
        binding.rootView.setOnClickListener {
            if (isBtnEnabled) {
                listener?.onClick(binding.rootView)
            }
        }
    }
}
