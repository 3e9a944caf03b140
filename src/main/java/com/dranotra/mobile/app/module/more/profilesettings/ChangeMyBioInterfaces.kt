package com.dranotra.mobile.app.module.more.profilesettings

/**
 * Contract of the page where the user writes the own bio, at most 500 characters.
 */
class ChangeMyBioInterfaces {

    interface View {
        fun setBio(bio: String)

        /** The character counter, like "42 / 500". */
        fun setCounter(counter: String)

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun closePage()

        fun showError()
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun created()

        /**
         * This is called on every edit of the text.
         */
        fun bioChanged(bio: String)

        /** Whether bio differs from the saved one, which shows the save action. */
        fun isBioChanged(bio: String): Boolean

        /**
         * bio is the text in the field when save is tapped.
         */
        fun onSaveButtonPressed(bio: String)
    }
}
