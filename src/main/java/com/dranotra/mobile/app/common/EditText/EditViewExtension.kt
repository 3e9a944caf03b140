package com.dranotra.mobile.app.common.EditText

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import com.dranotra.mobile.app.R

//Add clear button inside EditText with Kotlin Extension.

fun EditText.setupClearButtonWithAction() {

    //There is the button
    val clearButtonImage = R.drawable.ic_close_dark_gray
    //Shows the clear button only while the field has text
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {
           // A resource id of 0 removes the end drawable, so the icon shows only while the field
           // has text; a null editable counts as empty.
           val clearIcon = if (editable != null && editable.isNotEmpty()) clearButtonImage else 0

            //The Clear Button Image
            setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIcon, 0)
        }
    })

    //The Main fun that must detect the Click of the Button and Execute clear Operation.
    setOnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_UP &&
                event.x >= (this.width - this.compoundPaddingRight)) {
            // Consuming the release on the icon stops it from also moving the cursor or triggering
            // a click on the field.
            this.setText("")
            return@setOnTouchListener true
        }
        // Returning false lets touches outside the icon reach the EditText's normal handling.
        return@setOnTouchListener false
    }
}
