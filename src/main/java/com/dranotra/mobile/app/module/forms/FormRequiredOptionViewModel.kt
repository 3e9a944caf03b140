package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormComponent

/**
 * An item of a checklist question: its id, which the answer holds, its label, and whether it
 * must be ticked.
 */
class FormRequiredOptionViewModel(option: FormComponent.Option) {

    val id: String = option.id
    val value: String = option.label
    val required: Boolean = option.isRequired
}
