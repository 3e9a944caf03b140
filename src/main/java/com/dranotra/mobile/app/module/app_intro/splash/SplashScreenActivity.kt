/*
 * Shows the launch screen and acts as the passive view for a splash presenter that decides where
 * the app goes next. onCreate makes the system bars transparent, reads the stashed push data from
 * the Application once, and builds the presenter with the connectivity manager and those push
 * fields. The lifecycle then drives the presenter: it is attached in onStart, initialised in
 * onPostCreate, told in onResume that the screen is back, and detached in onDestroy. The presenter
 * answers through the view methods, which show progress, show blocking dialogs whose buttons call
 * back into the presenter, or start the next activity and finish this one.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FANotificationLaunchHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.ActivitySplashScreenBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.app_intro.login.LoginActivity
import com.dranotra.mobile.app.module.main.MainActivity

/**
 * Holds no boot logic of its own. Each decision comes from the presenter, and each dialog button
 * only forwards the user's choice back to it.
 */
class SplashScreenActivity : BaseActivity(), SplashScreenMVPInterfaces.View {

    /**
     * Assigned in onCreate before any other member uses it, so touching it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySplashScreenBinding

    /**
     * Null until onCreate builds it. Every call uses ?., so a dialog callback that fires without a
     * presenter does nothing instead of crashing.
     */
    private var presenter: SplashScreenMVPInterfaces.Presenter? = null

