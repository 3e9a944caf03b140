package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem

/*
 * The form list changes of the submitted-form screen; see FormComponentListHelpers.
 */

internal fun BasicRecyclerAdapter<ViewItem>.updateDropdownComponent(id: String, component: ViewItem) =
    com.dranotra.mobile.app.module.forms.details.updateDropdownComponent(this, id, component)

internal fun BasicRecyclerAdapter<ViewItem>.updateDateTimeComponent(id: String, component: ViewItem) =
    com.dranotra.mobile.app.module.forms.details.updateDateTimeComponent(this, id, component)

internal fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() =
    com.dranotra.mobile.app.module.forms.details.clearFocusOnAllInputViews(this)
