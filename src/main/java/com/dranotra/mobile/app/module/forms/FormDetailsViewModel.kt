package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.Form

/**
 * A form with its components, as the form and submission screens show it.
 */
class FormDetailsViewModel(form: Form) {

    val id: String = form.id
    val name: String = form.name
    val isAnonymous: Boolean = form.isAnonymous
    /**
     * The components in display order; components of an unknown type, or missing what their type
     * needs, are left out.
     */
    val componentViewModels: List<FormComponentViewModel.Component> =
        form.components.mapNotNull { FormComponentViewModel(it).viewModel }
}
