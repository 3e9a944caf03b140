/*
 * Builds the password-setup screen: two password boxes and a button whose enabled state is
 * recomputed on every keystroke. A submission from the Done key on the second box or from the
 * button goes to the presenter. The presenter answers through the View methods here, which toggle
 * loading, show an inline error label or a generic alert, or move on after success. The presenter
 * is created and attached in onCreateView and detached in onDestroy. The toolbar is shown only
 * when newInstance was called with true.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.password

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentPasswordPageBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox

class PasswordPageFragment : FAFragment(), PasswordMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {
    private lateinit var binding: FragmentPasswordPageBinding

    private var presenter: PasswordMVPInterfaces.Presenter? = null

    companion object {
        private const val WITH_TOOLBAR = "with_toolbar"
        /**
         * The flag travels in the arguments bundle, which Android restores when it recreates the
         * fragment.
         */
        fun newInstance(withToolbar: Boolean = false): PasswordPageFragment {
            val args = Bundle().apply {
                putBoolean(WITH_TOOLBAR, withToolbar)
            }
            return PasswordPageFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every method below reads binding, so each one assumes onCreateView has already run.
        binding = FragmentPasswordPageBinding.inflate(layoutInflater)

        // A new presenter is built each time the view is created, fed from the shared model's data
        // sources.
        presenter = PasswordPagePresenter(
            userDataManager = model.userDataManager,
            commonStore = model.commonStore
        )
        presenter?.attachView(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering this fragment is what makes onKeyboardClosed get called.
        attachKeyboardListener(this)

        binding.apply {
            // Each text change re-checks both boxes and also hides any error label left from the
            // previous submission.
            password.setOnTextChangedListener {
                validateFields()
            }
            passwordRepeat.setOnTextChangedListener {
                validateFields()
            }
            password.setOnFocusChangeListener(object : FAEditTextBox.FocusChangeListener {
                override fun onFocus() {
                    openKeyboard()
                }
            })
            passwordRepeat.setOnFocusChangeListener(object : FAEditTextBox.FocusChangeListener {
                override fun onFocus() {
                    openKeyboard()
                }
            })
            // The Done key submits only when both boxes pass their own checks. The button path
            // instead relies on the enabled state that validateFields keeps.
            passwordRepeat.setOnDoneListener {
                if (validateFields()) {
                    presenter?.changePassword(
                        password = password.text,
                        retypedPassword = passwordRepeat.text,
                    )
                    dismissKeyboard()
                }
            }
            changePasswordBtn.setOnClickListener {
                presenter?.changePassword(
                    password = password.text,
                    retypedPassword = passwordRepeat.text,
                )
                dismissKeyboard()
            }
        }

        // Without arguments, for example when built without newInstance, the toolbar keeps its
        // layout visibility and gets no navigation handler.
        arguments?.let {
            val withToolbar = it.getBoolean(WITH_TOOLBAR)
            binding.toolbar.visibility = if (withToolbar) View.VISIBLE else View.GONE
            if (withToolbar) {
                binding.toolbar.setNavigationOnClickListener {
                    // The keyboard is closed before leaving so it does not stay open over the
                    // previous screen.
                    dismissKeyboard()
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching nulls the presenter's view and disposes any pending update, so a late response
        // never touches this fragment's binding.
        presenter?.detachView()
    }

    /**
     * Returns true only if both boxes are individually valid. The match and strength rules are
     * checked later, in the presenter.
     */
    private fun validateFields(): Boolean {
        val isValid = binding.password.isValidField() && binding.passwordRepeat.isValidField()
        binding.changePasswordBtn.isEnabled = isValid
        binding.errorText.visibility = View.GONE
        return isValid
    }

    override fun startLoading() {
        binding.changePasswordBtn.setLoading(true)
        // Both boxes stay disabled while the request runs. Only the failure path re-enables them,
        // because success navigates away.
        binding.password.isEnabled = false
        binding.passwordRepeat.isEnabled = false
    }

    override fun stopLoading() {
        binding.changePasswordBtn.setLoading(false)
        binding.password.isEnabled = true
        binding.passwordRepeat.isEnabled = true
    }

    override fun showUnknownErrorAlert() {
        // Does nothing when the fragment is detached and has no context. The OK button only
        // dismisses the dialog.
        context?.also { ctx ->
            val builder = AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
            builder.setTitle(ctx.getString(R.string.error_title_text)).apply {
                setMessage(ctx.getString(R.string.unknown_error_dialog_body))
                setPositiveButton(ctx.getString(R.string.ok)) { _, _ -> }
            }.show()
        }
    }

    override fun showPasswordsMatchingErrorLabel() {
        binding.errorText.text =
            getString(R.string.profile_password_match_error_alert_title)
        binding.errorText.visibility = View.VISIBLE
    }

    override fun showPasswordNotSafeErrorLabel() {
        binding.errorText.text =
            getString(R.string.password_regex_match_error)
        binding.errorText.visibility = View.VISIBLE
    }

    /**
     * Called only after a successful update. Inside onboarding it advances to the next page. In
     * any other host it goes back.
     */
    override fun passwordChanged() {
        activity?.also {
            if (it is AppOnboardingActivity) {
                it.goToNextPage()
            } else {
                it.onBackPressed()
            }
        }
    }

    override fun onKeyboardClosed() {
        // Removes focus from both boxes once the keyboard hides, so neither box stays focused
        // without a keyboard.
        binding.password.clearFocus()
        binding.passwordRepeat.clearFocus()
    }

    override fun onKeyboardOpened() {}

}
