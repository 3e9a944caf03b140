/*
 * Binds a selectable function row. A null functionName shows the all-functions label instead, the
 * last row gets a full-width divider instead of the inset one, and a tap on the root runs action.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FunctionCellBinding

class FunctionCell(private val functionName: String?, private val isLastItem: Boolean = false, private val action: () -> Unit)
    : ViewItem(R.layout.function_cell) {

    override fun bind(view: View) {
        val bind = DataBindingUtil.findBinding<FunctionCellBinding>(view) ?: FunctionCellBinding.bind(view)

        // A null name falls back to the calendar_all_functions_label string.
        bind.functionLabel.text = functionName ?: view.context.getString(R.string.calendar_all_functions_label)
        if (isLastItem) {
            bind.dividerFull.visibility = View.VISIBLE
            bind.dividerWithMargin.visibility = View.GONE
        } else {
            bind.dividerFull.visibility = View.GONE
            bind.dividerWithMargin.visibility = View.VISIBLE
        }
        bind.rootView.setOnClickListener {
            action.invoke()
        }
    }

}
