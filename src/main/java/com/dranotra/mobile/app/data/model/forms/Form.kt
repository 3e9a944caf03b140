package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A form the user can fill in (GET /v1/organisations/{org}/users/me/forms[/{id}]). [color] is a
 * colour string such as "#FF8800" and [icon] an image url, both for the list row. An anonymous
 * form sends no name with its submissions. The list gives the forms without their components;
 * the detail call gives them in display order.
 */
data class Form(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("is_anonymous") val isAnonymous: Boolean = false,
    @SerializedName("components") val components: List<FormComponent> = emptyList()
) : Serializable
