/*
 * Hosts a screen for editing the user's bio and passes user actions to the presenter, which calls
 * back through the View interface to fill the field, update the counter, show dialogs or close the
 * page. The presenter is built in onAttach and must exist before onViewCreated, which wires the
 * toolbar, the hint colors and a text-change stream. The stream drives the character counter and
 * shows the save action only while the text differs from the stored bio. Keyboard callbacks and
 * focus changes move the text between two padding layouts.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentChangeMyBioBinding
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

class ChangeMyBioFragment : FAFragment(), ChangeMyBioInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    /**
     * Set to null in onDestroyView, so every access goes through a safe call and does nothing once
     * the view is gone.
     */
    private var binding: FragmentChangeMyBioBinding? = null
    /**
     * Assigned in onAttach, which runs before onViewCreated, so the listeners and
     * presenter.created() below always find it initialised.
     */
    private lateinit var presenter: ChangeMyBioInterfaces.Presenter
    /**
     * Created on first use and reused, so repeated saves show the same dialog instead of stacking
     * new ones.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChangeMyBioBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachKeyboardListener(this)

        binding?.toolbar?.run {
            // Starts hidden; the text-change subscriber below shows it only while the text differs
            // from the saved bio.
            menu.findItem(R.id.action_save).isVisible = false
            setNavigationOnClickListener { closePage() }
            setOnMenuItemClickListener {
                if (it.itemId == R.id.action_save) {
                    dismissKeyboard()
                    presenter.onSaveButtonPressed(binding?.edittextChangeBio?.text.toString())
                }
                true
            }
        }

        binding?.textInputLayout?.run {
            // The hint uses the app's main color while the field is focused and gray otherwise.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(-android.R.attr.state_focused)
            )
            val colors = intArrayOf(
                ColorUtil.mainColor,
                ContextCompat.getColor(view.context, R.color.gray)
            )
            val colorStateList = ColorStateList(states, colors)
            setHintTextColor(colorStateList)
        }

        binding?.edittextChangeBio?.run {
            setCursorColor(this, context, ColorUtil.mainColor)
            setOnFocusChangeListener { _, hasFocus ->
                val hasText = !text.isNullOrEmpty()
                updateHintPosition(hasFocus, hasText)
            }

            // distinctUntilChanged drops repeated events, and each remaining one refreshes the
            // counter and the save action's visibility.
            RxTextView.textChangeEvents(this)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.bioChanged(binding?.edittextChangeBio?.text.toString())
                    binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible =
                        presenter.isBioChanged(binding?.edittextChangeBio?.text.toString())
                }
            // Runs after the subscription is set up, so the setText in setBio goes through the
            // stream and sets the counter and the hidden save action for the loaded bio.
            presenter.created()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        val userDataManager = model.userDataManager
        val eventBus = model.eventBus
        presenter = ChangeMyBioPresenter(userDataManager, eventBus)
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun setBio(bio: String) {
        binding?.edittextChangeBio?.setText(bio)
        // The hint position is recalculated 100 ms after the text is set, treating the field as
        // unfocused.
        Handler(Looper.getMainLooper()).postDelayed({
            updateHintPosition(false, !bio.isNullOrEmpty())
        }, 100)
    }

    override fun setCounter(counter: String) {
        binding?.characterCounter?.text = counter
    }

    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(requireContext()).apply { setMessage(R.string.dialog_msg_saving) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.run {
            dismiss()
        }
    }

    override fun closePage() {
        dismissKeyboard()
        activity?.onBackPressed()
    }

    override fun showError() {
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.error_request))
            .setPositiveButton(getString(R.string.try_again)) { _, _ -> }
            .show()
    }

    private fun updateHintPosition(hasFocus: Boolean, hasText: Boolean) {
        binding?.edittextChangeBio?.run {
            // An empty, unfocused field gets bottom padding equal to the top offset from
            // getTextInputLayoutTopSpace. In every other case it gets 8dp of top padding and no
            // bottom padding.
            if (!hasFocus && !hasText) {
                setPadding(0, 0, 0, getTextInputLayoutTopSpace())
            } else {
                setPadding(0, ScreenUtils.dpToPx(8f, context), 0, 0)
            }
        }
    }

    // Sums the top offsets from the edit text up to the text input layout.
    private fun getTextInputLayoutTopSpace(): Int {
        var topSpace = 0
        binding?.let {
            var editTextParent: View = it.edittextChangeBio
            // Example: the edit text has top 12 inside a frame with top 20, and the frame's parent
            // is the layout. The loop adds 12, then 20, reaches the layout and returns 32.
            do {
                topSpace += editTextParent.top
                editTextParent = editTextParent.parent as View
            } while (editTextParent.id != it.textInputLayout.id)
        }
        return topSpace
    }

    override fun onKeyboardClosed() {
        binding?.run {
            // Clearing focus fires the focus listener, which resets the hint padding once the
            // keyboard hides.
            if (edittextChangeBio.hasFocus()) {
                edittextChangeBio.clearFocus()
            }
        }
    }

    override fun onKeyboardOpened() {
    }

    companion object {
        fun newInstance(): ChangeMyBioFragment {
            return ChangeMyBioFragment()
        }
    }
}
