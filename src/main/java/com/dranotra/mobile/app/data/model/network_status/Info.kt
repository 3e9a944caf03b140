package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The app configuration file read at start-up (info.json, on its own host): a maintenance flag,
 * the oldest app build still supported and the links the app opens.
 */
data class Info(
    @SerializedName("maintenance") val maintenance: Boolean,
    @SerializedName("minimum_app_build") val minimumAppBuild: MinimumAppBuild,
    @SerializedName("links") val links: Links
) : Serializable {

    /**
     * Oldest supported build number per platform; an installed build below it must update.
     */
    data class MinimumAppBuild(
        @SerializedName("android") val android: Int,
        @SerializedName("ios") val ios: Int? = null
    ) : Serializable

    /**
     * The sales-meeting link shown when a trial has expired, and per-locale links for the privacy
     * policy, the help portal and the articles on anonymous surveys and forms.
     */
    data class Links(
        @SerializedName("book_sales_meeting") val bookSalesMeeting: String?,
        @SerializedName("privacy_policies") val privacyPolicies: List<LocalisedUrl>?,
        @SerializedName("intercom_portals") val intercomPortals: List<LocalisedUrl>?,
        @SerializedName("survey_anonymous_articles")
        val surveyAnonymousArticles: List<LocalisedUrl>?,
        @SerializedName("forms_anonymous_articles")
        val formsAnonymousArticles: List<LocalisedUrl>?
    ) : Serializable
}
