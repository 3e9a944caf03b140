package com.dranotra.mobile.app.data.model.organisation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A workforce-management system linked to the organisation. [flexchangeType] "integrated" means
 * shift exchanges run through that system (PMT); [externalSchedule] means schedules come from it.
 */
data class Integration(
    @SerializedName("name") val name: String?,
    @SerializedName("flexchange_type") val flexchangeType: String?,
    @SerializedName("external_schedule") val externalSchedule: Boolean? = null
) : Serializable {

    /**
     * False when the flag is missing.
     */
    fun hasExternalSchedule(): Boolean = externalSchedule == true
}
