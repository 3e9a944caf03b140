/*
 * Login screen that collects an email and password, passes sign-in to a presenter and reports the
 * outcome to whoever launched it through the nested ActivityResultContract. onCreate builds the
 * view binding and the presenter. The presenter is attached to this view in onStart and detached
 * in onStop. onPostCreate wires the input listeners that validate fields and submit credentials.
 * The presenter calls back through the LoginMVPInterfaces.View methods to show loading, error
 * labels and dialogs. Success finishes with RESULT_OK and a skip-onboarding flag that
 * Contract.parseResult reads back; back navigation finishes with RESULT_CANCELED.
 */
package com.dranotra.mobile.app.module.app_intro.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.ActivityLoginBinding
import com.dranotra.mobile.app.module.app_intro.forgot_password.ForgotPasswordActivity
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox

class LoginActivity : BaseActivity(), LoginMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    /**
     * Carries no data; it only serves as the contract's input type.
     */
    class LoginConfig()
    /**
     * skipOnboarding is nullable because parseResult passes the value read from the result extras
     * straight in.
     */
    class LoginResult(
        val success: Boolean,
        val skipOnboarding: Boolean? = false
    )

    /**
     * Launch contract for this screen; createIntent ignores its LoginConfig input.
     */
    class Contract :
        ActivityResultContract<LoginConfig, LoginResult>() {
        override fun createIntent(context: Context, input: LoginConfig): Intent =
            Intent(context, LoginActivity::class.java)

        override fun parseResult(resultCode: Int, intent: Intent?): LoginResult {
            // A missing intent or missing extras means failure whatever the result code. For
            // example, onBackPressed sets RESULT_CANCELED with no intent, which parses to
            // LoginResult(false, false).
            if (intent === null || intent.extras === null) return LoginResult(false)
            // success holds only for RESULT_OK, and getBoolean gives false when the key is absent,
            // so skipOnboarding is true only after navigateToTimeline.
            return LoginResult(
                resultCode == RESULT_OK,
                intent.extras?.getBoolean(LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING)
            )
        }
    }

    companion object {
        /**
         * Extra key written by navigateToAppOnboarding and navigateToTimeline and read by
         * Contract.parseResult.
         */
        private const val LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING =
            "login_result_extras_skip_onboarding"
    }

    /**
     * Assigned in onCreate; every call goes through ?. so calls made before then do nothing.
     */
    private var presenter: LoginMVPInterfaces.Presenter? = null
    /**
     * Assigned first in onCreate; every other method here reads it, so none may run before that.
     */
    private lateinit var binding: ActivityLoginBinding

    /**
     *  General Activity Lifecycle methods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForStatusBar(false)
        // Registers this activity so the onKeyboardOpened and onKeyboardClosed callbacks below are
        // delivered.
        attachKeyboardListener(this)

        binding.toolbar.setCloseBtnClickListener { onBackPressed() }
        binding.toolbar.setMenuItemClickListener { navigateToHelpPage() }

        // Create presenter
        val model = getModel()
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // The presenter gets the ConnectivityManager along with the model.
        presenter = LoginPresenter(model, manager)
    }

    override fun onStart() {
        super.onStart()
        // Paired with detachView in onStop, so the presenter holds this view only between onStart
        // and onStop.
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Listeners are attached here, after onCreate has inflated the binding.
        binding.email.onFocusChangeListener =
            object : FAEditTextBox.FocusChangeListener {
                override fun onFocus() {
                    showKeyboard()
                }
            }
        // Each edit revalidates, which also clears any shown error label and enables or disables
        // the login button.
        binding.email.onTextChangedListener = { validateFields() }
        binding.password.onFocusChangeListener =
            object : FAEditTextBox.FocusChangeListener {
                override fun onFocus() {
                    showKeyboard()
                }
            }
        binding.password.onTextChangedListener = { validateFields() }
        // The keyboard's done action submits only when both fields pass validation.
        binding.password.onDoneListener = {
            if (validateFields()) {
                hideKeyboard()
                presenter?.signInClicked(
                    binding.email.getText(),
                    binding.password.getText()
                )
            }
        }
        // Does not revalidate; it relies on validateFields having set the button's enabled state.
        binding.loginBtn.setOnClickListener {
            hideKeyboard()
            presenter?.signInClicked(
                binding.email.getText(),
                binding.password.getText()
            )
        }
        binding.forgotPassword.setOnClickListener { navigateForgotPasswordPage() }
    }

    // Closes the screen with a cancelled result.
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.finishWithModalAnimation()
    }

    /**
     * Hides the error label first, so any edit removes a previous failure message. Both checks
     * must pass; for example, a valid email with an invalid password returns false and disables
     * the button.
     */
    private fun validateFields(): Boolean {
        hideAuthorizationErrorLabel()
        val valid = binding.email.isValidEmail() && binding.password.isValidField()
        binding.loginBtn.isEnabled = valid
        return valid
    }

    /**
     * OnKeyboardStateChangeListener interface methods.
     */
    override fun onKeyboardOpened() {}
    /**
     * Clears focus from both fields once the keyboard is dismissed.
     */
    override fun onKeyboardClosed() {
        binding.email.requestClearFocus()
        binding.password.requestClearFocus()
    }

    /**
     * LoginMVPInterfaces.View interface methods.
     */
    override fun startLoading() {
        // Disables every input and the help menu button while a sign-in is in progress;
        // stopLoading re-enables the same set.
        binding.loginBtn.setLoading(true)
        binding.email.isEnabled = false
        binding.password.isEnabled = false
        binding.forgotPassword.isEnabled = false
        binding.toolbar.enableMenuButton(false)
    }

    override fun stopLoading() {
        binding.loginBtn.setLoading(false)
        binding.email.isEnabled = true
        binding.password.isEnabled = true
        binding.forgotPassword.isEnabled = true
        binding.toolbar.enableMenuButton(true)
    }

    override fun showWrongCredentialsLabel() {
        binding.errorText.setText(R.string.login_error_label)
        binding.errorText.visibility = View.VISIBLE
    }

    /**
     * Formats the remaining attempt count into the error text.
     */
    override fun showWrongCredentialsLabel(attemptsRemaining: Int) {
        binding.errorText.text = getString(
            R.string.login_error_label_attempts,
            attemptsRemaining
        )
        binding.errorText.visibility = View.VISIBLE
    }

    /**
     * Formats the lock duration into the error text.
     */
    override fun showTooManyAttemptsLabel(minAccountLocked: Int) {
        binding.errorText.text = getString(
            R.string.login_error_too_many_attempts,
            minAccountLocked
        )
        binding.errorText.visibility = View.VISIBLE
    }

    override fun hideAuthorizationErrorLabel() {
        binding.errorText.visibility = View.GONE
    }

    override fun showNoOrganisationsDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.boot_no_organisations_title))
            .setMessage(getString(R.string.boot_no_organisations_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
        dialogBuilder.show()
    }

    /**
     * Not cancelable, so the user must log out, or change organisation when showSwitchOrgButton
     * allows it.
     */
    override fun showNoNetworksAvailableDialog(showSwitchOrgButton: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_no_networks_title))
            .setMessage(getString(R.string.boot_no_networks_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }

        if (showSwitchOrgButton) {
            dialogBuilder.setNegativeButton(getString(R.string.boot_change_organisation_button)) { _, _ ->
                presenter?.requestChangeOrganisation()
            }
        }

        dialogBuilder.show()
    }

    override fun showWrongAppDialog(
        @StringRes message: Int,
        downloadLink: String?,
        organisationName: String?
    ) {
        // Build error message according to var 'message'
        val messageText: String =
            if (organisationName != null) {
                // The message resource is formatted with the organisation name when one is given;
                // otherwise it is read without arguments.
                getString(message, organisationName)
            } else
                getString(message)

        // The download button uses the default link resource when downloadLink is null.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_screen_whitelabel_error_title))
            .setMessage(messageText)
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> }
            .setPositiveButton(getString(R.string.boot_screen_whitelabel_error_download_button)) { _, _ ->
                val downloadLink: String = downloadLink ?: getString(R.string.boot_screen_default_download_link)

                //Open the app's download page
                val googlePlayIntent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink))
                // The link opens in a new task.
                googlePlayIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(googlePlayIntent)
            }.show()
    }

    override fun showNoInternetDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.dialog_error_nonetwork_msg))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
        dialogBuilder.show()
    }

    override fun showUnknownErrorDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }

        dialogBuilder.show()
    }

    override fun showOrganisationSelectorDialog(
        selectedOrgId: String?,
        organisations: List<Organisation>
    ) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
        builder.setCancelable(false)
        builder.setTitle(R.string.boot_choose_organisation_title)

        // Convert organisations to CharSequence array
        val organisationNames: Array<out CharSequence> = organisations.map { it.name }.toTypedArray()
        // The names come from the same list in the same order, so the tapped index maps to the
        // matching organisation id.
        builder.setItems(organisationNames, DialogInterface.OnClickListener { dialog, which ->
            presenter?.onOrganisationChanged(organisations[which].id)
        })
        // The dialog is not cancelable, so logging out is the only way to leave without choosing
        // an organisation.
        builder.setPositiveButton(R.string.boot_logout_button) { _, _ ->
            presenter?.logOut()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    override fun navigateToAppOnboarding() {
        // Send result back to the caller.
        val intent = Intent()
        // Parsed by the caller as success=true, skipOnboarding=false.
        intent.putExtra(LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING, false)
        setResult(RESULT_OK, intent)
        super.finishWithModalAnimation()
    }

    override fun showTrialExpiredDialog(appointmentURL: String, withSwitchOrgBtn: Boolean) {
        // Book appointment opens appointmentURL in a Custom Tab with a white toolbar and slide
        // animations. The logout and switch-organisation buttons call the presenter first and then
        // dismiss the dialog.
        val builder = TrialExpiredDialog.Builder(this)
            .setBookAppointmentButton {

                val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(Color.WHITE)
                builder.setStartAnimations(
                    this,
                    R.anim.slide_in_from_right_anim,
                    R.anim.remain_anim
                )
                builder.setExitAnimations(
                    this,
                    R.anim.remain_anim,
                    R.anim.slide_out_to_right_anim
                )
                val screen = builder.build()
                screen.launchUrl(this, Uri.parse(appointmentURL))
            }
            .setLogoutButton { dialog ->
                presenter?.logOut()

                dialog.dismiss()
            }
        // The switch-organisation button is added only when withSwitchOrgBtn is true.
        if (withSwitchOrgBtn) {
            builder.setSwitchOrganisationButton { dialog ->
                presenter?.requestChangeOrganisation()

                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun showTimeZoneDialog() {
        // Not cancelable, with a single button, so the user can only continue by having the
        // presenter update the time zone.
        val dialogBuilder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setTitle(R.string.time_zone_change_dialog_title)
                .setMessage(R.string.time_zone_change_dialog_body)
                .setPositiveButton(R.string.time_zone_change_dialog_button) { _, _ ->
                    presenter?.updateTimeZone()
                }
        dialogBuilder.show()
    }

    override fun navigateToTimeline() {
        // Send result back to the caller.
        val intent = Intent()
        // Parsed by the caller as success=true, skipOnboarding=true.
        intent.putExtra(LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING, true)
        setResult(RESULT_OK, intent)
        super.finishWithModalAnimation()
    }

    override fun navigateToHelpPage() {
        startActivity(Intent(this, HelpActivity::class.java))
        // Slides the help screen up while this screen stays in place.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun navigateForgotPasswordPage() {
        // Passes the current email text so the forgot-password screen receives it.
        startActivity(
            ForgotPasswordActivity.newIntent(this, binding.email.getText())
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun navigateToIntroPage() {
        // Reuses back handling, so the caller receives RESULT_CANCELED.
        onBackPressed()
    }

    /**
     * Checks whether system notifications are enabled, using the model's context rather than this
     * activity.
     */
    override fun areSystemNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(getModel().context).areNotificationsEnabled()
}
