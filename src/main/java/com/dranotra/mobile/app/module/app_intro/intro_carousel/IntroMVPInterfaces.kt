/*
 * Contracts between the intro screen and its presenter, covering view updates, navigation, attach
 * and detach, and layout creation.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

class IntroMVPInterfaces {
    interface View {
        fun updatePages(fragments: List<IntroPageFragment>)
        fun navigateToLogin()
        fun navigateToHelpPage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun createLayout()
    }
}
