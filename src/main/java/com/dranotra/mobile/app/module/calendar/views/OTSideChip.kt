/*
 * Provides a card-style chip whose label uses the app's main color and which slides in from or out
 * to the right edge with a short fade. Both show and hide go through one animation routine. Taps
 * on the inner card are forwarded to a lambda supplied by the caller.
 */
package com.dranotra.mobile.app.module.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SideChipMessageBinding

class OTSideChip : LinearLayout {
    private lateinit var binding: SideChipMessageBinding

    /**
     * In the layout editor preview the theme's primary color is used instead of
     * ColorUtil.mainColor. It is initialized before the constructor body runs init, which reads
     * it.
     */
    private var mainColor = if (isInEditMode) {
        ContextCompat.getColor(context, R.color.colorPrimary)
    } else {
        ColorUtil.mainColor
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = SideChipMessageBinding.inflate(inflater, this, true)

        binding.label.setTextColor(mainColor)
    }

    /**
     * Listens on the inner card rather than on this layout itself.
     */
    fun setOnClickListener(action: () -> Unit) {
        binding.cardView.setOnClickListener {
            action()
        }
    }

    fun show() {
        showChip(true)
    }

    fun hide() {
        showChip(false)
    }

    // Slides the card in from / out to the right edge while fading it
    private fun showChip(visible: Boolean = true) {
        // The hidden offset is the card's current width. For example, width 120 px hides to
        // translationX 120 with alpha 0 over 200 ms, while a card not yet laid out has width 0 and
        // only fades.
        binding.cardView.animate().translationX(if (visible) 0f else 0f + binding.cardView.width).alpha(if (visible) 1f else 0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                // Sets the opposite end state first: a card being shown starts one width to the
                // right and transparent, and one being hidden starts at rest and opaque.
                if (visible) {
                    binding.cardView.visibility = View.VISIBLE
                    binding.cardView.translationX = 0f + binding.cardView.width
                    binding.cardView.alpha = 0f
                } else {
                    binding.cardView.translationX = 0f
                    binding.cardView.alpha = 1f
                }
            }
            .withEndAction {
                if (!visible) {
                    // GONE is set only after the hide finishes, so the slide-out stays visible.
                    binding.cardView.visibility = View.GONE
                }
            }
            .start()
    }
}
