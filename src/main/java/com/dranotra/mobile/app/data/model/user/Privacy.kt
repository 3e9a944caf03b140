package com.dranotra.mobile.app.data.model.user

import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Who may see the user's last-active time, phone number and date of birth, and who may start a
 * chat with the user. Sent as the "settings" of a profile update and read from the membership.
 * A null setting is unknown and is left out of the JSON.
 */
data class Privacy(
    @SerializedName("show_last_active") var showLastActive: PrivacySettings?,
    @SerializedName("show_phone_num") var showPhoneNumber: PrivacySettings?,
    @SerializedName("show_date_of_birth") var showDob: PrivacySettings?,
    @SerializedName("allow_chat_invites") var showAllowChat: PrivacySettings?
) : Serializable {

    /**
     * Builds the settings from their wire values, in the order last active, phone number, date of
     * birth, allow chat. An unknown value gives a null setting.
     */
    constructor(showLastActive: Int, showPhoneNumber: Int, showDob: Int, showAllowChat: Int) : this(
        PrivacySettings.fromValue(showLastActive),
        PrivacySettings.fromValue(showPhoneNumber),
        PrivacySettings.fromValue(showDob),
        PrivacySettings.fromValue(showAllowChat)
    )

    /**
     * The audience of one setting. JSON carries the number [value] ("0", "1", "2"); [nameId] is the
     * label shown for the choice.
     */
    enum class PrivacySettings(val value: Int, @StringRes val nameId: Int) {
        // Gson writes and reads these texts ("0", "1", "2"), not value, so changing a value means
        // changing its annotation too. A text that matches no constant reads as a null setting.
        @SerializedName("0")
        organisation(0, R.string.privacy_setting_organisation),
        @SerializedName("1")
        network(1, R.string.privacy_setting_network),
        @SerializedName("2")
        nobody(2, R.string.privacy_setting_nobody);

        companion object {
            /**
             * Searches the three constants; any other number, such as 3 or -1, gives null, which
             * the Int constructor keeps as an unknown setting.
             */
            fun fromValue(value: Int): PrivacySettings? = values().find { it.value == value }
        }
    }
}
