/*
 * Renders the header of a collapsible course section. It shows the title and either a
 * completed-over-total progress text or a finished marker. Tapping it flips expanded, calls the
 * supplied action and redraws the chevron. Because expanded is stored on this cell, a later bind
 * draws the chevron from the last toggled value.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ElearningModuleHeaderCellBinding

class SectionHeaderCell(
    val sectionId: String,
    val title: String?,
    val numberOfModulesCompleted: Int,
    val totalModules: Int,
    val finished: Boolean,
    var expanded: Boolean,
    val action: () -> Unit
) : ViewItem(R.layout.elearning_module_header_cell) {

    private lateinit var binding: ElearningModuleHeaderCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: ElearningModuleHeaderCellBinding.bind(view)

        binding.title.text = title
        binding.progressText.text =
            view.context.getString(R.string.elearning_module_section_header_progress, numberOfModulesCompleted, totalModules)

        // Exactly one of progressCompleted and progressText ends up visible.
        if (finished) setUpAsFinished(view) else setUpAsUnfinished(view)
        setupPanelBasedOnExpansion(view)

        view.setOnClickListener {
            // The flip happens before action runs, so code that reads expanded from action sees
            // the new state, and the chevron is redrawn afterwards.
            expanded = !expanded
            action()
            setupPanelBasedOnExpansion(view)
        }
    }

    private fun setUpAsFinished(view: View) {
        binding.progressCompleted.visibility = View.VISIBLE
        binding.progressText.visibility = View.GONE
    }

    private fun setUpAsUnfinished(view: View) {
        binding.progressCompleted.visibility = View.GONE
        binding.progressText.visibility = View.VISIBLE
    }

    /**
     * The item is identified by its section, not by its title or its counts.
     */
    override fun id(): String = sectionId

    private fun setupPanelBasedOnExpansion(view: View) {
        // Chevron is set on bind and on click from the current expanded value.
        val indicator = if (expanded) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up
        binding.indicator.setImageResource(indicator)
    }
}
