/*
 * Android screen for editing the user's phone number and who may see it, built on the shared
 * personal-data change fragment. It creates its presenter with the device's network country ISO,
 * or "nl" when none is available. It then draws what the presenter reports: the flag image through
 * Glide, the dial-code label, the number text, and loading or error states in loadingErrorView.
 * Tapping the prefix area closes the keyboard and pushes the dial-code chooser.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangeFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter
import java.util.Locale

class MyPhoneSettingsFragment: MyPersonalDataChangeFragment(), MyPhoneSettingPresenter.ViewInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.settingMyDataValue?.hint = "0612345678"

        // The literal is used only when the fragment has no activity.
        val title = activity?.getString(R.string.label_phone_number) ?: "Telefoonnummer"
        // The title is lowercased with the root locale so it reads as part of the sentence in the
        // string resource.
        binding?.determineWhoCanSeeYourSetting?.text = getString(R.string.determine_who_can_see_your_setting, title.lowercase(Locale.ROOT))
        binding?.settingMyDataValue?.setCursorColor(view.context, ColorUtil.buttonColor)
        // Both input-type constants are ORed into a single inputType value for the number field.
        binding?.settingMyDataValue?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_PHONE
        binding?.toolbar?.setTitle(R.string.label_phone_number)
    }

    override fun showCountryCodeView(flagIcon : String?, code: String) {
        context?.let {
            // Without an icon the image view is hidden, and only the code label shows the country.
            if (flagIcon != null) {
                binding?.phoneFlagIcon?.visibility = View.VISIBLE
                Glide
                    .with(it)
                    .load(flagIcon)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .apply(RequestOptions().transform(RoundedCorners(ScreenUtils.dpToPx(4f, it))))
                    .into(binding?.phoneFlagIcon!!)
            } else {
                binding?.phoneFlagIcon?.visibility = View.GONE
            }

            binding?.phoneCodeLabel?.text = code
            // Each call sets a new listener, replacing any earlier one, so repeated code changes
            // do not stack handlers.
            binding?.phoneNumberPrefixContainer?.setOnClickListener {
                dismissKeyboard()
                fragmentNavigation.pushFragment(DialCodeChooserFragment.newInstance())
            }
            // Runs after every dial code is shown, both on the first load and after each change.
            refreshMenu()
        }
    }

    override fun showPhoneNumberView(number: String?) {
        // The prefix container becomes visible only here, so it stays hidden until a matching dial
        // code has been loaded.
        binding?.phoneNumberPrefixContainer?.visibility = View.VISIBLE
        binding?.settingMyDataValue?.setText(number)
    }

    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> {
        // A null context leaves tm null, which leads to the "nl" fallback below.
        val tm = context?.let { it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
        val networkCountryCodeValue = tm?.networkCountryIso
        // The presenter is cast to the base presenter type the parent fragment expects.
        return MyPhoneSettingPresenter(model, networkCountryCodeValue ?: "nl") as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>
    }

    override fun alertInvalidPhoneNumberFormat() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.dialog_numberformat_wrong_title))
                .setMessage(it.getString(R.string.dialog_numberformat_wrong_msg))
                .setPositiveButton(it.getString(R.string.dialog_numberformat_wrong_btn)) { _, _ -> }
                .show()
        }
    }

    override fun showLoading(value: Boolean) {
        // The presenter also calls this with false on every success and error path of its fetches,
        // so the spinner does not stay up after a failure.
        binding?.loadingErrorView?.isLoading(value)
    }

    override fun showUnknownError() {
        // Shows fixed error title and body strings; nothing here retries the fetch.
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body))
    }
}
