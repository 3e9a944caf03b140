/*
 * Shows a tinted message chip that slides down and fades in on show, and slides up and fades out
 * on hide. The chip is inflated once, when the view is built. show sets the text, starts the entry
 * animation, then replaces the click listener with the given action. hide only runs the exit
 * animation. Both use one animator routine that first snaps the chip to its start pose, so a
 * repeated call restarts from a known position.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.TopChipMessageBinding

class OTTopChip @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout editor uses the theme's primary color instead of ColorUtil. This is declared
     * before the init block, so it is already set when the chip is tinted.
     */
    private val mainColor = if(isInEditMode) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtil.mainColor
    private lateinit var binding: TopChipMessageBinding

    init { init(context) }

    private fun init(context: Context) {
        val binding: TopChipMessageBinding
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = TopChipMessageBinding.inflate(inflater, this, true)
        this.binding = binding
        binding.newMessageChip.backgroundTintList = ColorStateList.valueOf(mainColor)
    }

    fun show(@StringRes resId: Int, action: () -> Unit) {
        val string = binding.newMessageChip.context.getString(resId)
        show(string, action)
    }

    fun show(message: String, action: () -> Unit) {
        binding.newMessageChip.text = message
        showChip()
        binding.newMessageChip.setOnClickListener {
            action()
        }
    }

    fun hide() {
       showChip(false)
    }

    /**
     * The hidden offset is the negative chip height, so a 48 px chip moves from -48 to 0 on show
     * and from 0 to -48 on hide, over 200 ms with a mild overshoot.
     */
    private fun showChip(show: Boolean = true) {
        binding.newMessageChip.animate()
            .translationY(if (show) 0F else 0F - binding.newMessageChip.height)
            .alpha(if (show) 1F else 0F)
            .setDuration(200)
            .setInterpolator(OvershootInterpolator(.7F))
            .withStartAction {
                if (show) {
                    binding.newMessageChip.visibility = View.VISIBLE
                    binding.newMessageChip.translationY = 0F - binding.newMessageChip.height
                    binding.newMessageChip.alpha = 0F
                } else {
                    binding.newMessageChip.translationY = 0F
                    binding.newMessageChip.alpha = 1F
                }
            }
            .withEndAction {
                // Visibility becomes GONE only after the exit ends, so the fade can be seen, and
                // the show start action sets it back to VISIBLE.
                if (!show) {
                    binding.newMessageChip.visibility = View.GONE
                }
            }
            .start()
    }
}
