/*
 * Renders one course module row: it binds the layout, fills in the title and the items-and-points
 * summary, indents sub-section rows, picks the icon by module type and sets the divider, then
 * switches the progress indicator between in-progress, completed and locked. bind first resets the
 * indicator to its in-progress look, and only then applies the completed or locked state. A click
 * always calls the supplied action.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail.cells

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.dranotra.mobile.app.databinding.ElearningModuleCellBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper

class ModuleCell(
    private val title: String,
    private val moduleType: CourseModuleType,
    private val pointsCompleted: Int,
    private val points: Int,
    private val items: Int,
    private val locked: Boolean,
    private val isSubSection: Boolean,
    private val lastInSubSection: Boolean,
    private val hideDivider: Boolean,
    val completed: Boolean,
    private val action: () -> Unit
) : ViewItem(R.layout.elearning_module_cell) {

    private lateinit var binding: ElearningModuleCellBinding

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only when none exists, so
        // binding the same view again does not build a second binding.
        binding = DataBindingUtil.findBinding(view) ?: ElearningModuleCellBinding.bind(view)

        // The completed and locked branches only hide or show some indicator children, so without
        // this reset a view last shown as completed or locked would keep that look when bound to
        // an in-progress module.
        setupInitialState(view)

        binding.title.text = title
        binding.subText.text = ElearningHelper.formatItemsAndPoints(
            view.context, pointsCompleted, points, items, moduleType
        )

        // Sub-section rows indent both the module group and the divider by
        // activity_horizontal_margin, and top-level rows use 0.
        val indent = view.context.getIndent()
        (binding.moduleGroup.layoutParams as LinearLayout.LayoutParams).leftMargin = indent
        (binding.divider.layoutParams as LinearLayout.LayoutParams).leftMargin = dividerIndent(indent)
        binding.visual.setImageResource(getIcon())
        binding.divider.visibility = dividerVisibility()

        // Completed is checked first, so a module that is both completed and locked shows the
        // completed indicator; if it is neither, the reset state stays.
        if (completed)
            setupAsCompleted(view)
        else if (locked)
            setupAsLocked(view)

        // The action is attached even for locked modules.
        view.setOnClickListener { action() }
    }

    private fun setupInitialState(view: View) {
        binding.progressIndicator.indicatorCompleted.visibility = View.GONE
        binding.progressIndicator.indicatorLocked.visibility = View.GONE
        ImageViewCompat.setImageTintList(
            binding.progressIndicator.indicator,
            ColorStateList.valueOf(ColorUtil.getMainColor())
        )
        binding.progressIndicator.indicator.visibility = View.VISIBLE
        binding.progressIndicator.progressBar.visibility = View.VISIBLE
    }

    private fun setupAsCompleted(view: View) {
        binding.progressIndicator.progressBar.visibility = View.GONE
        binding.progressIndicator.indicator.visibility = View.GONE
        binding.progressIndicator.indicatorCompleted.visibility = View.VISIBLE
    }

    private fun setupAsLocked(view: View) {
        binding.progressIndicator.progressBar.visibility = View.GONE
        binding.progressIndicator.indicator.visibility = View.GONE
        binding.progressIndicator.indicatorLocked.visibility = View.VISIBLE
    }

    @DrawableRes
    private fun getIcon(): Int {
        // Only QUIZ gets the quiz icon, and every other type falls back to the text icon.
        return when (moduleType) {
            CourseModuleType.QUIZ -> R.drawable.ic_quizmodule
            else -> R.drawable.ic_textmodule
        }
    }

    private fun dividerVisibility(): Int {
        // INVISIBLE keeps the divider's space, so hiding it does not change the row height.
        return if (hideDivider) View.INVISIBLE else View.VISIBLE
    }

    private fun dividerIndent(defaultIndent: Int): Int {
        return if (lastInSubSection) 0 else defaultIndent
    }

    /**
     * This is declared as an extension on Context so it can read this cell's isSubSection while
     * resolving the dimension from the view's resources.
     */
    private fun Context.getIndent(): Int {
        return if (isSubSection) resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) else 0
    }
}
