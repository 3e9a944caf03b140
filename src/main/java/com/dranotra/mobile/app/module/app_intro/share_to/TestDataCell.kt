package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DataTextTestCellBinding

/**
 * Shows the raw data another app shared, as text (e.g. its MIME types and URIs), under the other
 * cells; for checking what arrived.
 */
class TestDataCell(
    val text: String
) : ViewItem(R.layout.data_text_test_cell) {

    override fun bind(view: View) {
        // A recycled view already carries a binding, so it is reused and a new one is made only
        // the first time.
        val binding = DataBindingUtil.findBinding<DataTextTestCellBinding>(view) ?: DataTextTestCellBinding.bind(view)
        binding.dataText.text = text
    }
}
