package com.dranotra.mobile.app.jobs

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Settings jobs 46 to 51, each from the app's start through the More tab as a user does them:
 * pausing notifications, the notification schedule, notification and timeline preferences,
 * privacy, languages, and the shortcuts and support entries of More.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : StubServerTest() {

    /**
     * Reads Anna's record from the stub server's state, so checks see what the app sent, not what
     * it shows. Throws if no user has that e-mail.
     */
    private fun anna(): JsonObject = server.state.users.first { it["email"].asString == "anna@example.com" }

    /** Logs in and opens More → Settings. */
    private fun openSettings(): AppDriver = AppDriver().logIn().tap("More").scrollTo("Settings").tap("Settings")

    /** Taps the switch of the list row that shows [title] (a timeline-settings group row). */
    private fun AppDriver.toggleRow(title: String): AppDriver {
        scrollTo(title)
        var row: View? = find(title)
        // Climbs the parents of the matched text until one holds channel_switch, since the text
        // sits deeper in the row than the switch.
        while (row != null && row.findViewById<View>(R.id.channel_switch) == null) row = row.parent as? View
        // Fails here if no ancestor of the title holds a switch.
        row!!.findViewById<View>(R.id.channel_switch).performClick()
        return settle()
    }

    @Test
    fun job46_pauseNotificationsForAnHourAndResume() {
        val app = AppDriver().logIn().tap("More")
        // The pause row on More reads Off while no pause is set, and On while one lasts.
        assertTrue("Off" in app.visibleTexts())
        app.tap("Pause notifications").tap("1 hour")
        // A pause is stored as snooze_until on the user. Resuming removes the key again.
        app.waitFor("snooze stored") { anna().has("snooze_until") }
        // "View profile" marks More shown again after the duration list closes.
        app.waitFor("paused on More") { shows("View profile") && "On" in visibleTexts() }
        app.scrollTo("Settings").tap("Settings").tap("Notifications").waitFor("paused in the settings") { "On" in visibleTexts() }

        // Two backs from notification settings return to More.
        app.back().back().tap("Pause notifications").tap("Resume notifications")
        app.waitFor("resumed on More") { !anna().has("snooze_until") && "Off" in visibleTexts() }
    }

    @Test
    fun job47_switchOnSundayInTheNotificationSchedule() {
        val app = openSettings().tap("Notifications").tap("Notification schedule")
        app.scrollTo("Sunday").tap("Sunday").tap("Receive notifications").tap(R.id.action_save)
        app.waitFor("schedule saved") {
            // first throws if the stored schedule has no "sunday" entry at all.
            anna()["notification_schedule"].asJsonObject["schedules"].asJsonArray
                .map { it.asJsonObject }.first { it["day"].asString == "sunday" }["enabled"].asBoolean
        }
        // 09:00 - 17:00 is the range an enabled day shows in the overview.
        app.scrollTo("Sunday").waitFor("Sunday with notifications") { "09:00 - 17:00" in visibleTexts() }
    }

    @Test
    fun aDaySavedWhileTheScheduleIsInTheFragmentViewerReachesTheServer() {
        // Opens the schedule directly in FragmentViewerActivity rather than through Settings. A
        // save there must still reach the server.
        val app = AppDriver().logIn()
            .open(FragmentViewerActivity.newIntent(RuntimeEnvironment.getApplication(), NotificationScheduleFragment::class.java.name))
        app.scrollTo("Saturday").tap("Saturday").tap("Receive notifications").tap(R.id.action_save)
        app.waitFor("schedule saved") {
            anna()["notification_schedule"].asJsonObject["schedules"].asJsonArray
                .map { it.asJsonObject }.first { it["day"].asString == "saturday" }["enabled"].asBoolean
        }
    }

    @Test
    fun job48_notificationPreferencesAndTimelineSettings() {
        val app = openSettings().tap("Notifications")
        app.tap(R.id.notification_settings_weeklymail_switch)
        app.waitFor("weekly e-mail off", 8_000) {
            !anna()["notification_settings"].asJsonObject["enabled_weekly_update"].asBoolean
        }
        app.tap("Channels").toggleRow("Social Club")
        // Social Club is channel 42 in the seeded data. Muting is stored in muted_channel_ids,
        // apart from hidden_channel_ids below.
        app.waitFor("channel muted", 8_000) { anna().has("muted_channel_ids") && "42" in anna()["muted_channel_ids"].toString() }

        app.back().back().tap("Timeline settings").toggleRow("Company News")
        app.waitFor("channel hidden from the timeline", 8_000) {
            anna().has("hidden_channel_ids") && "41" in anna()["hidden_channel_ids"].toString()
        }
    }

    @Test
    fun job49_privacyLastActiveAndAllowChat() {
        val app = openSettings().tap("Privacy")
        app.tap("Last active").tap("Network").tap(R.id.action_save)
        // "Network" is stored as "1". "No one" for chat is stored as "2".
        app.waitFor("last active saved") { anna()["privacy"].asJsonObject["show_last_active"].asString == "1" }
        app.waitFor("back on Privacy") { shows("Who can chat with me") }

        app.tap("Who can chat with me").tap("No one").tap(R.id.action_save)
        app.waitFor("allow chat saved") { anna()["privacy"].asJsonObject["allow_chat_invites"].asString == "2" }
        // Refusing all chat invites also turns the derived can_chat flag off.
        assertFalse(anna()["can_chat"].asBoolean)
    }

    @Test
    fun privacyChoiceBackToTheCurrentOneLeavesNothingToSave() {
        val app = openSettings().tap("Privacy").tap("Last active")
        app.tap("Network")
        // The save action exists only while the choice differs from the stored one. Picking
        // "Organisation" again removes it.
        assertTrue(app.view<View>(R.id.action_save) != null)
        app.tap("Organisation")
        assertTrue(app.view<View>(R.id.action_save) == null)
    }

    @Test
    fun job50_translationAndAppLanguage() {
        val app = openSettings().tap("Language")
        app.tap("Content language").scrollTo("Français").tap("Français").tap(R.id.action_save)
        app.waitFor("translation language saved") { anna()["translation_language"].asString == "fr" }

        // Saving the content language returns to the main page, so Settings is opened again from
        // More.
        app.waitFor("main page") { shows("Timeline") }
        app.tap("More").scrollTo("Settings").tap("Settings").tap("Language")
        app.waitFor("content language shown") { shows("Français") }
        app.tap("App language").scrollTo("Nederlands").tap("Nederlands").tap(R.id.action_save)
        app.waitFor("restart asked") { shows("The app restarts") }
        // The app language is checked only after the restart dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("app language saved") { anna()["language"].asString == "nl" }
        // the app starts again at the splash screen, which leads back to the main page
        app.waitFor("restart at Splash") { activity is SplashScreenActivity }
        app.waitForActivity(MainActivity::class.java)
    }

    @Test
    fun job51_shortcutsAndSupportInMore() {
        val app = AppDriver().logIn().tap("More")
        app.scrollTo("Staff discounts").tap("Staff discounts")
        assertEquals("https://dranotra.example/discounts", app.external.last().dataString)
        assertEquals(Intent.ACTION_VIEW, app.external.last().action)

        // Payslips is not installed: the user chooses between the store and the web version
        app.tap("Payslips").waitFor("chooser") { shows("Open in browser") }
        // Item 1 is the second choice of the chooser, the web version, which opens the login page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        app.settle()
        assertEquals("https://payslips.example/login", app.external.last().dataString)

        app.scrollTo("App support").tap("App support")
        app.waitForActivity(HelpActivity::class.java)
    }
}
