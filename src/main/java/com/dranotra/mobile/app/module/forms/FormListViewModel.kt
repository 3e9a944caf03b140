package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.Form

/**
 * What a row of the forms list shows of a form.
 */
class FormListViewModel(form: Form) {

    companion object {
        /**
         * Used when the form has no colour of its own.
         */
        const val DEFAULT_COLOR = "#8E8E93"
    }

    val id: String = form.id
    val name: String = form.name
    /**
     * A colour string such as "#FF8800".
     */
    val color: String = form.color ?: DEFAULT_COLOR
    val icon: String? = form.icon
}
