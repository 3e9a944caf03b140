/*
 * A compound view that inflates a quiz option row and recolors it for three looks: unselected,
 * selected, and graded as correct or wrong. init resolves every color once. setUp stores the
 * option id and text, then goes through setSelected, which swaps the background drawable, tints it
 * and the text when selected, and adjusts the bottom margin via setPressedUI. setEvaluated applies
 * the green or red palette and the 0dp margin but leaves the selected flag alone, so a later
 * setSelected call replaces the graded look.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.QuizButtonLayoutBinding

class QuizButton : LinearLayout {

    /**
     * Assigned in init, which every constructor calls before any other method can use it.
     */
    private lateinit var binding : QuizButtonLayoutBinding

    /**
     * Option identifier that QuizButtonLayout compares to match clicks and to build answer lists;
     * it may stay null.
     */
    var id : String? = null

    /**
     * The public colors are resolved in init; reassigning them affects only later setSelected
     * calls, not the current look.
     */
    var selectedTextColor = 0
    var defaultTextColor = 0
    var defaultBGColor = 0
    var selectedBGColor = 0
    var selectedStrokeColor = 0
    var defaultStrokeColor = 0
    /**
     * The correct and wrong palettes are read only by setEvaluated.
     */
    private var correctTextColor = 0
    private var correctBGColor = 0
    private var correctStrokeColor = 0
    private var wrongTextColor = 0
    private var wrongBGColor = 0
    private var wrongStrokeColor = 0

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToParent set to true, the inflated layout is added as this view's child.
        binding = QuizButtonLayoutBinding.inflate(inflater, this, true)

        correctTextColor = ContextCompat.getColor(context, R.color.system_green)
        correctBGColor = ContextCompat.getColor(context, R.color.system_green_20)
        correctStrokeColor = ContextCompat.getColor(context, R.color.system_green)
        wrongTextColor = ContextCompat.getColor(context, R.color.system_red)
        wrongBGColor = ContextCompat.getColor(context, R.color.system_red_20)
        wrongStrokeColor = ContextCompat.getColor(context, R.color.system_red)

        // The selected background and stroke both derive from this accent color.
        selectedTextColor = ColorUtil.getButtonColor()
        defaultTextColor = ContextCompat.getColor(context, R.color.darkGray)
        // An alpha of 40 out of 255 (about 16% opacity) gives a light tint of the accent, e.g.
        // 0xFF2196F3 becomes 0x282196F3.
        selectedBGColor = ColorUtils.setAlphaComponent(selectedTextColor, 40)
        defaultBGColor = ContextCompat.getColor(context, R.color.fa_white)
        defaultStrokeColor = ContextCompat.getColor(context, R.color.fa_littlelightgray)
        selectedStrokeColor = selectedTextColor
    }

    fun setUp(id: String?, text: String?, selected: Boolean) {
        this.id = id
        binding.quizBtnQuestion.text = text
        // Assigning isSelected runs the overridden setSelected, so the colors and margin update
        // immediately.
        isSelected = selected
    }

    override fun setSelected(set: Boolean) {
        super.setSelected(set)
        val textColor = if (set) selectedTextColor else defaultTextColor
        // The selected resource must inflate to a GradientDrawable, or the cast below throws
        // ClassCastException.
        val bgRes = if (set) R.drawable.quiz_btn_bg_selected else R.drawable.quiz_btn_bg
        binding.quizButtonBasell.background = ContextCompat.getDrawable(context, bgRes)
        // Only the selected state is tinted at runtime; the unselected state keeps the resource's
        // own colors.
        if (set) {
            val bg = binding.quizButtonBasell.background as GradientDrawable
            bg.setStroke(context.resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), selectedStrokeColor)
            bg.setColor(selectedBGColor)
        }
        binding.quizBtnQuestion.setTextColor(textColor)
        setPressedUI(set)
    }

    /**
     * Sets the text view's bottom margin to 3dp when not pressed and 0dp when pressed, converted
     * to pixels for the current density.
     */
    private fun setPressedUI(pressed: Boolean) {
        val marginBottomDp = if(pressed) 0f else 3f
        val marginBottomPxs = ScreenUtils.dpToPx(marginBottomDp, binding.quizButtonBasell.context);
        val buttonLayoutParams = binding.quizBtnQuestion.layoutParams as LinearLayout.LayoutParams
        buttonLayoutParams.setMargins(0, 0, 0, marginBottomPxs)
        // Reassigning layoutParams requests a new layout, which mutating the existing params
        // object with setMargins does not.
        binding.quizBtnQuestion.layoutParams = buttonLayoutParams
        invalidate()
    }

    /**
     * Applies the green or red palette whatever isSelected is.
     */
    fun setEvaluated(correct: Boolean) {
        val textColor = if (correct) correctTextColor else wrongTextColor
        val bgColor = if (correct) correctBGColor else wrongBGColor
        val strokeColor = if (correct) correctStrokeColor else wrongStrokeColor
        binding.quizButtonBasell.background = ContextCompat.getDrawable(context, R.drawable.quiz_btn_bg_selected)
        val bg = binding.quizButtonBasell.background as GradientDrawable
        bg.setStroke(context.resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), strokeColor)
        bg.setColor(bgColor)
        binding.quizBtnQuestion.setTextColor(textColor)

        // Graded buttons always use the pressed 0dp margin.
        setPressedUI(true)
    }
}
