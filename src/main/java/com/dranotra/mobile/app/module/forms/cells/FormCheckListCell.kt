/*
 * Renders a multi-select question whose options are FormCheckBoxCell rows in a nested list, and
 * tracks the chosen option ids. In bind it builds one row per available option, checked when its
 * id is already selected; a tap on a row toggles that id, clears any shown error and reports the
 * ids through action. Completion is judged from the rows' own checked flags, so the question stays
 * incomplete while any required option is unchecked. showError toggles the question's error label
 * and passes the flag on to required rows only.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.databinding.FormChecklistCellBinding
import com.dranotra.mobile.app.module.forms.FormRequiredOptionViewModel

class FormCheckListCell(
    val id: String,
    private val title: String?,
    private val description: String? = null,
    private val availableOptions: List<FormRequiredOptionViewModel>,
    private var selectedOptionIds: MutableList<String> = mutableListOf(),
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val action: (selectedOptionIds: List<String>) -> Unit
) : RequiredViewItem(R.layout.form_checklist_cell) {

    private lateinit var binding: FormChecklistCellBinding
    private val adapter = BasicRecyclerAdapter<FormCheckBoxCell>()

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: FormChecklistCellBinding.bind(view)

        binding.questionTitle.text = if (isRequired) {
            buildSpannedString {
                append(title)

                val color = ContextCompat.getColor(view.context, R.color.system_red)

                inSpans(ForegroundColorSpan(color)) {
                    append(" *")
                }
            }
        } else title

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)

        // Rows are rebuilt on every bind, so their checked state comes from selectedOptionIds,
        // which the tap handler keeps in step with each row's own toggle.
        adapter.replaceItems(availableOptions.map { option ->
            FormCheckBoxCell(option.value, selectedOptionIds.contains(option.id), option.required, false) {
                if (selectedOptionIds.contains(option.id)) {
                    selectedOptionIds.remove(option.id)
                } else {
                    selectedOptionIds.add(option.id)
                }
                // For example, with the error shown, a user ticks a required option: the row first
                // flips to checked and draws filled, then this hides the label and calls
                // showError(false) on each required row, which redraws the rest as plain empty
                // boxes.
                if (showError) showError(false) // Clear the error once an option is toggled

                action(selectedOptionIds)
            }
        })

        showError(showError)
    }

    override fun isRequired(): Boolean = isRequired

    /**
     * For example, two required options with one ticked gives true; optional options never count.
     */
    override fun isNotCompleted(): Boolean = anyUncheckedRequiredOptions(adapter)

    override fun showError(showError: Boolean) {
        this.showError = showError

        if (!::binding.isInitialized) return

        binding.questionErrorLabel.visibility = if (showError) View.VISIBLE else View.GONE
        showErrorForAllRequiredOptions(adapter, showError)
    }

    private fun showErrorForAllRequiredOptions(adapter: BasicRecyclerAdapter<FormCheckBoxCell>, shouldShowError: Boolean) {
        adapter.items.filter { it.isRequired }.forEach { it.showError(shouldShowError) }
    }

    private fun anyUncheckedRequiredOptions(adapter: BasicRecyclerAdapter<FormCheckBoxCell>): Boolean {
        return adapter.items.any { cell -> cell.isRequired && !cell.isChecked() }
    }
}
