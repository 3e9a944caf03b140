package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormComponent

/**
 * A choice of a dropdown question: its id, which the answer holds, and its label.
 */
class FormOptionViewModel(option: FormComponent.Option) {

    val id: String = option.id
    val value: String = option.label
}
