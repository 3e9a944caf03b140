/*
 * Hosts the app's main screen: a bottom navigation bar whose items drive a FragNavController
 * holding up to five tabbed fragment stacks, with the bar's items rebuilt from the current
 * network's and organisation's enabled components. Extras from a notification launch are stored on
 * create or on a new intent. They are replayed through navigateBasedPushType only after every root
 * fragment has reported itself loaded. Each warpTo method first switches the bar item, which
 * switches the tab through the selection listener, and then runs the target action after one or
 * two Handler delays so tab switches and stack clears can settle. Network calls run on a new
 * thread, report on the main thread, show a shared ProgressDialog, and are collected in
 * disposeBag, which is cleared in onStop.
 */
package com.dranotra.mobile.app.module.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FANotificationLaunchHelper
import com.dranotra.mobile.app.appstate.OTNotificationHandler
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ActivityMainBinding
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.event.RefreshTimelineEvent
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.calendar.CalendarFragment
import com.dranotra.mobile.app.module.chat.list.overview.ChatListFragment
import com.dranotra.mobile.app.module.elearning.academy.AcademyFragment
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingFragment
import com.dranotra.mobile.app.module.forms.completed.list.FormsCompletedListFragment
import com.dranotra.mobile.app.module.more.MoreFragment
import com.dranotra.mobile.app.module.more.access_requests.list.AccessRequestsListFragment
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.feed.TimelineFragment
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchFragment
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the FragmentNavigation for its fragments and as both listeners of the FragNavController,
 * so tab and fragment transactions come back here to update the status bar and fragment callbacks.
 */
