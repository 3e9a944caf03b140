package com.dranotra.mobile.app.module.settings

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.EmptyHeaderCell
import com.dranotra.mobile.app.module.more.ItemCell
import com.dranotra.mobile.app.module.more.profilesettings.MyBirthdaySettingFragment
import com.dranotra.mobile.app.module.more.profilesettings.phone_settings.MyPhoneSettingsFragment

/**
 * Privacy settings: who can see the user's birthday, phone number and last active time, and who
 * can chat with them. Each row opens the page where that choice is made and saved. Reached from
 * Settings and from the timeline's birthday prompt.
 */
class SettingsPrivacyFragment : SettingsListFragment() {

    /**
     * Shared by the privacy list and its title bar.
     */
    override val titleId = R.string.settings_privacy_title

    /**
     * The four rows form one group between isGroupStart and isGroupEnd, so a row added at either
     * end needs those flags moved. Each row only navigates, because the choice is made and saved
     * on the page it opens.
     */
    override fun createItems(): List<ViewItem> = listOf(
        EmptyHeaderCell(),
        ItemCell(
            category = R.color.ot_orange,
            iconRes = R.drawable.ic_birthday_cake,
            titleId = R.string.label_birthday,
            isGroupStart = true,
            onClick = { fragmentNavigation.pushFragment(MyBirthdaySettingFragment()) },
        ),
        ItemCell(
            category = R.color.ot_green,
            iconRes = R.drawable.ic_phone_filled,
            titleId = R.string.label_phone_number,
            onClick = { fragmentNavigation.pushFragment(MyPhoneSettingsFragment()) },
        ),
        ItemCell(
            category = R.color.ot_cyan,
            iconRes = R.drawable.ic_sort_timeline_last_activity,
            titleId = R.string.settings_privacy_last_active,
            onClick = { fragmentNavigation.pushFragment(LastActiveSettingFragment()) },
        ),
        ItemCell(
            category = R.color.ot_blue,
            iconRes = R.drawable.ic_chat_outline,
            titleId = R.string.settings_privacy_allow_chat,
            isGroupEnd = true,
            onClick = { fragmentNavigation.pushFragment(AllowChatSettingFragment()) },
        ),
    )
}
