/*
 * A list cell that shows the add-new-colleagues button and calls action when the cell's root view
 * is tapped.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.content.res.ColorStateList
import android.view.View

import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.AddNewColleagueCellBinding

class AddNewColleaguesViewItem(val action:()->Unit): ViewItem(R.layout.add_new_colleague_cell) {

    override fun bind(view: View) {
        // A binding already attached to a recycled view is reused, and otherwise one is created
        // from the view.
        val binding = DataBindingUtil.findBinding<AddNewColleagueCellBinding>(view) ?: AddNewColleagueCellBinding.bind(view)
        binding.rootView.setOnClickListener { action() }
        // The text and icon both take ColorUtil.buttonColor, so the button's colour follows that
        // single value.
        binding.addNewColleaguesButtonTextview.setTextColor(ColorUtil.buttonColor)

        ImageViewCompat.setImageTintList(
            binding.addNewColleaguesButtonImageview,
            ColorStateList.valueOf(ColorUtil.buttonColor)
        )
    }
}
