/*
 * Provides a rounded button view that inflates a binding holding a text label, a progress spinner,
 * optional start and end icons, and a root view. XML attributes are read once at construction into
 * fields, and the private setup methods copy those fields onto the child views. isBtnEnabled is
 * the live state: it picks the colours and background and gates clicks. setEnabled and setLoading
 * change it. setLoading also cross-fades the spinner against the label and icons over 200 ms.
 */
package com.dranotra.mobile.app.module.app_intro.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FaLoadingButtonViewBinding

class FALoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: FaLoadingButtonViewBinding

    private var buttonTextRes = 0
    private var buttonTextColor = ContextCompat.getColor(context, R.color.fa_white)
    private var buttonDisabledTextColor = ContextCompat.getColor(context, R.color.gray)
    /**
     * In the layout editor this falls back to a colour resource instead of
     * ColorUtil.getButtonColor().
     */
    private var buttonBackgroundTint = if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getButtonColor()
    private var buttonDisabledBackgroundTint = ContextCompat.getColor(context, R.color.light_gray)
    /**
     * This holds only the XML initial value. isBtnEnabled is the state that setEnabled and
     * setLoading change afterwards.
     */
    private var buttonEnabled = true
    private var isDarkRipple = false
    private var isBtnEnabled = true
    private var buttonIconStartRes = 0
    private var buttonIconEndRes = 0

    /**
     * This value is read as sp by setupTextSize.
     */
    private var buttonTextSize = 17

    /**
     * This init block sits after the field declarations, so the defaults above are already set
     * when init reads the attributes over them.
     */
    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        // attachToRoot is true, so the inflated children are added directly to this LinearLayout.
        binding = FaLoadingButtonViewBinding.inflate(
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                this,
                true)

        // When attrs is null, as with the one-argument constructor, none of the setup methods run.
        // The child views keep their layout defaults until a public setter is called.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FALoadingButton)
            // Each read falls back to the field's current value when the attribute is absent.
            buttonTextRes = typedArray.getResourceId(R.styleable.FALoadingButton_buttonText, buttonTextRes)
            buttonTextSize = typedArray.getInteger(R.styleable.FALoadingButton_buttonTextSize, buttonTextSize)
            buttonTextColor = typedArray.getColor(R.styleable.FALoadingButton_buttonTextColor, buttonTextColor)
            buttonDisabledTextColor = typedArray.getColor(R.styleable.FALoadingButton_buttonDisabledTextColor, buttonDisabledTextColor)
            buttonBackgroundTint = typedArray.getColor(R.styleable.FALoadingButton_buttonBackgroundTint, buttonBackgroundTint)
            buttonDisabledBackgroundTint = typedArray.getColor(R.styleable.FALoadingButton_buttonDisabledBackgroundTint, buttonDisabledBackgroundTint)
            buttonEnabled = typedArray.getBoolean(R.styleable.FALoadingButton_buttonEnabled, true) // initial value
            buttonIconStartRes = typedArray.getResourceId(R.styleable.FALoadingButton_startIconDrawable, 0)
            buttonIconEndRes = typedArray.getResourceId(R.styleable.FALoadingButton_endIconDrawable, 0)
            val rippleOption = typedArray.getInt(R.styleable.FALoadingButton_rippleOption, 0)
            // Recycling is safe here because every value has already been copied into fields.
            typedArray.recycle()

            setupText()
            setupTextSize()

            // A rippleOption of 1 selects the dark ripple; 0 or any other value selects the light
            // one.
            isDarkRipple = when (rippleOption) {
                1 -> true
                else -> false
            }
            isBtnEnabled = buttonEnabled
            updateButtonUI()
        }
    }

    private fun setupText() {
        // A resource id of 0 means no text, so the label is set to an empty string.
        binding.text.text = if (buttonTextRes != 0) {
            context.resources.getString(buttonTextRes)
        } else {
            ""
        }
    }

    private fun setupTextSize() {
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize.toFloat())
    }

    private fun setupTextColor() {
        binding.text.setTextColor(if (isBtnEnabled) buttonTextColor else buttonDisabledTextColor)
    }

    private fun setupProgressBar() {
        // The spinner always uses the enabled text colour, even when the button is disabled.
        binding.progress.indeterminateDrawable.setTint(buttonTextColor)
    }

    private fun setupBackground() {
        // When disabled, the disabled drawable is used and the ripple choice is ignored.
        binding.rootView.background = ContextCompat.getDrawable(context, if (isBtnEnabled) {
            if (isDarkRipple) {
                R.drawable.background_rounded_corners_white_dark_ripple
            } else {
                R.drawable.background_rounded_corners_white_light_ripple
            }

        } else {
            R.drawable.background_rounded_corners_disabled
        })
    }

    private fun setupBackgroundTint() {
        binding.rootView.backgroundTintList = ColorStateList.valueOf(if (isBtnEnabled) {
            buttonBackgroundTint
        } else {
            buttonDisabledBackgroundTint
        })
    }

    private fun setupIcons() {
        // Setup start icon
        if (buttonIconStartRes != 0) {
            binding.iconStart.visibility = View.VISIBLE
            binding.iconStart.setImageResource(buttonIconStartRes)
            binding.iconStart.imageTintList = ColorStateList.valueOf(
                    if (isBtnEnabled) {
                        buttonTextColor
                    } else {
                        buttonDisabledTextColor
                    })
        } else {
            binding.iconStart.visibility = View.GONE
        }
        // Setup end icon
        if (buttonIconEndRes != 0) {
            binding.iconEnd.visibility = View.VISIBLE
            binding.iconEnd.setImageResource(buttonIconEndRes)
            binding.iconEnd.imageTintList = ColorStateList.valueOf(
                    if (isBtnEnabled) {
                        buttonTextColor
                    } else {
                        buttonDisabledTextColor
                    })
        } else {
            binding.iconEnd.visibility = View.GONE
        }
    }

    /**
     * Text and text size are not applied here; setupText and setupTextSize handle them separately.
     */
    private fun updateButtonUI() {
        setupIcons()
        setupProgressBar()
        setupTextColor()
        setupBackground()
        setupBackgroundTint()
    }

    // region public interface

    fun setTextRes(resId: Int?) {
        // null maps to 0, which setupText renders as empty text.
        buttonTextRes = resId ?: 0
        setupText()
    }

    fun setTextColorRes(colorRes: Int) {
        buttonTextColor = ContextCompat.getColor(context, colorRes)
        setupTextColor()
        // setupIcons runs again so the icon tint follows the new colour.
        setupIcons()
    }

    fun setTextColor(textColor: Int) {
        buttonTextColor = textColor
        setupTextColor()
        setupIcons()
    }

    fun setButtonColorRes(colorRes: Int) {
        buttonBackgroundTint = ContextCompat.getColor(context, colorRes)
        // While the button is disabled, setupBackgroundTint applies the disabled tint. The new
        // colour only appears after setEnabled(true).
        setupBackgroundTint()
    }

    fun setButtonColor(buttonColor: Int) {
        buttonBackgroundTint = buttonColor
        setupBackgroundTint()
    }

    fun setStartIconRes(iconRes: Int?) {
        buttonIconStartRes = iconRes ?: 0
        setupIcons()
    }

    fun setEndIconRes(iconEndRes: Int?) {
        buttonIconEndRes = iconEndRes ?: 0
        setupIcons()
    }

    /**
     * This replaces only the local flag and redraws the icons, spinner, text colour, background
     * and tint.
     */
    override fun setEnabled(enabled: Boolean) {
        isBtnEnabled = enabled
        updateButtonUI()
    }

    /**
     * Loading turns isBtnEnabled off, so clicks are dropped. setLoading(false) turns it back on
     * even after an earlier setEnabled(false). Only the background drawable is refreshed here;
     * tint, text colour and icon tints keep their previous values.
     */
    fun setLoading(loading: Boolean) {
        isBtnEnabled = !loading
        setupBackground()

        // Setup animations
        binding.progress.animate().alpha(if (loading) 1.0f else 0.0f).setDuration(200L).withStartAction {
            if (loading) {
                binding.progress.visibility = View.VISIBLE
            }
        }.withEndAction {
            if (!loading) {
                binding.progress.visibility = View.GONE
            }
        }.start()

        // The label mirrors the spinner: it fades out and becomes GONE while loading, and is made
        // visible before it fades back in.
        binding.text.animate().alpha(if (loading) 0.0f else 1.0f).setDuration(200L).withStartAction {
            if (!loading) {
                binding.text.visibility = View.VISIBLE
            }
        }.withEndAction {
            if (loading) {
                binding.text.visibility = View.GONE
            }
        }.start()

        // Only icons that are set are animated; unset ones stay GONE from setupIcons.
        if (buttonIconStartRes != 0) {
            binding.iconStart.animate().alpha(if (loading) 0.0f else 1.0f).setDuration(200L).withStartAction {
                if (!loading) {
                    binding.iconStart.visibility = View.VISIBLE
                }
            }.withEndAction {
                if (loading) {
                    binding.iconStart.visibility = View.GONE
                }
            }.start()
        }

        if (buttonIconEndRes != 0) {
            binding.iconEnd.animate().alpha(if (loading) 0.0f else 1.0f).setDuration(200L).withStartAction {
                if (!loading) {
                    binding.iconEnd.visibility = View.VISIBLE
                }
            }.withEndAction {
                if (loading) {
                    binding.iconEnd.visibility = View.GONE
                }
            }.start()
        }
    }

    /**
     * The listener is attached to rootView behind a guard, so taps do nothing while disabled or
     * loading. The callback receives rootView, not this button, and a null listener still installs
     * a handler that does nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.rootView.setOnClickListener {
            if (isBtnEnabled && l != null) {
                l.onClick(binding.rootView)
            }
        }
    }
    // endregion
}
