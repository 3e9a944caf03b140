/*
 * Runs the intro carousel: a pager of intro pages with a dots indicator, a login button and a help
 * menu item. The presenter is attached in onCreate and detached in onDestroy. onPostCreate sets up
 * the pager and then calls createLayout, and the pages come back through updatePages into the
 * pager adapter. Login is started through an activity result contract, and a successful result
 * leads to MainActivity or AppOnboardingActivity depending on skipOnboarding.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ActivityIntroBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.forgot_password.BasicPagerAdapter
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.login.LoginActivity
import com.dranotra.mobile.app.module.main.MainActivity

class IntroActivity : BaseActivity(), IntroMVPInterfaces.View {

    lateinit var binding: ActivityIntroBinding
    private var presenter: IntroMVPInterfaces.Presenter? = null
    /**
     * Pages are handed to this adapter through updatePages; only the visible page's fragment is
     * resumed.
     */
    private val pagerAdapter = BasicPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the result API requires. Only a successful result with a non-null skipOnboarding navigates:
     * true opens MainActivity and false opens onboarding. A failed result or a null flag leaves
     * the user on the intro screen.
     */
    val loginContract: ActivityResultLauncher<LoginActivity.LoginConfig> = registerForActivityResult(LoginActivity.Contract()) { result ->
        if (result.success && result.skipOnboarding != null) {
            if (result.skipOnboarding!!) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, AppOnboardingActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
        binding.toolbar.setMenuItemClickListener { navigateToHelpPage() }

        this.presenter = IntroPresenter()
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after super.onDestroy.
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.loginBtn.setOnClickListener { this.navigateToLogin() }
        // Keeps up to five pages on each side of the current page alive.
        binding.viewPager.offscreenPageLimit = 5
        binding.viewPager.adapter = pagerAdapter
        // Dots use the main color at 10% alpha.
        binding.dotsIndicator.dotsColor = ColorUtil.getBindedMainColorAlpha(0.1f)
        binding.dotsIndicator.setViewPager(binding.viewPager)

        // Runs last, so any pages the presenter sends through updatePages reach an adapter that is
        // already attached to the pager and indicator.
        presenter?.createLayout()
    }

    override fun navigateToLogin() {
        loginContract.launch(LoginActivity.LoginConfig())
        // The login screen slides up while the intro stays in place underneath.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun updatePages(fragments: List<IntroPageFragment>) {
        pagerAdapter.updatePages(fragments)
    }

    override fun navigateToHelpPage() {
        startActivity(Intent(this, HelpActivity::class.java))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }
}
