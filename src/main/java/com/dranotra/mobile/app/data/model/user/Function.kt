package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A function (job role) of an organisation, such as "Cashier". [isMember] tells whether the current
 * user has it; callers read it both as a field and as a function, so it is a JVM field beside an
 * isMember() function.
 */
data class Function(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("organisation_id") val organizationId: String,
    @SerializedName("is_member")
    @JvmField val isMember: Boolean = false
) : Serializable {

    fun isMember(): Boolean = isMember

    /**
     * The name shown in pickers and lists.
     */
    val displayName: String
        get() = name
}
