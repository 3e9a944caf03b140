package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.InputFilter
import android.widget.EditText

/**
 * Caps the number of characters that can be typed or pasted into the field, keeping its other
 * input filters.
 */
fun EditText.maxLength(maxLength: Int) {
    // Any earlier length cap is dropped first, so a second call replaces the limit instead of
    // stacking two.
    val others = filters.filterNot { it is InputFilter.LengthFilter }
    filters = (others + InputFilter.LengthFilter(maxLength)).toTypedArray()
}
