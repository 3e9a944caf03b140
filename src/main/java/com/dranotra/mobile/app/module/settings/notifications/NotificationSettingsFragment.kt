/*
 * Shows the notification settings screen and passes user input to NotificationSettingsPresenter,
 * which calls back through the ViewInterface methods to show rows, set the pause text and set
 * switch states. The presenter is created in onCreate only when the model is valid, attached in
 * onStart, asked to refresh in onResume and detached in onDestroyView after the binding is
 * cleared. Every presenter and binding access is null-safe, so without a presenter the screen
 * shows but reacts only to navigation, and view callbacks after the view is destroyed are skipped.
 * Row taps push further settings fragments or open the system notification settings for this app.
 */
package com.dranotra.mobile.app.module.settings.notifications

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.FragmentNotificationsSettingsBinding
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.dranotra.mobile.app.module.settings.timeline.TimelineSettingsFragment

class NotificationSettingsFragment : FAFragment(), NotificationSettingsPresenter.ViewInterface {

    private var binding: FragmentNotificationsSettingsBinding? = null
    private var presenter: NotificationSettingsPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With an invalid model the presenter stays null, so every presenter call in this class
        // does nothing.
        if (!model.isValid) return
        presenter = NotificationSettingsPresenter(model)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items added by the host or earlier fragments, so this screen shows no options
        // menu.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentNotificationsSettingsBinding.inflate(getLayoutInflater())
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back button
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding?.notificationToggleFrame?.setOnClickListener {
            openNotificationSettings()
        }

        binding?.notificationsSettingsGroup?.setOnClickListener {
            fragmentNavigation.pushFragment(TimelineSettingsFragment.newInstance(TimelineSettingsFragment.SettingsType.NOTIFICATION_SETTINGS))
        }

        binding?.notificationsPauseStatus?.let { status ->
            // Set status text
            val isPaused = model.userDataManager.getCurrentUser().membership?.notificationStatus?.notificationsEnabled == false
            val text = view.context.getString(if (isPaused) R.string.on_label else R.string.off_label)
            status.setText(text)
        }

        binding?.notificationsSettingsPause?.setOnClickListener {
            val fragment = TimeIntervalPresetsFragment.newInstance(TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB)
            fragmentNavigation.pushFragment(fragment)
        }

        binding?.notificationsSettingsSchedule?.setOnClickListener {
            fragmentNavigation.pushFragment(
                NotificationScheduleFragment.newInstance()
            )
        }

        // Set default colors to the switches
        binding?.notificationSettingsFlexchangeSwitch?.let { setDefaultColor(it, view.context) }
        binding?.notificationSettingsWeeklymailSwitch?.let { setDefaultColor(it, view.context) }
        binding?.accessRequestsSwitch?.let { setDefaultColor(it, view.context) }

        // These listeners also fire when the setState methods below change isChecked to a new
        // value, so presenter-driven updates reach the presenter's handlers again.
        binding?.notificationSettingsFlexchangeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onFlexchangeChecked(isChecked)
        }

        binding?.notificationSettingsWeeklymailSwitch?.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onWeeklymailChecked(isChecked)
        }

        binding?.accessRequestsSwitch?.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onAccessRequestChecked(isChecked)
        }
    }

    override fun onStart() {
        super.onStart()

        // Attaching here gives the presenter a view before onResume asks it to update.
        presenter?.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        presenter?.updateView()
    }

    override fun onDestroyView() {
        // The binding is cleared before detaching, so any view callback from this point on hits
        // the null checks and is skipped.
        this.binding = null

        presenter?.detachView()
        super.onDestroyView()
    }

    override fun showFlexchangeNotificationSetting(shouldShow: Boolean) {
        binding?.notificationSettingsFlexchange?.visibility =
            if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun showAccessRequestsNotificationSetting(shouldShow: Boolean) {
        binding?.notificationAccessRequests?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * textRes is used as a string resource id for the pause status text.
     */
    override fun updatePauseNotificationCell(textRes: Int) {
        binding?.notificationsPauseStatus?.setText(textRes)
    }

    override fun setStateNotificationSettingFlexchange(check: Boolean) {
        binding?.notificationSettingsFlexchangeSwitch?.isChecked = check
    }

    override fun setStateNotificationSettingWeeklymail(check: Boolean) {
        binding?.notificationSettingsWeeklymailSwitch?.isChecked = check
    }

    override fun setStateNotificationSettingAccessRequests(check: Boolean) {
        binding?.accessRequestsSwitch?.isChecked = check
    }

    /**
     * When notifications are disabled, only the frame leading to the system settings shows and the
     * header and all settings groups are hidden; otherwise the reverse.
     */
    override fun notificationsAreDisabledView(notificationsAreDisabled: Boolean) {
        binding?.apply {
            notificationToggleFrame.visibility = if (notificationsAreDisabled) View.VISIBLE else View.GONE
            header.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            notificationsSettingsGroup.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            notificationsSettingsPause.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            notificationsSettingsSchedule.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            notificationsBaseSettingsFrame.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
        }
    }

    /**
     * Open push notification settings for application based on API level
     */
    private fun openNotificationSettings() {
        // Does nothing when the fragment is not attached to an activity.
        val context = activity ?: return

        val intent = Intent()
        // API 26 and above pass the package through the platform extra; API 22 to 25 pass the
        // package name and uid as app_package and app_uid; API 21 and below open the app's details
        // screen by package URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // above api level 21
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
            intent.putExtra("app_package", context.packageName);
            intent.putExtra("app_uid", context.applicationInfo.uid);
        } else { // api level 21 and below
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.data = Uri.parse("package:" + context.packageName);
        }
        context.startActivity(intent)
    }
}
