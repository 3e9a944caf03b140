package com.dranotra.mobile.app.module.main

import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.ncapdevi.fragnav.FragNavTransactionOptions

/**
 * What fragments may ask of the activity that hosts the tab stacks (MainActivity): navigation in
 * the current tab's stack, jumps ("warps") to content in another tab, and the bottom bar badges.
 */
interface FragmentNavigation {

    // region Stack
    fun pushFragment(fragment: Fragment)

    /**
     * Same as pushFragment(fragment), with FragNav transaction options such as custom animations.
     */
    fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions)

    fun replaceFragment(fragment: Fragment)

    /**
     * True when the given fragment is the one on top of the current stack.
     */
    fun amIShowing(me: Fragment): Boolean

    /**
     * Pops the current stack back to its root fragment.
     */
    fun clearStack()

    /**
     * A root fragment reports itself loaded with its stack index (FAFragment.onResume).
     */
    fun fragmentLoaded(indexLoaded: Int)
    // endregion

    // region Warps
    fun returnToSplash()

    /**
     * Opens what a push notification points at; pushes without a type or id are ignored.
     */
    fun navigateBasedPushType(pushType: String?, messageId: String?, networkId: String? = null)

    fun wrapToMessage(messageId: String)

    /**
     * WarpToTimeLineMessageAction opens the message only when the timeline is on top of the stack.
     */
    fun warpToTimeLineMessage(message: TimelineViewModel)

    /**
     * Opens the academy tab, at the course when courseId is given; withOnboarding opens the
     * onboarding course instead.
     */
    fun warpToAcademy(courseId: String?, withOnboarding: Boolean = false)

    fun warpToOnboarding()

    fun warpToChat(user: User)

    fun warpToChatConversation(chatId: String)

    /**
     * networkId may be null, and WarpToExchangeAction then passes it on to the exchange details as
     * null.
     */
    fun warpToExchange(exchangeId: String, networkId: String?)

    fun warpToSurvey(surveyId: String)

    fun warpToEvent(eventId: String)

    fun warpToFormSubmissions()

    fun warpToAccessRequest(accessRequestId: String)

    fun warpToNotificationSettings()
    // endregion

    // region Badges
    fun showChatBadgeNumber(number: Int)

    /**
     * Badge on the More tab. MoreFragment forwards its count here.
     */
    fun showMoreBadgeNumber(number: Int)
    // endregion
}
