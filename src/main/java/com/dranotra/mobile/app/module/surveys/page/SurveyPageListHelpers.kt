package com.dranotra.mobile.app.module.surveys.page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Takes the focus from every text field of the survey page, e.g. after a tap outside them.
 */
internal fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() =
    com.dranotra.mobile.app.module.forms.details.clearFocusOnAllInputViews(this)
