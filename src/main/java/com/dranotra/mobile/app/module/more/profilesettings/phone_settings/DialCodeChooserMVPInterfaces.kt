package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the searchable list of countries to pick a phone dial code from.
 */
class DialCodeChooserMVPInterfaces {

    /**
     * Implemented by the chooser page; the presenter drives it only through these calls.
     */
    interface View {
        fun updateList(items: List<ViewItem>)

        fun closePage()
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun resumed()

        fun created()

        /** Filters the countries by code, dial code or name; empty shows them all. */
        fun onSearchTextChanged(query: String)
    }
}