class MainActivity : BaseActivity(), FragmentNavigation, FragNavController.TransactionListener,
    FragNavController.RootFragmentListener {

    /**
     * Null when the activity has no window; each use goes through a safe call, so status bar icon
     * changes are then skipped.
     */
    private val insetsController by lazy { window?.let { WindowInsetsControllerCompat(it, it.decorView) } }

    /**
     * Created at the start of onCreate, before the model validity check, so the field is set even
     * on the early return to the splash screen.
     */
    internal lateinit var fragNavController: FragNavController
    /**
     * Id of the network the bottom bar was last built for; initComponents compares against it to
     * skip rebuilding for the same network.
     */
    private var currentSelectedNetwork: String? = null
    private var currentTabId: Int = 0

    /**
     * Matches the five tabs that getRootFragment can build; completePushNavigation waits until
     * this many distinct tabs have reported loaded.
     */
    override val numberOfRootFragments: Int = 5

    /**
     * Pending notification target. It is set from intent extras and cleared only after
     * completePushNavigation has dispatched it.
     */
    private var pushType: String? = null
    private var networkId: String? = null
    private var messageId: String? = null

    private lateinit var binding: ActivityMainBinding
    /**
     * Badge views live inside the bottom bar item views. They are null until the post-layout
     * listener in initMenuWithComponents adds them.
     */
    private var chatBadge: View? = null
    private var moreBadge: View? = null
    private val disposeBag = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null

    /**
     * Distinct tab indexes reported through fragmentLoaded; fragmentLoaded adds an index only
     * once, so duplicate reports do not count twice.
     */
    private var fragmentsSettled = mutableListOf<Int>()

    /**
     * Runs each time the fragments resume. It clears every notification this app has posted, then
     * forwards the resume to the visible fragment when it is an FAFragment.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()

        val fragment = fragNavController.currentFrag as? FAFragment

        fragment?.resumeFragmentLifecycleEvent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to R.id.container, where every tab's fragments are placed.
        fragNavController = FragNavController(supportFragmentManager, R.id.container)

        // With an invalid model the activity recreates the model, opens the splash screen and
        // finishes without inflating any views.
        if (!model.isValid) {
            returnToSplash()
            return
        }
        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setupFragmentNavigationController(savedInstanceState)
        setupOnTapListenersForBottomBar()

        // Launch extras are only stored here. Navigation waits for onResume or fragmentLoaded,
        // when all root fragments exist.
        intent.extras?.also {
            pushType = it.getString(FANotificationLaunchHelper.PUSH_TYPE_KEY)
            messageId = it.getString(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY)
            networkId = it.getString(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY)
        }

        // POST_NOTIFICATIONS exists only from API 33. Below that, or when it is already granted,
        // no request is made; request code 1 is not handled in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                1,
            )
        }
    }

    /**
     * Exposes the bottom navigation view itself so other code can reach it, for example to show or
     * hide it.
     */
    val bottomBar: View
        get() {
            return binding.bottombar
        }

    /**
     * Menu item ids map to fixed tabs: timeline TAB1, calendar TAB2, chat TAB3, elearning TAB4,
     * more TAB5. This matches the order in getRootFragment.
     */
    private fun setupOnTapListenersForBottomBar() {
        binding.bottombar.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.nav_bottom_timeline -> fragNavController.switchTab(FragNavController.TAB1)
                R.id.nav_bottom_elearning -> fragNavController.switchTab(FragNavController.TAB4)
                R.id.nav_bottom_calendar -> fragNavController.switchTab(FragNavController.TAB2)
                R.id.nav_bottom_navigation -> fragNavController.switchTab(FragNavController.TAB5)
                R.id.nav_bottom_chat -> fragNavController.switchTab(FragNavController.TAB3)
            }
            // Returning true keeps the item shown as selected. currentTabId records the item id,
            // not the tab index.
            currentTabId = it.itemId
            return@setOnItemSelectedListener true
        }

        // Tapping the active item again pops the tab back to its root when fragments are stacked
        // above it. At the root, it tells the root FAFragment about the tap instead.
        binding.bottombar.setOnItemReselectedListener {
            val stack = fragNavController.currentStack
            stack?.also { fragments ->
                if (fragments.size > 1) {
                    fragNavController.clearStack()
                } else {
                    if (fragNavController.currentFrag is FAFragment) {
                        (fragNavController.currentFrag as FAFragment).tabHostTabTouchedWhileAlreadyActive()
                    }
                }
            }
        }
    }

    /**
     * Listeners and options must be set before initialize, which builds the root fragments through
     * getRootFragment and restores any saved stacks from savedInstanceState.
     */
    private fun setupFragmentNavigationController(savedInstanceState: Bundle?) {
        fragNavController.transactionListener = this
        fragNavController.rootFragmentListener = this
        fragNavController.fragNavLogger = FragNavLoggerImpl()
        // With createEager set, root fragments are created when the controller initializes rather
        // than on first tab selection, so their fragmentLoaded reports can arrive without the user
        // visiting each tab.
        fragNavController.createEager = true
        fragNavController.defaultTransactionOptions =
            FragNavTransactionOptions.newBuilder().customAnimations(R.anim.slide_in_from_right_anim, R.anim.remain_anim, R.anim.remain_anim, R.anim.slide_out_to_right_anim).build()
        fragNavController.fragmentHideStrategy = 1
        // When the tab history strategy asks for a tab switch, the bar always selects the timeline
        // item whatever index is passed. That selection runs the item listener, which switches to
        // TAB1.
        fragNavController.navigationStrategy =
            UniqueTabHistoryStrategy(object : FragNavSwitchController {
                override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                    binding.bottombar.selectedItemId = R.id.nav_bottom_timeline
                }
            })
        fragNavController.initialize(FragNavController.TAB1, savedInstanceState)
        // Commits the initial transactions at once so currentFrag and currentStack are available
        // to the later setup in onCreate and onResume.
        fragNavController.executePendingTransactions()
    }

    /**
     * Back pops the current tab's stack first. The system back handling runs only when popFragment
     * reports nothing to pop.
     */
    override fun onBackPressed() {
        if (!fragNavController.popFragment()) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the tab stacks into the same bundle that onCreate passes to initialize.
        fragNavController.onSaveInstanceState(outState)
    }

    /**
     * The bar's first child is taken as its BottomNavigationMenuView, and the item view is looked
     * up by the menu item id, so the item must already be laid out. The badge is inflated against
     * the menu view for its layout params, without attaching, and then added to the item view.
     */
    private fun addBadgeView(menuItemId: Int): View {
        val bottomNavigationMenuView = binding.bottombar.getChildAt(0) as BottomNavigationMenuView
        val bottomNavigationItemView =
            bottomNavigationMenuView.findViewById<BottomNavigationItemView>(menuItemId)

        return LayoutInflater.from(this).inflate(
            R.layout.notification_badge,
            bottomNavigationMenuView,
            false,
        ).also {
            bottomNavigationItemView.addView(it)
        }
    }

    private fun removeBadgeView(menuItemId: Int, badgeView: View) {
        val bottomNavigationMenuView = binding.bottombar.getChildAt(0) as BottomNavigationMenuView
        val bottomNavigationItemView =
            bottomNavigationMenuView.findViewById<BottomNavigationItemView>(menuItemId)

        bottomNavigationItemView.removeView(badgeView)
    }

    /**
     * Rebuilds the bottom bar for the current network. It runs on every resume and on network
     * change events, but does nothing when there is no current network or when the network id
     * matches the one already built.
     */
    private fun initComponents(refresh: Boolean = false) {
        if (model.userDataManager.currentNetwork == null) return

        if (currentSelectedNetwork != null && currentSelectedNetwork == model.userDataManager.currentNetwork.id) {
            return
        }
        // A new network starts from an empty timeline store and a fresh socket connection before
        // the menu is rebuilt.
        model.timelineDataManager.clearTimeLineStore()
        model.socketClient.establishConnection()
        val networkComponents = model.userDataManager.currentNetwork.enabledComponents
        // A null organisation component list is treated as empty, and null entries are dropped
        // before the menu is built.
        val organisationComponents = model.userDataManager.currentOrganisation.enabledComponents ?: listOf()
        currentSelectedNetwork = model.userDataManager.currentNetwork.id

        initMenuWithComponents(networkComponents, organisationComponents.filterNotNull())

        // Only the network change path passes refresh = true, so only it posts
        // RefreshTimelineEvent after the rebuild; plain resumes do not.
        if (model != null && refresh) {
            val event = RefreshTimelineEvent()
            model.eventBus.post(event)
        }
    }

    /**
     * Adds missing items and removes disabled ones, so repeated calls reuse existing menu items.
     * Timeline and more are always present, calendar follows the organisation components, chat
     * follows the network components, and elearning follows hasLearning. The order values 0 to 4
     * keep the visual order fixed.
     */
    private fun initMenuWithComponents(networkComponents: List<EnabledComponents>, organisationComponents: List<EnabledComponents>) {
        // Old badges are removed before any new ones are added, because each rebuild attaches
        // fresh badges through the layout listeners below.
        this.chatBadge?.also { this.removeBadgeView(R.id.nav_bottom_chat, it) }
        this.chatBadge = null
        this.moreBadge?.also { this.removeBadgeView(R.id.nav_bottom_navigation, it) }
        this.moreBadge = null

        val menu = binding.bottombar.menu

        if (menu.findItem(R.id.nav_bottom_timeline) == null) {
            menu.add(Menu.NONE, R.id.nav_bottom_timeline, 0, R.string.menu_timeline)
                .also { it.setIcon(R.drawable.ic_timeline_selector) }
        }

        if (organisationComponents.contains(EnabledComponents.CALENDAR)) {
            if (menu.findItem(R.id.nav_bottom_calendar) == null) {
                menu.add(Menu.NONE, R.id.nav_bottom_calendar, 1, R.string.tabbar_title_calendar)
                    .also { it.setIcon(R.drawable.ic_calendar_selector) }
            }
        } else {
            menu.removeItem(R.id.nav_bottom_calendar)
        }

        if (networkComponents.contains(EnabledComponents.CHAT)) {
            if (menu.findItem(R.id.nav_bottom_chat) == null) {
                menu.add(Menu.NONE, R.id.nav_bottom_chat, 2, R.string.menu_chat)
                    .also { it.setIcon(R.drawable.ic_chat_selector) }
            }
            // The badge can only be attached once the bottom bar has laid out the item view. The
            // listener removes itself, so the badge is added once per menu rebuild.
            binding.bottombar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.bottombar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chatBadge = addBadgeView(R.id.nav_bottom_chat)
                    chatBadge?.visibility = View.GONE
                }
            })
        } else {
            menu.removeItem(R.id.nav_bottom_chat)
        }

        if (model.userDataManager.hasLearning()) {
            if (menu.findItem(R.id.nav_bottom_elearning) == null) {
                menu.add(Menu.NONE, R.id.nav_bottom_elearning, 3, R.string.menu_elearning)
                    .also { it.setIcon(R.drawable.ic_academy_selector) }
            }
        } else {
            menu.removeItem(R.id.nav_bottom_elearning)
        }

        if (menu.findItem(R.id.nav_bottom_navigation) == null) {
            menu.add(Menu.NONE, R.id.nav_bottom_navigation, 4, R.string.menu_navigation)
                .also { it.setIcon(R.drawable.ic_more_selector) }
        }
        // Same one-shot post-layout attachment as the chat badge, but always registered, since the
        // more item is always present.
        binding.bottombar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.bottombar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                moreBadge = addBadgeView(R.id.nav_bottom_navigation)
                moreBadge?.visibility = View.GONE
            }
        })

        // Pairs with states by position: an enabled, unchecked item uses the disabled text colour,
        // and an enabled, checked item uses ColorUtil.mainColor. Text and icon tint share this
        // list.
        val colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorTextLightDisabled),
            ColorUtil.mainColor,
        )

        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_enabled,
                -android.R.attr.state_checked,
            ),
            intArrayOf(
                android.R.attr.state_enabled,
                android.R.attr.state_checked,
            )
        )

        val colorStateList = ColorStateList(states, colors)

        binding.bottombar.itemTextColor = colorStateList
        binding.bottombar.itemIconTintList = colorStateList

        // When the controller is already on stack index 4, the more tab, the more item is selected
        // again so the bar matches the visible stack after the rebuild.
        if (fragNavController.currentStackIndex == 4) {
            binding.bottombar.selectedItemId = R.id.nav_bottom_navigation
        }
    }

    fun updateChatBadge(chatBadgeCount: Int) {
        showChatBadgeNumber(chatBadgeCount)
    }

    fun updateMoreBadge(moreBadgeCount: Int) {
        showMoreBadgeNumber(moreBadgeCount)
    }

    /**
     * The event bus registration lasts from start to stop, so NetworkChangeEvent is delivered only
     * while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        model.eventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        model.eventBus.unregister(this)
        // Clearing disposes in-flight calls, so their success or error handlers, including
        // stopLoading, do not run after the activity stops.
        disposeBag.clear()
    }

    override fun onPause() {
        super.onPause()
        app.activityPaused()
    }

    override fun onResume() {
        super.onResume()
        app.activityResumed()
        model.startAnalyticsQueue()
        // Runs initComponents before completePushNavigation, so the bar matches the current
        // network before any push target switches tabs.
        initComponents()
        completePushNavigation()

        val currentFrag = fragNavController.currentFrag
        // Reapplies the status bar colour on return, because another activity may have changed it.
        setupStatusBarForFragment(currentFrag, fragNavController.currentStackIndex)
    }

    /**
     * The new intent's extras replace the pending push target. They are acted on in the following
     * onResume if all root fragments are already loaded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.extras?.also {
            pushType = it.getString(FANotificationLaunchHelper.PUSH_TYPE_KEY)
            messageId = it.getString(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY)
            networkId = it.getString(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY)
        }
    }

    @Subscribe
    fun onEvent(@Suppress("UNUSED_PARAMETER") networkChangeEvent: NetworkChangeEvent) {
        initComponents(refresh = true)
    }

    /**
     * Called by the controller to build each tab root. TAB4 shows the academy when the current
     * organisation has one and onboarding otherwise; any other index throws.
     */
    override fun getRootFragment(index: Int): Fragment {
        when (index) {
            FragNavController.TAB1 -> return TimelineFragment.newInstance(index)
            FragNavController.TAB2 -> return CalendarFragment.newInstance(index)
            FragNavController.TAB3 -> return ChatListFragment.newInstance(index)
            FragNavController.TAB4 -> return if (model.userDataManager.currentOrganisation.hasAcademy()) {
                AcademyFragment.newInstance(index)
            } else {
                OnboardingFragment.newInstance(index)
            }
            FragNavController.TAB5 -> return MoreFragment.newInstance(index)
        }
        throw IllegalStateException("Need to send an index that we know")
    }

    /**
     * On a tab switch, main page fragments load their tab content, the fragment is told it will
     * appear, and the status bar is restyled for the new stack index.
     */
    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        (fragment as? FAMainPageFragment)?.loadTab()
        (fragment as? FAFragment)?.willAppear()
        setupStatusBarForFragment(fragment, fragNavController.currentStackIndex)
    }

    /**
     * Push, pop and replace inside a tab notify the newly shown FAFragment twice, once for
     * appearing and once as a lifecycle resume.
     */
    override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {
        (fragment as? FAFragment)?.also { fragment ->
            fragment.willAppear()
            fragment.resumeFragmentLifecycleEvent()
        }
        setupStatusBarForFragment(fragment, fragNavController.currentStackIndex)
    }

    /**
     * Three styles: the timeline search on stack 0 gets a white bar with dark icons, and the More
     * root on stack 4 gets broken_white with dark icons. Everything else gets the darker main
     * colour with light icons, since isAppearanceLightStatusBars is false.
     */
    private fun setupStatusBarForFragment(currentFrag: Fragment?, index: Int) {
        val color = if (index == 0 && currentFrag is TimelineSearchFragment) {
            insetsController?.isAppearanceLightStatusBars = true
            ContextCompat.getColor(this, R.color.fa_white)
        } else if (index == 4 && currentFrag is MoreFragment) {
            insetsController?.isAppearanceLightStatusBars = true
            ContextCompat.getColor(this, R.color.broken_white)
        } else {
            insetsController?.isAppearanceLightStatusBars = false
            ColorUtil.getDarkerMainColor()
        }
        window.statusBarColor = color
    }

    /**
     * Clears the current stack and returns a 450 ms wait when it has entries, otherwise 0 and no
     * clear. The !! means it assumes the controller always has a current stack.
     */
    private fun getDelayAndClearStack(): Long {
        var delay: Long = 0

        // Only delay if we should clear the current stack
        if (fragNavController.currentStack!!.isNotEmpty()) {
            fragNavController.clearStack()
            delay = 450
        }

        return delay
    }

    /**
     * Handler() binds to the calling thread's looper; every caller here is on the main thread. The
     * default wait is 200 ms.
     */
    private fun delayed(block: () -> Unit, delay: Long = 200) {
        Handler().postDelayed({ block() }, delay)
    }

    override fun pushFragment(fragment: Fragment) {
        fragNavController.pushFragment(fragment)
    }

    override fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions) {
        fragNavController.pushFragment(fragment, transactionOptions)
    }

    override fun replaceFragment(fragment: Fragment) {
        fragNavController.replaceFragment(fragment)
    }

    /**
     * A fragment is showing only when it is the current fragment of the current tab.
     */
    override fun amIShowing(me: Fragment): Boolean {
        return fragNavController.currentFrag == me
    }

    override fun clearStack() {
        fragNavController.clearStack()
    }

    /**
     * The dialog is created once, and its message is set only at creation, so later calls reuse
     * the first message. A single instance is shared by all loading operations.
     */
    private fun startLoading(textId: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).also {
                it.setMessage(textId)
            }
        }
        progressDialog?.show()
    }

    internal fun stopLoading() {
        progressDialog?.dismiss()
    }

    /**
     * Fetches a message by id and opens it on the timeline. The author is matched from the
     * response's related users by createdBy, and the view model is built with the current timeline
     * filter id.
     */
    override fun wrapToMessage(messageId: String) {
        startLoading(R.string.msg_text_loading)
        val disposable = model.networkClient.fetchMessage(messageId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val faObject = it.data
                    val users = it.meta.related.users
                    // The timeline entry needs its author from the related users. If the author is
                    // absent, nothing navigates and the loading dialog is dismissed.
                    val originalAuthor = users.firstOrNull { user ->
                        user.id == faObject.createdBy
                    }
                    originalAuthor?.also { responsePerson ->
                        val timelineViewModel = TimelineViewModel(faObject, responsePerson, model.userDataManager, model.timelineDataManager.getCurrentTimelineFilter().idForFilter, true, users)
                        stopLoading()
                        warpToTimeLineMessage(timelineViewModel)
                    } ?: stopLoading()
                },
                {
                    stopLoading()
                    FACrashLogger.logException(it)
                },
            )
        disposeBag.add(disposable)
    }

    /**
     * The stack is cleared even when courseId is null, so a null id still returns the current tab
     * to its root. Courses are fetched again after the cache is cleared, and only then is the
     * elearning tab selected and the course opened 200 ms later.
     */
    override fun warpToAcademy(courseId: String?, withOnboarding: Boolean) {
//        Works a bit different, because it has to load the courses first before trying to open a course.
        fragNavController.clearStack()
        courseId ?: return
        startLoading(R.string.msg_text_loading)
        model.elearningManager.clearCache()
        val disposable = model.elearningManager.fetchCourses(model.userDataManager.currentOrganisation.id)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    stopLoading()
                    binding.bottombar.selectedItemId = R.id.nav_bottom_elearning
                    delayed(WarpToAcademyAction(this, withOnboarding, courseId))
                },
                {
                    stopLoading()
                    FACrashLogger.logException(it)
                },
            )

        disposeBag.add(disposable)
    }

    override fun warpToOnboarding() {
        // Selecting the elearning item switches to TAB4. After 200 ms onboarding opens only if
        // that tab's current fragment is an AcademyFragment; with OnboardingFragment as root,
        // nothing more happens.
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_elearning
        delayed({
            val currentFrag = fragNavController.currentFrag
            if (currentFrag is AcademyFragment) {
                currentFrag.openOnboarding()
            }
        })
    }

    /**
     * The first clearStack acts on the tab shown before. Setting selectedItemId runs the item
     * listener and switches to the chat tab, so the second clearStack acts on the chat tab.
     */
    override fun warpToChat(user: User) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_chat
        fragNavController.clearStack()
        val chatDataManager = model.chatDataManager
        startLoading(R.string.msg_text_loading)
        // The conversation is opened only if the chat list is still the current fragment when the
        // call returns. Errors are logged and the dialog is dismissed.
        val disposable = chatDataManager.createConversationForUser(model.userDataManager.currentOrganisation.id, user).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { conversation ->
                stopLoading()
                val currentFrag = fragNavController.currentFrag
                if (currentFrag is ChatListFragment) {
                    currentFrag.openChat(conversation.id, false)
                }
            },
            {
                FACrashLogger.logException(it)
                stopLoading()
            },
        )

        disposeBag.add(disposable)
    }

    /**
     * Timing example: the chat item is selected, and 200 ms later getDelayAndClearStack runs on
     * the chat tab. With a non-empty stack it clears and waits 450 ms, so the action runs about
     * 650 ms after the call; otherwise it runs right after the first 200 ms.
     */
    override fun warpToChatConversation(chatId: String) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_chat
        delayed({
            delayed(WarpToChatConversationAction(this, chatId), getDelayAndClearStack())
        })
    }

    /**
     * Same two-step timing as warpToChatConversation, on the timeline tab.
     */
    override fun warpToTimeLineMessage(message: TimelineViewModel) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_timeline
        delayed({
            delayed(WarpToTimeLineMessageAction(this, message), getDelayAndClearStack())
        })
    }

    /**
     * Same two-step timing, on the calendar tab. The optional networkId is passed on to the
     * exchange action.
     */
    override fun warpToExchange(exchangeId: String, networkId: String?) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_calendar
        delayed({
            delayed(WarpToExchangeAction(networkId, this, exchangeId), getDelayAndClearStack())
        })
    }

    /**
     * Opens the survey as a separate activity after 300 ms, without changing tabs, and slides it
     * up over the current screen.
     */
    override fun warpToSurvey(surveyId: String) {
        delayed({
            startActivity(SurveyDetailActivity.Contract().createIntent(this, SurveyDetailActivity.SurveyDetailConfig(surveyId)))
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }, 300)
    }

    /**
     * The whole fetch, loading dialog included, starts after 300 ms. The outcome is handled by
     * WarpToEventSuccessHandler or WarpToEventErrorHandler, both built with this activity.
     */
    override fun warpToEvent(eventId: String) {
        delayed({
            val eventDataManager = model.eventDataManager
            startLoading(R.string.msg_text_loading)
            val observable = eventDataManager.fetchEventDetails(eventId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
            val successHandler = WarpToEventSuccessHandler(this)
            val errorHandler = WarpToEventErrorHandler(this)
            val disposable = observable.subscribe(
                { successHandler(it) },
                { errorHandler(it) },
            )

            disposeBag.add(disposable)
        }, 300)
    }

    /**
     * Pushes the submitted-forms list onto whichever tab is current after 300 ms, without clearing
     * or switching tabs.
     */
    override fun warpToFormSubmissions() {
        delayed({
            fragNavController.pushFragment(
                FormsCompletedListFragment.newInstance(
                    FormsCompletedListFragment.FormsCompletedPageFilter.Submitted,
                ),
            )
        }, 300)
    }

    /**
     * Pushes the access requests list onto the current tab after 300 ms; accessRequestId is not
     * passed to the list.
     */
    override fun warpToAccessRequest(accessRequestId: String) {
        delayed({
            fragNavController.pushFragment(AccessRequestsListFragment())
        }, 300)
    }

    /**
     * When the presets screen is on top it is popped, so the schedule screen replaces it in the
     * same stack. Otherwise the current tab is cleared and the more tab is selected. In both cases
     * the schedule screen is pushed 300 ms later.
     */
    override fun warpToNotificationSettings() {
        if (fragNavController.currentFrag is TimeIntervalPresetsFragment) {
            fragNavController.popFragment()
        } else {
            fragNavController.clearStack()
            binding.bottombar.selectedItemId = R.id.nav_bottom_navigation
        }
        delayed({
            fragNavController.pushFragment(NotificationScheduleFragment.newInstance())
        }, 300)
    }

    /**
     * The model is recreated before the splash screen starts, so it begins from a fresh model, and
     * this activity finishes so it is not left behind.
     */
    override fun returnToSplash() {
        (application as Application).recreateModel()
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finish()
    }

    /**
     * Dispatches the pending push only when all five tabs have reported loaded, then clears the
     * fields so a later resume does not repeat it. If nothing is pending, navigateBasedPushType
     * returns at once and the clear is harmless.
     */
    private fun completePushNavigation() {
        if (fragmentsSettled.size == numberOfRootFragments) {
            navigateBasedPushType(pushType, messageId, networkId)
            pushType = null
            messageId = null
            networkId = null
        }
    }

    /**
     * Each tab's fragment reports here once loaded. Example: reports 0, 1, 1, 2, 3, 4 give a list
     * of size 5 on the last report, which triggers the pending push.
     */
    override fun fragmentLoaded(indexLoaded: Int) {
        if (!fragmentsSettled.contains(indexLoaded)) fragmentsSettled.add(indexLoaded)
        completePushNavigation()
    }

    /**
     * Needs both a type and an id; otherwise nothing happens. messageId carries the target id for
     * every type, and unknown types fall through without action. Course and onboarding pushes both
     * go to the academy, and only onboarding passes true.
     */
    override fun navigateBasedPushType(pushType: String?, messageId: String?, networkId: String?) {
        if (messageId == null || pushType == null) return
        when (pushType) {
            OTNotificationHandler.PUSH_TYPE_EXCHANGE -> warpToExchange(messageId, networkId)
            OTNotificationHandler.PUSH_TYPE_COURSE -> warpToAcademy(messageId)
            OTNotificationHandler.PUSH_TYPE_ONBOARDING -> warpToAcademy(messageId, true)
            OTNotificationHandler.PUSH_TYPE_MESSAGE -> wrapToMessage(messageId)
            OTNotificationHandler.PUSH_TYPE_CONVERSATION -> warpToChatConversation(messageId)
            OTNotificationHandler.PUSH_TYPE_SURVEY_REMINDER, OTNotificationHandler.PUSH_TYPE_SURVEY_PUBLISHED, OTNotificationHandler.PUSH_TYPE_SURVEY -> warpToSurvey(messageId)
            OTNotificationHandler.PUSH_TYPE_EVENT -> warpToEvent(messageId)
            OTNotificationHandler.PUSH_TYPE_ACCESS_REQUEST -> warpToAccessRequest(messageId)
            OTNotificationHandler.PUSH_TYPE_FORM_SUBMISSION -> warpToFormSubmissions()
        }
    }

    /**
     * 0 hides the badge, 1 to 9 show the exact count, above 9 shows "9+", for example 12 → "9+",
     * and negative values fall to the inner else and hide it. While chatBadge is still null every
     * call is a no-op, and a newly attached badge starts hidden.
     */
    override fun showChatBadgeNumber(number: Int) {
        when (number) {
            0 -> {
                chatBadge?.visibility = View.GONE
            }
            in 1..9 -> {
                chatBadge?.visibility = View.VISIBLE
                val count = chatBadge?.findViewById<TextView>(R.id.badge_count)
                count?.text = number.toString()
            }
            else -> if (number > 9) {
                chatBadge?.visibility = View.VISIBLE
                val count = chatBadge?.findViewById<TextView>(R.id.badge_count)
                count?.text = "9+"
            } else {
                chatBadge?.visibility = View.GONE
            }
        }
    }

    /**
     * Same display rules as the chat badge, applied to the more item's badge.
     */
    override fun showMoreBadgeNumber(number: Int) {
        when (number) {
            0 -> {
                moreBadge?.visibility = View.GONE
            }
            in 1..9 -> {
                moreBadge?.visibility = View.VISIBLE
                val count = moreBadge?.findViewById<TextView>(R.id.badge_count)
                count?.text = number.toString()
            }
            else -> if (number > 9) {
                moreBadge?.visibility = View.VISIBLE
                val count = moreBadge?.findViewById<TextView>(R.id.badge_count)
                count?.text = "9+"
            } else {
                moreBadge?.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val TAG = "main_activity"
    }
}
