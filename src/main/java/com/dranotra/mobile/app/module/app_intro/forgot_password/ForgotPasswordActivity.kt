/*
 * Shows the forgot-password screen: an email field, a send button and a hidden confirmation panel,
 * all driven by a presenter that makes the reset request. The presenter is built in onCreate and
 * bound to this view between onStart and onStop. It calls back into startLoading, stopLoading and
 * the two container methods. On success the email form fades out while the confirmation panel
 * fades in with the address highlighted. Back, close and the confirmation button all leave through
 * onBackPressed, so the same exit animation plays.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ActivityForgotPasswordBinding
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox

class ForgotPasswordActivity : BaseActivity(), ForgotPasswordMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    private lateinit var binding: ActivityForgotPasswordBinding
    /**
     * Nullable, so callbacks and click handlers use safe calls. It is created in onCreate, before
     * onPostCreate sets the listeners that use it.
     */
    private var presenter: ForgotPasswordMVPInterfaces.Presenter? = null

    companion object {
        private const val EXTRA_EMAIL_DATA = "extra_email_data"

        /**
         * Builds the launch intent. A non-empty email passed here is copied into the field during
         * onPostCreate, so the user need not retype it.
         */
        fun newIntent(context: Context, email: String): Intent {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra(EXTRA_EMAIL_DATA, email)
            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)

        // Registering this activity means a closing keyboard clears the email field's focus (see
        // onKeyboardClosed).
        attachKeyboardListener(this)

        binding.toolbar.setCloseBtnClickListener { onBackPressed() }
        binding.toolbar.setMenuItemClickListener { navigateToHelpPage() }

        presenter = ForgotPasswordPresenter(
            userDataManager = model.userDataManager,
            commonStore = model.commonStore
        )
    }

    override fun onStart() {
        super.onStart()
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        // Detaching clears the presenter's disposables, so a request still running when the screen
        // stops is dropped and its result never reaches this view.
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Keeps the send button enabled only while the field holds a valid email.
        binding.email.setOnTextChangedListener {
            binding.forgotPasswordBtn.isEnabled = binding.email.isValidEmail()
        }
        // The keyboard's done action sends only for a valid email, but hides the keyboard either
        // way.
        binding.email.setOnDoneListener {
            if (binding.email.isValidEmail()) {
                presenter?.sendClicked(binding.email.text)
            }
            hideKeyboard()
        }

        binding.email.setOnFocusChangeListener(object : FAEditTextBox.FocusChangeListener {
            override fun onFocus() {
                showKeyboard()
            }
        })

        intent.extras?.getString(EXTRA_EMAIL_DATA)?.let { email ->
            if (email.isNotEmpty()) {
                binding.email.text = email
            }
        }

        binding.forgotPasswordBtn.setOnClickListener {
            presenter?.sendClicked(binding.email.text)
            hideKeyboard()
        }

        binding.passwordResetBtn.setOnClickListener {
            goBackToLogin()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs on every back navigation, including goBackToLogin and the toolbar close button, so
        // all exits slide out to the right.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun startLoading() {
        binding.forgotPasswordBtn.setLoading(true)
    }

    override fun stopLoading() {
        binding.forgotPasswordBtn.setLoading(false)
    }

    override fun hideForgotPasswordContainer() {
        // Fades the form out over 400 ms and removes it from layout only when the fade ends. It
        // runs alongside the confirmation fade-in, giving a crossfade.
        binding.forgotPasswordContainer.animate().alpha(0f).setDuration(400)
            .withEndAction {
                binding.forgotPasswordContainer.visibility = View.GONE
            }.start()
    }

    override fun showPasswordResetContainer(email: String) {
        val message = String.format(getString(R.string.password_reset_description), email)
        val spannableString: Spannable = SpannableStringBuilder(message)
        val startEmailIndex: Int =
            message.indexOf(email, startIndex = 0, ignoreCase = true)
        val colorSpan = ForegroundColorSpan(ColorUtil.linkColor)
        spannableString.setSpan(
            colorSpan,
            startEmailIndex,
            startEmailIndex + email.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.passwordResetDescription.text = spannableString
        binding.passwordResetContainer.animate().alpha(1f).setDuration(400)
            .withStartAction {
                binding.passwordResetContainer.visibility = View.VISIBLE
            }.start()
    }

    override fun goBackToLogin() {
        onBackPressed()
    }

    override fun navigateToHelpPage() {
        startActivity(Intent(this, HelpActivity::class.java))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun onKeyboardOpened() {
    }

    override fun onKeyboardClosed() {
        binding.email.requestClearFocus()
    }

}
