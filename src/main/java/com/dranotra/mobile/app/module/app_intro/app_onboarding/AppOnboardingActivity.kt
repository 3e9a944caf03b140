package com.dranotra.mobile.app.module.app_intro.app_onboarding

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ActivityAppOnboardingBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.app_intro.app_onboarding.picture.CameraPageFragment
import com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy.PrivacyPageFragment
import com.dranotra.mobile.app.module.app_intro.forgot_password.BasicPagerAdapter
import com.dranotra.mobile.app.module.main.MainActivity

/**
 * First-run onboarding after the first login: accept the privacy terms, choose a password, add a
 * profile picture. The pages cannot be swiped; each page moves on by calling [goToNextPage] once
 * its step is done, and the last one opens the app.
 */
class AppOnboardingActivity : BaseActivity() {

    private lateinit var binding: ActivityAppOnboardingBinding

    /**
     * Only the visible page is resumed, so a page's keyboard and focus handling runs only while it
     * is on screen.
     */
    private val pagerAdapter = BasicPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Swiping is off, so a page can only be left through goToNextPage once its step is done.
        binding.viewPager.setPagingEnabled(false)
        // All three pages stay alive, so going on keeps what was typed on the earlier ones.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.adapter = pagerAdapter
        binding.dotsIndicator.dotsColor = ColorUtil.getBindedMainColorAlpha(0.1f)
        binding.dotsIndicator.setViewPager(binding.viewPager)

        // The pages are set after the adapter is attached. The list order is the order of the
        // steps, and goToNextPage finishes after the last one.
        pagerAdapter.updatePages(
            listOf(
                PrivacyPageFragment(),
                PasswordPageFragment.newInstance(),
                CameraPageFragment()
            )
        )
    }

    /**
     * Shows the next step, or, after the last one, opens the app and closes the onboarding.
     */
    fun goToNextPage() {
        // The keyboard is closed first so it does not stay open over the next page.
        hideKeyboard()
        // With three pages, calling this on index 2 gives 3, which is not below the count, so
        // onboarding finishes.
        val next = binding.viewPager.currentItem + 1
        if (next < pagerAdapter.count) {
            binding.viewPager.setCurrentItem(next, true)
        } else {
            finishOnboarding()
        }
    }

    private fun finishOnboarding() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the task means back from the main screen cannot return to onboarding or to
        // anything before it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.fade_in_anim, R.anim.remain_anim)
    }
}
