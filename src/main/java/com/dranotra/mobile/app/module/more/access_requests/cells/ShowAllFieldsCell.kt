/*
 * A list row with a single text control, colored with ColorUtil.buttonColor, that runs the
 * caller's action when tapped. It reuses the view's existing binding when one is present.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ShowAllFieldsFormCellBinding

class ShowAllFieldsCell (
    private val action: () -> Unit
): ViewItem(R.layout.show_all_fields_form_cell) {
    override fun bind(view: View) {
        val binder = DataBindingUtil.findBinding<ShowAllFieldsFormCellBinding>(view) ?: ShowAllFieldsFormCellBinding.bind(view)

        binder.textField.setTextColor(ColorUtil.buttonColor)

        // Only the text control takes the tap, not the whole row as in NonEditableCell.
        binder.textField.setOnClickListener {
            action()
        }
    }

}
