/*
 * Edits one dial code and number pair for the invite form and hands it back through its own
 * ActivityResultContract. The form launches it with the current values in extras. onCreate reads
 * them, with null read as empty, and builds the presenter with them and a fallback country. Typed
 * text goes to the presenter trimmed, canSave decides whether the save action is on, and
 * saveClicked ends in closePage. closePage puts both values back under the same extra keys that
 * parseResult reads, while back sets RESULT_CANCELED, which the contract turns into an
 * unsuccessful result.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user.phone_number

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.widget.doAfterTextChanged
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivityNewUserChangePhoneNumberBinding
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.more.profilesettings.phone_settings.DialCodeChooserFragment

/**
 * The page of the invite form where the new employee's phone number is entered: the dial code,
 * which opens the list of countries, and the number. Save hands both back to the form.
 */
class NewUserChangePhoneNumberActivity : BaseActivity(), NewUserChangePhoneNumberMVPInterfaces.View {

    private lateinit var binding: ActivityNewUserChangePhoneNumberBinding

    /**
     * Nullable so a callback from the menu or the text field does nothing before onCreate.
     */
    private var presenter: NewUserChangePhoneNumberMVPInterfaces.Presenter? = null

    /**
     * Either part may be null when the form has none yet.
     */
    class PhoneNumberConfig(val dialCode: String?, val phoneNumber: String?)
    /**
     * success is false on any cancel; the values can still be null with success true if the
     * returned extras lack them.
     */
    class PhoneNumberResult(val success: Boolean, val dialCode: String? = null, val phoneNumber: String? = null)
    class Contract : ActivityResultContract<PhoneNumberConfig, PhoneNumberResult>() {

        override fun createIntent(context: Context, input: PhoneNumberConfig): Intent {
            // A null value is stored as a null extra, which onCreate reads back as null and
            // orEmpty turns into an empty string.
            return Intent(context, NewUserChangePhoneNumberActivity::class.java)
                .putExtra(DIAL_CODE_EXTRA, input.dialCode)
                .putExtra(PHONE_NUMBER_EXTRA, input.phoneNumber)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): PhoneNumberResult {
            val extras = intent?.extras
            // Only RESULT_OK with extras counts; back, which sets RESULT_CANCELED, or a finish
            // without data gives success false.
            return if (resultCode == RESULT_OK && extras != null) {
                PhoneNumberResult(true, extras.getString(DIAL_CODE_EXTRA), extras.getString(PHONE_NUMBER_EXTRA))
            } else {
                PhoneNumberResult(false)
            }
        }
    }

    companion object {
        /**
         * These keys are used in both directions, for the request extras and for the result
         * extras.
         */
        const val DIAL_CODE_EXTRA = "dial_code_extra"
        const val PHONE_NUMBER_EXTRA = "phone_number_extra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewUserChangePhoneNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.label_phone_number, true)

        binding.phoneNumberPrefixContainer.setOnClickListener {
            hideKeyboard()
            // The list of countries posts the chosen code as ChangeDialCodeEvent, which the
            // presenter handles.
            startActivity(FragmentViewerActivity.newIntent(this, DialCodeChooserFragment::class.java.name))
            overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }

        // The device's network country picks the dial code when none was entered yet, "nl" when
        // the device knows none (no SIM), as on the profile's phone page.
        val networkCountryCodeValue = (getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
        // An empty country from the device counts as none, the same as null, so both fall back.
        presenter = NewUserChangePhoneNumberPresenter(
            intent.getStringExtra(DIAL_CODE_EXTRA).orEmpty(),
            intent.getStringExtra(PHONE_NUMBER_EXTRA).orEmpty(),
            networkCountryCodeValue?.takeIf { it.isNotEmpty() } ?: "nl",
            model.eventBus,
            model.userDataManager,
        ).apply { attach(this@NewUserChangePhoneNumberActivity) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after onCreate, once the presenter is attached and the views exist.
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onBackPressed() {
        hideKeyboard()
        // RESULT_CANCELED makes parseResult return success false, so the form keeps its old
        // number.
        setResult(RESULT_CANCELED)
        finishWithSlideOutAnimation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_save)?.let {
            // Unlike on the form, visibility is left as inflated; only the enabled state and the
            // icon's dimming follow canSave.
            val enabled = presenter?.canSave() == true
            it.isEnabled = enabled
            it.icon?.alpha = if (enabled) 255 else 100
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            hideKeyboard()
            presenter?.saveClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun updateCountryCodeView(icon: String?, dialCode: String) {
        // With no URL the flag view is hidden, so no earlier image is left showing.
        binding.phoneFlagIcon.visibility = if (icon != null) View.VISIBLE else View.GONE
        if (icon != null) {
            Glide.with(this).load(icon).into(binding.phoneFlagIcon)
        }
        binding.phoneCodeLabel.text = dialCode
    }

    override fun setupEditText(phoneNumber: String) {
        with(binding.phoneNumberEditText) {
            setText(phoneNumber)
            // Puts the cursor after the prefilled number.
            setSelection(phoneNumber.length)
            // Trimmed first, so spaces at either end never reach the presenter.
            doAfterTextChanged { presenter?.textChanged(it?.toString()?.trim().orEmpty()) }
            requestFocus()
        }
        // Redraws the menu so the save action fits the prefilled number before any typing.
        refreshMenu()
    }

    override fun showUnknownError() {
        binding.loadingErrorView.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body))
    }

    override fun refreshMenu() {
        invalidateOptionsMenu()
    }

    override fun closePage(dialCode: String, phoneNumber: String) {
        // Same keys as createIntent, so parseResult on the form's side finds them.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(DIAL_CODE_EXTRA, dialCode)
                .putExtra(PHONE_NUMBER_EXTRA, phoneNumber)
        )
        finishWithSlideOutAnimation()
    }
}
