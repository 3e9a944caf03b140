package com.dranotra.mobile.app.module.app_intro.intro_carousel

import com.dranotra.mobile.app.R

/**
 * Presenter of the intro carousel shown before login: one page each for the timeline, chat and
 * the calendar. The pages are fixed, so nothing is loaded.
 */
class IntroPresenter : IntroMVPInterfaces.Presenter {

    private var view: IntroMVPInterfaces.View? = null

    override fun attachView(view: IntroMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        // After detaching, createLayout does nothing, as the view is null.
        view = null
    }

    override fun createLayout() {
        // Each call builds new fragments. The list order is the carousel order: timeline, chat,
        // calendar.
        view?.updatePages(
            listOf(
                IntroPageFragment.newInstance(R.drawable.ic_nav_timeline_checked, R.string.intro_page_timeline_title, R.string.intro_page_timeline_description),
                IntroPageFragment.newInstance(R.drawable.ic_nav_chat_checked, R.string.intro_page_chat_title, R.string.intro_page_chat_description),
                IntroPageFragment.newInstance(R.drawable.ic_nav_calendar_checked, R.string.intro_page_calendar_title, R.string.intro_page_calendar_description)
            )
        )
    }
}
