package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * Where an exchange was offered ("created_in" of an activity's meta data): in whole networks or
 * in functions, with the ids of those networks or functions. A type other than the two below
 * matches neither check.
 */
data class ExchangeCreatedIn(
    @SerializedName("type") val type: String?,
    @SerializedName("ids") val ids: List<String> = emptyList(),
) {
    /**
     * The comparison ignores case, so "Function" matches as well. A null type matches neither
     * check, because a null String? never equals a non-null one.
     */
    fun isCreatedInFunction(): Boolean = type.equals(TYPE_FUNCTION, true)

    fun isCreatedInNetwork(): Boolean = type.equals(TYPE_NETWORK, true)

    private companion object {
        const val TYPE_FUNCTION = "function"
        const val TYPE_NETWORK = "network"
    }
}
