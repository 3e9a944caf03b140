/*
 * Shows a tappable row with an icon and a text taken from resource ids, and runs action on each
 * tap. The last row gets an 8 dp bottom margin and the others get none.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.FormExtraViewItemBinding

class FormExtraViewItem(
    private val iconRes : Int,
    private val textRes : Int,
    private var lastItem: Boolean = false,
    val action: () -> Unit
) : ViewItem(R.layout.form_extra_view_item) {

    override fun bind(view: View) {
        val binding: FormExtraViewItemBinding = DataBindingUtil.findBinding(view) ?: FormExtraViewItemBinding.bind(view)

        with(binding) {
            icon.setImageResource(iconRes)
            itemTitle.text = view.context.getString(textRes)

            itemContainer.setOnClickListener {
                action.invoke()
            }

            // The cast requires itemContainer to sit directly in a RecyclerView, and any other
            // parent throws ClassCastException. The margin is set to 0 when the row is not last,
            // since a recycled view keeps its old params.
            val lp: RecyclerView.LayoutParams = itemContainer.layoutParams as RecyclerView.LayoutParams
            lp.bottomMargin = ScreenUtils.dpToPx(if(lastItem) 8f else 0f, view.context)
        }
    }
}
