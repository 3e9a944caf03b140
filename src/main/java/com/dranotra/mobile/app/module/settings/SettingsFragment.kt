/*
 * Supplies the hub's title and rows to SettingsListFragment, which shows them in its list each
 * time the view is created. Every row is an ItemCell whose onClick pushes a fresh page through
 * fragmentNavigation. Two of the rows pass an argument to that page: the timeline row opens its
 * settings in VISIBILITY_SETTINGS mode, and the pause row opens the time-interval presets in
 * DO_NOT_DISTURB mode. The order of the list is the order shown on screen.
 */
package com.dranotra.mobile.app.module.settings

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.EmptyHeaderCell
import com.dranotra.mobile.app.module.more.ItemCell
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.settings.language.LanguageSettingsFragment
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsFragment
import com.dranotra.mobile.app.module.settings.timeline.TimelineSettingsFragment

/**
 * The settings hub the More tab opens: notification settings, timeline settings, privacy,
 * language and pausing notifications, each a page of its own pushed on the tab's stack.
 */
class SettingsFragment : SettingsListFragment() {

    companion object {
        /**
         * Takes no arguments, so the instance carries no Bundle and is the same as calling the
         * constructor.
         */
        fun newInstance(): SettingsFragment = SettingsFragment()
    }

    /**
     * The base class sets this as the toolbar title.
     */
    override val titleId = R.string.account_menu_settings

    /**
     * An EmptyHeaderCell comes first, then the five rows. isGroupStart is on the first row and
     * isGroupEnd on the last, so they bracket the rows as one group. A new list and new click
     * lambdas are built on each call.
     */
    override fun createItems(): List<ViewItem> = listOf(
        EmptyHeaderCell(),
        ItemCell(
            category = R.color.ot_red,
            iconRes = R.drawable.ic_enable_notifications_outline,
            titleId = R.string.settings_notifications_title,
            isGroupStart = true,
            onClick = { fragmentNavigation.pushFragment(NotificationSettingsFragment()) },
        ),
        ItemCell(
            category = R.color.ot_blue,
            iconRes = R.drawable.ic_timeline_users,
            titleId = R.string.timeline_settings_title,
            onClick = {
                fragmentNavigation.pushFragment(
                    TimelineSettingsFragment.newInstance(TimelineSettingsFragment.SettingsType.VISIBILITY_SETTINGS),
                )
            },
        ),
        ItemCell(
            category = R.color.ot_green,
            iconRes = R.drawable.ic_shield_privacy,
            titleId = R.string.settings_privacy_title,
            onClick = { fragmentNavigation.pushFragment(SettingsPrivacyFragment()) },
        ),
        ItemCell(
            category = R.color.ot_indigo,
            iconRes = R.drawable.ic_language_outline,
            titleId = R.string.language_hint,
            onClick = { fragmentNavigation.pushFragment(LanguageSettingsFragment()) },
        ),
        ItemCell(
            category = R.color.ot_purple,
            iconRes = R.drawable.ic_disable_notifications_outline,
            titleId = R.string.pause_notifications_title,
            isGroupEnd = true,
            onClick = {
                fragmentNavigation.pushFragment(
                    TimeIntervalPresetsFragment.newInstance(TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB),
                )
            },
        ),
    )
}
