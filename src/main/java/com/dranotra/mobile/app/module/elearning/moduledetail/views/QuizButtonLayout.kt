/*
 * A LinearLayout that tracks its QuizButton children as a single- or multiple-choice answer group.
 * addView registers each QuizButton and routes its clicks through onClickButton, which toggles the
 * clicked button, clears the others in single-choice mode, and notifies the callback. After
 * grading, setButtonResults colors the buttons and detaches their click listeners. hasAnswers and
 * getAnswers read the selection state.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class QuizButtonLayout : LinearLayout {

    /**
     * Called with this layout, not the clicked button, after every selection change.
     */
    private var listener: ((View) -> Unit)? = null
    var buttons: ArrayList<QuizButton> = arrayListOf()
    var multiple_choice = false
    private var questionID: String? = null

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Clears only the tracking list; the child views stay on screen but are no longer read by
     * getAnswers or setButtonResults.
     */
    fun resetButtons() {
        buttons = ArrayList()
    }

    fun setChangedCallBack(listener: ((View) -> Unit)) {
        this.listener = listener
    }

    /**
     * Buttons are matched by id, so buttons that share an id toggle together. In single-choice
     * mode, tapping B while A is selected selects B and clears A; tapping B again leaves nothing
     * selected.
     */
    private fun onClickButton(v: QuizButton) {
        for (button in buttons) {
            if (button.id == v.id) {
                button.isSelected = !button.isSelected
            }
            if (!multiple_choice && button.id != v.id) {
                button.isSelected = false
            }
        }
        listener?.invoke(this)
    }


    /**
     * Only this one-argument overload registers buttons.
     */
    override fun addView(button: View) {
        super.addView(button)
        if (button is QuizButton) {
            buttons.add(button)
            button.isClickable = true
            button.setOnClickListener {
                onClickButton(it as QuizButton)
            }
        }
    }

    fun setButtonResults(correctOptionIds: List<String>, wrongOptionIds: List<String>?) {
        for (button in buttons) {
            // Correct options turn green whether or not they were chosen. Other buttons turn red
            // only when listed in wrongOptionIds; otherwise they keep their current look.
            val isCorrect = correctOptionIds.contains(button.id)
            if (isCorrect) {
                button.setEvaluated(true)
            } else {
                if (wrongOptionIds?.contains(button.id) == true) {
                    button.setEvaluated(false)
                }
            }
            // Each tracked button stops responding to clicks once results are shown.
            button.isClickable = false
            button.setOnClickListener(null)
        }
    }

    fun setQuestionID(id: String?) {
        questionID = id
    }

    fun setIsMultipleChoice(set: Boolean) {
        multiple_choice = set
    }

    fun hasAnswers(): Boolean {
        return buttons.firstOrNull { it.isSelected } != null
    }

    /**
     * Returns the ids of selected buttons in the order they were added, skipping buttons whose id
     * is null.
     */
    fun getAnswers(): ArrayList<String> {
        val answers = arrayListOf<String>()
        for (button in buttons) {
            val id = button.id
            if (button.isSelected && id != null) {
                answers.add(id)
            }
        }
        return answers
    }

    private fun init() {
    }
}
