/*
 * Builds a dialog for an expired trial that cannot be cancelled and shows only the action buttons
 * the caller gave a handler for. Callers set handlers on the Builder and then call show, which
 * passes the Builder into a new dialog. onCreate inflates the layout, styles the window and icon,
 * and wires each registered handler to its button. The logout and organisation-switch handlers
 * receive the dialog, so they can dismiss it.
 */
package com.dranotra.mobile.app.common.widgets

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.Window
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.TrialExipiredDialogBinding

class TrialExpiredDialog private constructor(
        context: Context, val builder: Builder
) : Dialog(context){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = TrialExipiredDialogBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.FACustomDialogAnimations)
        }
        // Back presses and outside taps do not close it, so the user has to pick one of the shown
        // actions.
        setCancelable(false)
        binding?.imageForeground?.setColorFilter(ColorUtil.getButtonColor())
        // The container uses the button color at 10% alpha behind the fully tinted icon.
        binding?.imageContainer?.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedButtonColorAlpha(0.1F))

        builder.bookAppointmentListener?.let { listener ->
            binding?.buttonBookAppointment?.visibility = View.VISIBLE
            binding?.buttonBookAppointment?.setOnClickListener {
                // Unlike the other two handlers, this one gets no reference to the dialog.
                listener()
            }
        }

        builder.logoutListener?.let { listener ->
            binding?.buttonLogOut?.visibility = View.VISIBLE
            binding?.buttonLogOut?.setOnClickListener {
                listener(this)
            }
        }

        builder.switchOrganisationListener?.let { listener ->
            binding?.buttonSwitchOrganisation?.visibility = View.VISIBLE
            binding?.buttonSwitchOrganisation?.setOnClickListener {
                listener(this)
            }
        }
    }

    /**
     * Set in onCreate, and null until the dialog is first created.
     */
    private var binding: TrialExipiredDialogBinding? = null

    class Builder(val context: Context){

        var bookAppointmentListener: (() -> Unit)? = null
        var logoutListener: ((Dialog) -> Unit)? = null
        var switchOrganisationListener: ((Dialog) -> Unit)? = null
        private lateinit var dialog: Dialog

        fun setBookAppointmentButton(listener: () -> Unit): Builder {
            bookAppointmentListener = listener
            return this
        }

        fun setLogoutButton(listener: (Dialog) -> Unit): Builder {
            logoutListener = listener
            return this
        }

        fun setSwitchOrganisationButton(listener: (Dialog) -> Unit): Builder {
            switchOrganisationListener = listener
            return this
        }

        /**
         * Each call builds and shows a new dialog from the current handlers, keeps the latest one
         * in dialog, and returns it.
         */
        fun show(): Dialog {
            dialog = TrialExpiredDialog(
                context, this
            )
            dialog.show()
            return dialog
        }
    }
}
