package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * One screen (page) of a module with its components in display order. Unpublished screens are
 * not shown, though their quiz answers are still sent.
 */
data class ModuleScreen(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("published") val published: Boolean,
    @SerializedName("components") val components: List<ModuleComponent>,
) {

    /**
     * The screen's question: its first quiz component, or null on a screen without one. It is the
     * same object as in components, so marking it selected or evaluated shows in both.
     */
    val quiz: ModuleComponent?
        get() = components.firstOrNull { it.type == ModuleComponentParameterType.QUIZ }

    /**
     * The component with the given id on this screen, or null.
     */
    fun getModuleById(id: String): ModuleComponent? = components.firstOrNull { it.id == id }
}
