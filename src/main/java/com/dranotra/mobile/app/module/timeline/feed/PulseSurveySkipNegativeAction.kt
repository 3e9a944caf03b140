package com.dranotra.mobile.app.module.timeline.feed

import android.content.DialogInterface

/**
 * "Cancel" of the skip-pulse-survey alert: closes the alert and keeps the question on screen.
 */
class PulseSurveySkipNegativeAction : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Only dismisses the alert; neither the card nor the server is touched.
        dialog?.dismiss()
    }
}
