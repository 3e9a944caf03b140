package com.dranotra.mobile.app.module.settings

import android.os.Bundle
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangeFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

/**
 * The last-active privacy choice of the privacy settings: only the three-way choice of the shared
 * personal-data page, without its text field; saving posts the changed setting.
 */
class LastActiveSettingFragment : MyPersonalDataChangeFragment(), LastActiveSettingPresenter.ViewInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            it.toolbar.setTitle(R.string.settings_privacy_last_active)
            // This setting has no value to type, only the choice of who it applies to.
            it.settingMyDataValue.visibility = View.GONE
            it.phoneNumberPrefixContainer.visibility = View.GONE
            it.bottomFrameChangeDataText.visibility = View.GONE
            // This page fills the generic "who can see" sentence with the last-active subject,
            // unlike the allow-chat page, which shows its own text.
            it.determineWhoCanSeeYourSetting.text = getString(R.string.determine_who_can_see_your_setting, getString(R.string.settings_privacy_last_active_subject))
        }
    }

    /**
     * The cast holds because this fragment implements LastActiveSettingPresenter.ViewInterface.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> {
        return LastActiveSettingPresenter(model) as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>
    }
}
