/*
 * Drives a screen for editing one personal data value and picking who may see it (organisation,
 * network or nobody). The subclass supplies the presenter in onCreate; it is attached in onStart
 * and detached in onStop, while the view binding exists only between onCreateView and
 * onDestroyView. Taps on the three privacy frames and on the save menu item go to the presenter.
 * The presenter answers through the ViewInterface callbacks, which redraw the radio icons, show or
 * hide the save item and the progress dialog, and close the screen on success or show an alert on
 * error.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.databinding.FragmentMyPersonalDataChangeBinding

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
abstract class MyPersonalDataChangeFragment: FAFragment(), MyPersonalDataChangePresenter.ViewInterface {

    /**
     * Stays null when model.isValid() fails in onCreate, so every presenter call below is
     * null-safe and simply does nothing in that case.
     */
    internal var presenter: MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>? = null

    private var progressDialog: ProgressDialog? = null

    var binding: FragmentMyPersonalDataChangeBinding? = null

    abstract fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning early skips presenter creation entirely for an invalid model.
        if(!model.isValid()) return

        presenter = createCustomPresenter()
    }

    override fun onStart() {
        super.onStart()
        // Attaching here and detaching in onStop means the presenter can only call back while the
        // fragment is started.
        presenter?.attachView(this)
    }

    override fun onStop() {
        presenter?.detachView()
        super.onStop()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each frame sends its matching Privacy.PrivacySettings value; the icons change only when
        // the presenter later calls showSetting.
        binding?.settingMyDataRadioGroup?.apply {
            settingsOrganisationFrame?.setOnClickListener{
                presenter?.onClickedSettingValue(Privacy.PrivacySettings.organisation)
            }
        }

        binding?.settingMyDataRadioGroup?.apply{
            settingsNetworkFrame?.setOnClickListener{
                presenter?.onClickedSettingValue(Privacy.PrivacySettings.network)
            }
        }

        binding?.settingMyDataRadioGroup?.apply{
            settingsNoOneFrame?.setOnClickListener{
                presenter?.onClickedSettingValue(Privacy.PrivacySettings.nobody)
            }
        }


        // Underline colour of the input field while it has no focus
        val privateDefaultColor: Int = if (activity
            != null) ContextCompat.getColor(activity!!, R.color.colorTextLightDisabled)
        else ColorUtil.getColorWithAlpha(100, ColorUtil.mainColor)
        // Swaps the underline colour on focus: the button colour while focused,
        // privateDefaultColor otherwise.
        binding?.settingMyDataValue?.apply {
            setOnFocusChangeListener { _, hasFocus ->
                binding?.bottomFrameChangeDataText?.background = if (hasFocus) ColorDrawable(ColorUtil.buttonColor) else ColorDrawable(privateDefaultColor)
            }
        }


        binding?.settingMyDataValue?.apply {
            // Every edit re-checks with the presenter whether the save item should be visible.
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    refreshMenu()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }


        binding?.toolbar?.apply {

                // The save item starts hidden and only appears once refreshMenu finds a change
                // worth saving.
                menu.findItem(R.id.action_save).isVisible = false

                setNavigationOnClickListener {
                    dismissKeyboard()
                    activity?.onBackPressed()
                }

            // Returns true for every item, so all clicks count as handled, but only action_save
            // starts a save, sending the field's current text.
            setOnMenuItemClickListener { item ->
                when(item.itemId) {
                    R.id.action_save -> {
                        presenter?.saveChanges(binding?.settingMyDataValue?.text.toString())
                    }
                }
                true
            }
        }
    }

    /**
     * Visibility comes from presenter.isUpdateNeeded on the current text; with no presenter the
     * item keeps its current visibility.
     */
    fun refreshMenu() {
        presenter?.apply {
            val show = isUpdateNeeded(binding?.settingMyDataValue?.text.toString())
            binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = show
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates with the fragment's own layoutInflater and does not attach to the container,
        // which the fragment framework does itself.
        val bin = FragmentMyPersonalDataChangeBinding.inflate(this.layoutInflater)
        binding = bin

        return bin.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the binding after the view is gone turns all later binding-based updates into
        // no-ops.
        binding = null
    }


    override fun enableSaveButtonIfNeeded() {
        refreshMenu()
    }



    /**
     * Uses the same isUpdateNeeded check as refreshMenu, applied to the action_save_profile item
     * of the options menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        presenter?.apply {
            val show = isUpdateNeeded(binding?.settingMyDataValue?.text.toString())
            menu.findItem(R.id.action_save_profile)?.isVisible = show
        }
    }

    /**
     * For true, it hides the keyboard, creates the dialog once a context exists, sets the saving
     * message and shows the dialog unless it is already showing, so repeated calls show only one.
     * For false, it dismisses the dialog.
     */
    override fun setRefresh(refresh: Boolean) {
        if(refresh) {
            dismissKeyboard()
            if(progressDialog == null && context != null) progressDialog = ProgressDialog(context as Context)
            progressDialog?.setMessage(R.string.dialog_msg_saving)

            if(progressDialog?.isShowing == true) return

            progressDialog?.show()
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * A selected option gets the filled drawable tinted with mainColor. An unselected option gets
     * the empty drawable tinted light_gray2, or tint 0 when there is no context.
     */
    private fun handleSettingWithValueAndImage(fragment: MyPersonalDataChangeFragment, isSelectedValue: Boolean, imageView: ImageView){
        val drawableImage = if (isSelectedValue) fragment.context?.getDrawable(R.drawable.ic_radio_button_filled) else fragment.context?.getDrawable(R.drawable.ic_radio_button_empty)
        val color = if (isSelectedValue) ColorUtil.mainColor else fragment.context?.let{ContextCompat.getColor(it, R.color.light_gray2)} ?: 0
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
        imageView.setImageDrawable(drawableImage)
    }

    /**
     * Each icon is filled only when its option equals settingValue, e.g. network fills the network
     * icon and empties the other two.
     */
    override fun showSetting(settingValue: Privacy.PrivacySettings){

        binding?.settingMyDataRadioGroup?.apply{
            checkboxSettingOrganisation?.let{handleSettingWithValueAndImage(this@MyPersonalDataChangeFragment, Privacy.PrivacySettings.organisation == settingValue, it)}
        }

        binding?.settingMyDataRadioGroup?.apply{
            checkboxSettingNetwork?.let{handleSettingWithValueAndImage(this@MyPersonalDataChangeFragment, Privacy.PrivacySettings.network == settingValue, it)}
        }

        binding?.settingMyDataRadioGroup?.apply{
            checkboxSettingNooone?.let{handleSettingWithValueAndImage(this@MyPersonalDataChangeFragment, Privacy.PrivacySettings.nobody == settingValue, it)}
        }

    }

    /**
     * Closes the progress dialog and keyboard, then navigates back as if the user pressed back.
     */
    override fun showSuccess() {
        setRefresh(false)
        dismissKeyboard()
        activity?.onBackPressed()
    }

    /**
     * After the alert, refreshMenu restores the save item so the user can submit again.
     */
    override fun showError() {
        setRefresh(false)
        showAlert()
        refreshMenu()
    }

    /**
     * The try_again button has an empty handler, so it only closes the dialog and does not resend
     * anything.
     */
    private fun showAlert() {
        AlertDialog.Builder(activity as Context)
                .setTitle(this.getString(R.string.error_title_text))
                .setMessage(this.getString(R.string.error_request))
                .setPositiveButton(this.getString(R.string.try_again)) { _, _ ->
                }
                .show()
    }

}