    /*
    ==================================================
    | Lifecycle                                      |
    ==================================================
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setContentView, because the binding's root view is
        // what gets shown.
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set immersive style for splash screen only
        setUseBrandingForStatusBar(false)

        // Make status and navigation bars transparent
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added before
        // the bar colours are set. Without that flag the transparent colours below have no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The flags depend on the API level. On 26 and up, both bars use dark icons. On 23 to 25,
        // only the status bar does, for example on API 24 LAYOUT_FULLSCREEN or LIGHT_STATUS_BAR.
        // Below 23, the layout is only drawn behind the status bar.
        window.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        //Retrieves the push data if there is any.
        val pushStash = Application.getInstance().andDeletePushStash
        // The stash is read only here. If it is null, every push value below is null and the
        // presenter starts without any notification context.
        val pushType = pushStash?.getString(FANotificationLaunchHelper.PUSH_TYPE_KEY)
        val pushMessageId = pushStash?.getString(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY)
        // The organisation id and track name go only to the presenter. navigateToTimeline forwards
        // just the type, message id and network id.
        val pushOrgId = pushStash?.getString(FANotificationLaunchHelper.PUSH_MESSAGE_ORG_ID_KEY)
        val pushNetworkId = pushStash?.getString(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY)
        val pushTrackName = pushStash?.getString(FANotificationLaunchHelper.PUSH_TRACK_NAME_KEY)

        //Initiating the Presenter
        presenter = SplashScreenPresenter(
            model,
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
            pushType,
            pushMessageId,
            pushOrgId,
            pushNetworkId,
            pushTrackName
        )
    }

    override fun onStart() {
        super.onStart()
        // onStart runs before onPostCreate, so the view is already attached when initialize is
        // first called. The attach is repeated on every start.
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here means presenter callbacks that arrive after destruction no longer reach
        // this activity.
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        /*
        ==================================================
        | Setup UI                                       |
        ==================================================
         */
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.splash_screen_progress_bar_color
            )
        )
        // Top padding uses the navigation bar height from the getter below. It is 0 when the
        // device has a permanent menu key or the system dimension cannot be found.
        binding.container.setPadding(0, navigationBarHeight, 0, 0)

        // Start initialisation process
        presenter?.initialize()
    }

    override fun onResume() {
        super.onResume()
        // Called on every return to the foreground, for example when the user comes back after the
        // update dialog sends them to the store.
        presenter?.resumed()
    }

    /*
    ========================================================
    | Layout helpers                                       |
    ========================================================
     */
    private val navigationBarHeight: Int
        get() {
            val ctx = this
            val hasMenuKey = ViewConfiguration.get(ctx).hasPermanentMenuKey()
            // The system dimension is looked up by name at runtime. An id of 0 means it does not
            // exist on this device.
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // Both conditions must hold. For example, if the id is found and there is no menu key,
            // the value is the pixel size of that dimension. If the device has a menu key, the
            // value is 0 even when the id exists.
            return if (id > 0 && !hasMenuKey) {
                resources.getDimensionPixelSize(id)
            } else 0
        }

    /*
    ========================================================
    | SplashScreenMVPInterfaces.view implementations       |
    ========================================================
     */
    override fun startLoading() {
        // Show the progress bar
        binding.progressBar.animate().alpha(1.0f).setDuration(500).withStartAction { binding.progressBar.visibility = View.VISIBLE }.start()
    }

    /**
     * The bar becomes GONE only when the 500 ms fade-out ends. startLoading, by contrast, sets
     * VISIBLE as the fade-in begins, so the bar takes up space throughout its animation.
     */
    override fun stopLoading() {
        // Hide the progress bar
        binding.progressBar.animate().alpha(0.0f).setDuration(500).withEndAction { binding.progressBar.visibility = View.GONE }.start()
    }

    override fun showNoInternetDialog() {
        // The dialog cannot be cancelled, so the only way out is its button, which calls
        // initialize again and restarts the whole boot check.
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.dialog_error_nonetwork_msg))
            .setPositiveButton(
                getString(R.string.dialog_error_nonetwork_negative)
            ) { _, _ -> presenter?.initialize() }

        alertDialog.show()
    }

    /**
     * Works like the no-internet dialog: it cannot be dismissed, and retrying calls initialize
     * again.
     */
    override fun showMaintenanceDialog() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_screen_maintenance_error_title))
            .setMessage(getString(R.string.boot_screen_maintenance_error_description))
            .setPositiveButton(
                getString(R.string.try_again)
            ) { _, _ -> presenter?.initialize() }

        alertDialog.show()
    }

    /**
     * The dialog cannot be cancelled, and its only button leaves the app. It offers no way to
     * continue with the current version.
     */
    override fun showRequiresAppUpdateDialog() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.force_app_update_alert_title))
            .setMessage(getString(R.string.force_app_update_alert_description))
            .setPositiveButton(
                getString(R.string.force_app_update_alert_update_button)
            ) { _, _ ->
                presenter?.navigateOutsideOfApp()
                // The presenter is told before the store is opened, so it knows the coming pause
                // and resume come from leaving the app.
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dranotra.mobile.app.release"))
                )
            }

        alertDialog.show()
    }

    /**
     * With no organisations there is nothing to pick, so logging out is the only choice.
     */
    override fun showNoOrganisationsDialog() {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_no_organisations_title))
            .setMessage(getString(R.string.boot_no_organisations_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }

        dialog.show()
    }

    override fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_organisation_unavailable_title))
            .setMessage(getString(R.string.boot_organisation_unavailable_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }

        // The switch button is added only when the presenter asks for it. Otherwise logging out is
        // the only choice.
        if (withSwitchOrgBtn) {
            dialog.setNegativeButton(getString(R.string.boot_change_organisation_button)) { _, _ ->
                presenter?.requestChangeOrganisation()
            }
        }

        dialog.show()
    }

    override fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_no_networks_title))
            .setMessage(getString(R.string.boot_no_networks_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }

        // Uses the same optional switch-organisation button as the organisation-unavailable
        // dialog.
        if (withSwitchOrgBtn) {
            dialog.setNegativeButton(getString(R.string.boot_change_organisation_button)) { _, _ ->
                presenter?.requestChangeOrganisation()
            }
        }

        dialog.show()
    }

    override fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_network_unavailable_title))
            .setMessage(getString(R.string.boot_network_unavailable_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ -> presenter?.logOut() }

        if (withSwitchNetworkBtn) {
            // Unlike the dialogs above, this optional button asks to change network, not
            // organisation.
            dialog.setNegativeButton(getString(R.string.boot_change_network_button)) { _, _ ->
                presenter?.requestChangeNetwork()
            }
        }

        dialog.show()
    }

    /**
     * The list cannot be cancelled. The user either picks an organisation or logs out.
     */
    override fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>) {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
        dialog.setCancelable(false)

        dialog.setTitle(R.string.boot_choose_organisation_title)

        // Names are mapped in list order, so a tapped index points back to the same element. For
        // example, tapping which = 2 sends organisations[2].id. An empty list shows only the title
        // and the logout button.
        val displayNames = organisations.map { it.name }
        dialog.setItems(displayNames.toTypedArray()) { _, which ->
            presenter?.onOrganisationChanged(organisations[which].id)
        }

        dialog.setPositiveButton(R.string.boot_logout_button) { _, _ -> presenter?.logOut() }

        dialog.create().show()
    }

    override fun showUnknownErrorAlert() {
        // This is the only boot dialog that offers both logging out and retrying. Retry calls
        // initialize again.
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(
                getString(R.string.boot_logout_button)
            ) { _, _ -> presenter?.logOut() }
            .setNegativeButton(
                getString(R.string.try_again)
            ) { _, _ -> presenter?.initialize() }

        alertDialog.show()
    }

    override fun showTrialExpiredDialog(appointmentURL: String?, withSwitchOrgBtn: Boolean) {
        // The logout and switch-organisation actions dismiss the dialog themselves. Booking an
        // appointment leaves it open, so the user can return to it from the browser tab.
        val trialExpiredDialog = TrialExpiredDialog.Builder(this)
            .setBookAppointmentButton {
                val customTabsIntent = CustomTabsIntent.Builder()
                // The tab uses a white toolbar, slides in from the right over a still screen, and
                // reverses that on exit.
                customTabsIntent.setToolbarColor(Color.WHITE)
                customTabsIntent.setStartAnimations(
                    this,
                    R.anim.slide_in_from_right_anim,
                    R.anim.remain_anim
                )
                customTabsIntent.setExitAnimations(
                    this,
                    R.anim.remain_anim,
                    R.anim.slide_out_to_right_anim
                )
                val openUI = customTabsIntent.build()
                // When appointmentURL is null, the tab is built but never launched, so the button
                // does nothing.
                appointmentURL?.let { openUI.launchUrl(this, Uri.parse(it)) }
            }
            .setLogoutButton {
                presenter?.logOut()

                // Dismiss the trial expired dialog
                it.dismiss()
            }

        if (withSwitchOrgBtn) {
            trialExpiredDialog.setSwitchOrganisationButton {
                presenter?.requestChangeOrganisation()

                // Dismiss the trial expired dialog
                it.dismiss()
            }
        }

        trialExpiredDialog.show()
    }

    override fun showWrongAppAlert(message: Int, downloadLink: String?, organisationName: String?) {
        // The message is a string resource id. When organisationName is non-null, it is passed as
        // a format argument. Otherwise the resource is used as it stands.
        val messageString = organisationName?.let { getString(message, organisationName) } ?: getString(message)
        // Unlike the other boot dialogs, this one can be cancelled. Its cancel button has an empty
        // handler and only closes the dialog.
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.boot_screen_whitelabel_error_title))
            .setMessage(messageString)
            .setNegativeButton(
                getString(R.string.dialog_cancel)
            ) { _, _ -> }
            .setPositiveButton(
                getString(R.string.boot_screen_whitelabel_error_download_button)
            ) { _, _ ->
                val downloadUrl = if (downloadLink != null) {
                    downloadLink
                } else {
                    // Falls back to the default download link from resources when no link was
                    // supplied.
                    getString(R.string.boot_screen_default_download_link)
                }

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                // The link opens in a new task, so the app that handles it does not run inside
                // this activity's task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

        alertDialog.show()
    }

    override fun showTimeZoneDialog() {
        // The only way out of this dialog is to update the time zone. Whatever happens next is
        // left to the presenter.
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(R.string.time_zone_change_dialog_title)
            .setMessage(R.string.time_zone_change_dialog_body)
            .setPositiveButton(R.string.time_zone_change_dialog_button) { _, _ ->
                presenter?.updateTimeZone()
            }

        alertDialog.show()
    }

    override fun navigateToIntroPage() {
        // Each navigation starts the target, finishes this activity so Back does not return to it,
        // and then overrides the transition. That transition fades the splash out while the new
        // screen stays in place.
        val intent = Intent(this, IntroActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun navigateToLogin() {
        // Follows the same start, finish and fade-out order as navigateToIntroPage.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun navigateToAppOnboarding() {
        // Follows the same start, finish and fade-out order, leading to onboarding.
        val intent = Intent(this, AppOnboardingActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun navigateToTimeline(pushType: String?, messageId: String?, networkId: String?) {
        val intent = Intent(this, MainActivity::class.java)
        // The extras are added even when their values are null, so MainActivity reads the same
        // keys whether or not the app was opened from a push.
        intent.putExtra(FANotificationLaunchHelper.PUSH_TYPE_KEY, pushType)
        intent.putExtra(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY, messageId)
        intent.putExtra(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY, networkId)

        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun areSystemNotificationsEnabled(): Boolean {
        // The check goes through NotificationManagerCompat with the context exposed by model, so
        // the presenter can ask about notification state without any Android types.
        return NotificationManagerCompat.from(model.context).areNotificationsEnabled()
    }
}
