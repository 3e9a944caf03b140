/*
 * Module component with typed parameters; evaluated starts false and stays mutable.
 */
package com.dranotra.mobile.app.data.model.elearning

data class ModuleComponent(

    val id: String,

    val type: ModuleComponentParameterType,

    var evaluated: Boolean = false,

    val parameters: ModuleComponentParameter
)
