/*
 * Lets the user set a birthday through a date picker dialog rather than by typing, on top of the
 * shared personal-data change screen and its presenter. The presenter pushes the stored date as
 * text through setBirthdayViews, which also rebinds the field's click so the picker opens on that
 * date. With no stored date, the picker starts eighteen years before today. A picked date is
 * written back into the text field in the presenter's dateFormat, the same pattern its saveChanges
 * parses.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Calendar
import java.util.Locale

class MyBirthdaySettingFragment : MyPersonalDataChangeFragment(),
    MyBirthdaySettingPresenter.ViewInterface {
    /**
     * The field is made non-focusable, cursorless and not long-clickable, so the keyboard never
     * edits it and a tap only opens the picker.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hint =
            activity?.getString(R.string.registrationDateOfBirthHint) ?: "Geboortedatum"
        binding?.let {
            it.settingMyDataValue.hint = hint
            binding?.determineWhoCanSeeYourSetting?.text = getString(
                R.string.determine_who_can_see_your_setting,
                hint.lowercase(Locale.ROOT)
            )
            it.settingMyDataValue.isLongClickable = false
            it.settingMyDataValue.maxLines = 1
            it.settingMyDataValue.isCursorVisible = false
            // This first listener opens the picker with no date; setBirthdayViews replaces it with
            // one that passes the shown date.
            it.settingMyDataValue.setOnClickListener { showDatePicker() }
            it.settingMyDataValue.isFocusable = false
            it.toolbar.setTitle(R.string.label_birthday)
        }
    }

    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> {
        return MyBirthdaySettingPresenter(model) as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>
    }

    override fun setBirthdayViews(date: String) {
        binding?.let {
            it.settingMyDataValue.setText(date)
            it.settingMyDataValue.setOnClickListener { showDatePicker(date) }
        }
    }

    /**
     * An empty or null string counts as no stored date, which is what the presenter sends when the
     * user has none.
     */
    private fun showDatePicker(currentDateString: String? = null) {
        val currentDate = Calendar.getInstance()
        // Without a stored date, open the picker 18 years back from today
        if (currentDateString.isNullOrEmpty()) currentDate[Calendar.YEAR] = currentDate[Calendar.YEAR] - 18 else {
            // Parses the shown text with the same pattern used to format it, so the picker opens
            // on the displayed day.
            currentDate.time =
                DateHelper.getUTC0FormattedDate(
                    currentDateString,
                    MyBirthdaySettingPresenter.dateFormat
                )
        }
        activity?.let { activity ->
            val datePickerDialog = DatePickerDialog(
                activity,
                R.style.DialogTheme,
                { _, year, monthOfYear, dayOfMonth ->
                    val c = Calendar.getInstance()
                    // Calendar's set(year, month, day) takes the zero-based month the picker
                    // reports, so picking March gives monthOfYear 2. The hour and minute stay
                    // those of the moment the dialog returns.
                    c[year, monthOfYear] = dayOfMonth
                    val date = c.time
                    binding?.settingMyDataValue?.setText(
                        DateHelper.getFormattedDate(
                            date,
                            MyBirthdaySettingPresenter.dateFormat
                        )
                    )
                },
                currentDate[Calendar.YEAR],
                currentDate[Calendar.MONTH],
                currentDate[Calendar.DAY_OF_MONTH]
            )
            // Makes the calendar grid start its weeks on Monday.
            datePickerDialog.datePicker.firstDayOfWeek = Calendar.MONDAY
            datePickerDialog.show()
        }
    }
}
