/*
 * Shows a help screen with a vertical list of link rows and a support button. onCreate inflates
 * the layout and wires the toolbar close button. onPostCreate then fills the list with two
 * HelpLink rows, each of which opens a URL from the user data manager in a Custom Tab, and wires
 * the support button to open the Intercom messenger with a language override. The toolbar close
 * button and the back button both end the screen through the same modal finish.
 */
package com.dranotra.mobile.app.module.app_intro.help

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ActivityHelpBinding
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import java.util.Locale

class HelpActivity : BaseActivity() {
    private lateinit var binding: ActivityHelpBinding
    /**
     * Created with the activity and filled once in onPostCreate with the two link rows.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForStatusBar(false)

        binding.toolbar.setCloseBtnClickListener { finishWithModalAnimation() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs in onPostCreate, after onCreate has assigned the lateinit binding, so the views are
        // there to configure.
        binding.linkList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.linkList.adapter = adapter

        // Each action reads its URL only when the row is tapped, so a null URL at that moment
        // makes the tap do nothing.
        adapter.addAll(mutableListOf(
                HelpLink(icon = R.drawable.ic_help_centre, title = getString(R.string.help_helpcenter_link_title), action = { this.model.userDataManager.intercomPortalURL?.let { openExternalLink(it) } }),
                HelpLink(icon = R.drawable.ic_shield_privacy, title = getString(R.string.help_privacy_link_title), action = { this.model.userDataManager.privacyPolicyURL?.let { openExternalLink(it) } }),
        ))

        binding.appSupportBtn.setOnClickListener {
            // Only the default language "nl" is passed through; any other, such as "de" or "fr",
            // falls back to "en".
            val language = when (Locale.getDefault().language == "nl") {
                true -> "nl"
                else -> "en"
            }

            // The user is registered before updateUser so the language attributes apply to it, and
            // the messenger opens only after both calls.
            Intercom.client().registerUnidentifiedUser()
            val intercomUser = UserAttributes.Builder().withLanguageOverride(language).build()
            Intercom.client().updateUser(intercomUser)
            Intercom.client().displayMessenger()
        } 
    }

    /**
     * Replaces the default back handling with the same modal finish as the close button.
     */
    override fun onBackPressed() {
        finishWithModalAnimation()
    }

    /**
     * Opens the URL in a Custom Tab with a white toolbar; the tab slides in from the right and
     * slides back out to the right while this screen stays in place.
     */
    private fun openExternalLink(url: String) {
        val intentBuilder = CustomTabsIntent.Builder()
        intentBuilder.setToolbarColor(Color.WHITE)
        intentBuilder.setStartAnimations(this, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        intentBuilder.setExitAnimations(this, R.anim.remain_anim, R.anim.slide_out_to_right_anim)

        val customTabsIntent = intentBuilder.build()
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }
}
