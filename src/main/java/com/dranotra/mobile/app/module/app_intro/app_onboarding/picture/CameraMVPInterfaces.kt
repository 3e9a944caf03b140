package com.dranotra.mobile.app.module.app_intro.app_onboarding.picture

/**
 * Contract of the onboarding's profile picture page.
 */
class CameraMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showUnknownErrorAlert()

        /**
         * The picture was uploaded; onboarding goes on.
         */
        fun photoTaken()
    }

    /**
     * Outcomes reach the attached view: photoTaken after a successful upload,
     * showUnknownErrorAlert after a failed one.
     */
    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        /**
         * Uploads the picture at [filePath] as the user's profile picture.
         */
        fun selectedProfilePicture(filePath: String)
    }
}
