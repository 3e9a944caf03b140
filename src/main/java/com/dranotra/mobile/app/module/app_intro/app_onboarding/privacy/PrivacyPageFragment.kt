/*
 * Shows the onboarding privacy page, with one button that opens the privacy policy in a Custom Tab
 * and one that accepts it. The fragment builds its presenter from the user data manager, attaches
 * itself in onCreateView and detaches in onDestroy. Button clicks go to the presenter, which calls
 * back into startLoading, stopLoading, showPrivacyPolicy or privacyPolicyAccepted. Acceptance
 * hands control to the hosting onboarding activity to move on.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy

import android.app.AlertDialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FragmentPrivacyPageBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity

class PrivacyPageFragment: FAFragment(), PrivacyMVPInterfaces.View  {
    private var presenter: PrivacyMVPInterfaces.Presenter? = null
    private lateinit var binding: FragmentPrivacyPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPrivacyPageBinding.inflate(layoutInflater)
        val userDataManager = model.userDataManager
        // A new presenter is built each time the view is created, and the old one is only detached
        // in onDestroy.
        this.presenter = PrivacyPagePresenter(userDataManager = userDataManager)
        this.presenter?.attachView(this@PrivacyPageFragment)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.showPrivacyBtn.setButtonColor(ColorUtil.getBindedButtonColorAlpha(.1f))
        binding.showPrivacyBtn.setTextColor(ColorUtil.getButtonColor())

        binding.acceptPrivacyBtn.setButtonColor(ColorUtil.getButtonColor())
        binding.acceptPrivacyBtn.setTextColor(ContextCompat.getColor(view.context, R.color.fa_white))

        // The presenter reference is nullable, so clicks after it is gone do nothing.
        binding.showPrivacyBtn.setOnClickListener { presenter?.viewPrivacyClicked() }
        binding.acceptPrivacyBtn.setOnClickListener { presenter?.acceptClicked() }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * The policy button stays disabled while the acceptance request runs.
     */
    override fun startLoading() {
        binding.acceptPrivacyBtn.setLoading(true)
        binding.showPrivacyBtn.isEnabled = false
    }

    /**
     * Called only on the error path: on success the page advances instead of leaving loading.
     */
    override fun stopLoading() {
        binding.acceptPrivacyBtn.setLoading(false)
        binding.showPrivacyBtn.isEnabled = true
    }

    /**
     * Does nothing when the fragment has no context. The tab slides in from the right and slides
     * back out on exit.
     */
    override fun showPrivacyPolicy(url: String) {
        context?. let {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(Color.WHITE)
            builder.setStartAnimations(it, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
            builder.setExitAnimations(it, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(it, Uri.parse(url))
        }
    }

    override fun showUnknownErrorAlert() {
        context?. let {
            val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
            val unknownErrorString = it.getString(R.string.error_title_text)
            val bodyString = it.getString(R.string.unknown_error_dialog_body)
            val closeString = it.getString(R.string.ok)
            // The OK listener is empty, so pressing it only closes the dialog.
            builder.setTitle(unknownErrorString).setMessage(bodyString)
                .setPositiveButton(closeString) { dialog, id -> }
            builder.show()
        }
    }

    /**
     * Requires the fragment to be hosted by AppOnboardingActivity, because the cast fails
     * otherwise.
     */
    override fun privacyPolicyAccepted() {
        (activity as AppOnboardingActivity).goToNextPage()
    }
}
