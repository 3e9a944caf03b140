/*
 * Runs the timeline screen as the view half of a presenter pair. The fragment creates a
 * TimelinePresenter in onViewCreated and passes it taps, tab switches, pull-to-refresh and
 * lifecycle events. The presenter calls back through the MVPFeed.View and TimelineMessage.View
 * methods to fill and edit the card list, open screens and show dialogs. Cards live in a
 * BasicRecyclerAdapter, and the private extension functions at the end find cards by type, id,
 * objectId or identity, then replace, insert or remove them with matching notify calls. The
 * binding and adapter exist only between view creation and onDestroyView, so every view access is
 * a safe call that does nothing once the view is gone.
 */
package com.dranotra.mobile.app.module.timeline.feed

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.GradientTransformerDrawable
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.databinding.FragmentTimelineListv2Binding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.notification.NotificationCenterActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.SettingsPrivacyFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ImportantHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingWelcomeMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.PulseSurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.google.android.material.appbar.AppBarLayout
import com.ncapdevi.fragnav.FragNavTransactionOptions
import org.apache.commons.lang3.StringUtils
import java.io.Serializable

/**
 * Implements both view interfaces, so the same instance is handed to the presenter twice in
 * onViewCreated.
 */
class TimelineFragment : FAMainPageFragment(), MVPFeed.View, TimelineMessage.View {
    companion object {
        /**
         * Declared as val rather than const val, so each code is read through a getter instead of
         * being inlined where it is used.
         */
        val REQUEST_RETURN_CODE_NEW_MESSAGE = 102
        val REQUEST_RETURN_CODE_OLD_MESSAGE = 103
        val REQUEST_RETURN_NOTIFICATION_DETAILS = 104
        val REQUEST_RETURN_SURVEY = 105
        val REQUEST_RETURN_EVENT = 106

        /**
         * Stores the instance number under FAFragment.ARGS_INSTANCE in the arguments bundle, which
         * the system restores when it re-creates the fragment through its empty constructor.
         */
        fun newInstance(instance: Int): TimelineFragment {
            val args = Bundle()
            args.putInt(FAFragment.ARGS_INSTANCE, instance)
            val fragment = TimelineFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null before onCreateView and after onDestroyView; presenter callbacks that arrive in that
     * window pass through the safe calls and change nothing.
     */
    internal var binding: FragmentTimelineListv2Binding? = null
    /**
     * Replaced each time the view is created, and the previous instance is detached first.
     */
    internal var presenter: MVPFeed.Presenter? = null
    /**
     * Holds the card list that the extension functions below edit directly through its items.
     */
    private var adapter: BasicRecyclerAdapter<CardViewItem>? = null
    /**
     * Position of the first visible item, updated on every scroll event; scrollToTop uses it to
     * choose between smooth and instant scrolling.
     */
    private var currentRecyclerViewPosition = 0
    /**
     * Set only by timelineFirstLoaded. While it is false, every onStart shows the spinner and
     * calls initData again. It is a fragment field, so it survives the view being destroyed but
     * not the fragment being re-created.
     */
    private var timelineLoaded = false
    /**
     * Last title passed to setTitle; while it is null, getTitle falls back to a string resource.
     */
    private var title: String? = null
    private var shouldRefresh: Boolean? = true

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the fragment is created, as the Activity Result API requires.
     */
    private var attachmentComposerContract =
        registerForActivityResult(AttachmentComposerActivity.Contract()) { result ->
            if (result.success) {
                // The three results are tried in order: newMessage first, then updatedMessage,
                // then uploadModel. A later branch runs only when the let before it yields null,
                // and nothing happens unless result.success is true.
                result.newMessage?.let { presenter?.didPost(it) }
                    ?: result.updatedMessage?.let { presenter?.didPost(it) }
                    ?: result.uploadModel?.let { presenter?.startUploadingEvent(it) }
            }
        }
    /**
     * Navigation happens only when the result reports success and carries both an id and a type;
     * networkId is passed on as it is.
     */
    val notificationCenterContract =
        registerForActivityResult(NotificationCenterActivity.Contract()) { result ->
            val id = result.id
            val type = result.type
            if(result.success && id != null && type != null) {
                fragmentNavigation.navigateBasedPushType(type, id, result.networkId)
            }
        }
    /**
     * The result value is ignored, so any return from the survey screen, successful or not,
     * notifies the presenter.
     */
    val surveyDetailsContract =
        registerForActivityResult(SurveyDetailActivity.Contract()) {
            presenter?.didReturnFromSurvey()
        }

    /**
     * Besides telling the presenter, this makes the bottom bar visible again when the host is
     * MainActivity, and leaves it alone when the host is any other activity.
     */
    override fun willAppear() {
        presenter?.didOpenTimeline()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    /**
     * The resume event and onTabSelected below report the same tab view to the presenter.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.timelineTabViewed()
    }

    override fun onTabSelected() {
        presenter?.timelineTabViewed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater rather than the passed inflater, and
        // without a parent, so the root is not attached to container here.
        binding = FragmentTimelineListv2Binding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Detaches any presenter left from an earlier view before replacing it, so the old
        // instance stops calling into this fragment once the view has been rebuilt.
        presenter?.onDetachView()
        presenter =
            TimelinePresenter(this, this, view.context.cacheDir, model, getString(R.string.timeline_title_my_timeline))

        binding?.filterTimelineButton?.setOnClickListener { filterTimelineIconClick() }

        adapter = BasicRecyclerAdapter()
        // verticalOffset runs from 0 when the bar is fully expanded to -totalScrollRange when it
        // is fully collapsed, so barOffset climbs from 0 to 1. Example: with a range of 400 and an
        // offset of -100, barOffset is 0.25 and the tint alpha is (255 * 0.25).toInt() = 63.
        binding?.appBar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val barOffset =
                -(verticalOffset / appBarLayout.totalScrollRange.toFloat())
            val darkerMainColor = ColorUtil.getDarkerMainColor()

            // Both header images get the same darker main colour, and the tint becomes opaque as
            // the bar collapses.
            binding?.expandedImage?.setColorFilter(
                Color.argb(
                    (255 * barOffset).toInt(),
                    Color.red(darkerMainColor),
                    Color.green(darkerMainColor),
                    Color.blue(darkerMainColor)
                )
            )

            binding?.gradientImage?.setColorFilter(
                Color.argb(
                    (255 * barOffset).toInt(),
                    Color.red(darkerMainColor),
                    Color.green(darkerMainColor),
                    Color.blue(darkerMainColor)
                )
            )
            // The title fades over a shorter distance: the scroll range minus half the toolbar
            // height, using integer division. Example: with a range of 400 and a toolbar of 120,
            // the distance is 340, so at an offset of -170 the alpha is 1 - 0.5 = 0.5.
            val collapseDistance = appBarLayout.totalScrollRange - (binding?.toolbarSub?.height ?: 0) / 2
            val offset = -verticalOffset / collapseDistance.toFloat()
            binding?.expandedTitleContent?.alpha = 1 - offset
        })

        binding?.recyclerView?.adapter = adapter
        // Only SimpleItemAnimator exposes this flag. With change animations off, notifyItemChanged
        // rebinds a card in place without cross-fading it.
        binding?.recyclerView?.itemAnimator?.let {
            when (it) {
                is SimpleItemAnimator -> {
                    it.supportsChangeAnimations = false
                }
            }
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The cast relies on the LinearLayoutManager assigned above; with any other
                    // manager type this line would throw on the first scroll.
                    currentRecyclerViewPosition =
                        (binding?.recyclerView?.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                }
            })

        // The layout manager is read after it has been assigned above, so these statements must
        // stay in this order; reading it earlier would pass null.
        val scrollListener = TimelineScrollListener(
            this,
            binding?.recyclerView?.layoutManager
        )
        binding?.recyclerView?.addOnScrollListener(scrollListener)

        binding?.refreshLayout?.isEnabled = true
        // The spinner is shown before any data is requested, and onStart sets it again when the
        // first load has not finished.
        setRefreshing(true)
        presenter?.setHeaderViews()

        presenter?.fetchNotificationCount()
        binding?.notificationsButton?.setOnClickListener { presenter?.didClickNotifications() }
        binding?.searchView?.setOnClickListener { presenter?.didClickSearchBar() }

        // Tabs are identified by their localized label strings, and the listeners below compare
        // against the same getString results. The creation order makes index 0 the messages tab
        // and index 1 the important tab, which openFeedTab, openImportantTab and
        // highlightImportantTab rely on.
        binding?.tabBar?.createTabs(
            *arrayOf(
                getString(R.string.tab_messages_label),
                getString(R.string.tab_important_label),
                getString(R.string.tab_files_label)))
        // Switching to a data tab shows the spinner and clears the list before the presenter loads
        // that tab. Any label not matched here only scrolls to the top. The members tab is matched
        // through the same resource that showMembersTab uses to add it.
        binding?.tabBar?.setOnTabSelectedListener { label ->
            when(label) {
                getString(R.string.tab_messages_label) -> {
                    setRefreshing(true)
                    setMessages(emptyList())
                    presenter?.selectTimelineTab()
                }
                getString(R.string.tab_important_label) -> {
                    setRefreshing(true)
                    setMessages(emptyList())
                    presenter?.selectImportantMessagesTab()
                }
                getString(R.string.tab_files_label) -> {
                    setRefreshing(true)
                    setMessages(emptyList())
                    presenter?.selectFilesTab()
                }
                getString(R.string.members) -> {
                    setRefreshing(true)
                    setMessages(emptyList())
                    presenter?.selectMembersTab()
                }
                else -> {
                    scrollToTop()
                }
            }
        }

        // Pull-to-refresh reloads the current tab without clearing the list, unlike a tab switch.
        // For an unmatched tab the indicator is turned off again at once so it does not keep
        // spinning.
        binding?.refreshLayout?.setOnRefreshListener {
            when (binding?.tabBar?.getCurrentTab()) {
                getString(R.string.tab_messages_label) -> {
                    setRefreshing(true)
                    presenter?.refreshTimelineWithNewData()
                }
                getString(R.string.tab_important_label) -> {
                    setRefreshing(true)
                    presenter?.refreshImportantMessages()
                }
                getString(R.string.tab_files_label) -> {
                    setRefreshing(true)
                    presenter?.refreshFiles()
                }
                getString(R.string.members) -> {
                    setRefreshing(true)
                    presenter?.refreshMembers()
                }
                else -> {
                    setRefreshing(false)
                }
            }
        }

        presenter?.checkCurrentLanguage()
    }

    override fun onDestroyView() {
        // Clearing the adapter and binding releases the views while the fragment itself stays
        // alive, for example on a back stack; later callbacks then meet the null checks.
        adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // onAttachView runs on every start, while onDetachView runs only in onDetach and when the
        // view is rebuilt, so a stopped fragment keeps its presenter attached.
        presenter?.onAttachView()
        // Until timelineFirstLoaded sets timelineLoaded, each start retries the initial load.
        if (!timelineLoaded) {
            setRefreshing(true)
            presenter?.initData()
        }

    }

    override fun onStop() {
        // Hides the soft keyboard for whatever view holds focus in the activity, so the keyboard
        // does not stay open after this screen stops.
        activity?.currentFocus?.let {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        super.onStop()
    }

    override fun onDetach() {
        presenter?.onDetachView()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    /**
     * The badge shows the string exactly as the presenter formatted it, and every call makes the
     * badge visible.
     */
    override fun showNotificationsCount(notificationCount: String) {
        binding?.notificationsBadge?.text = notificationCount
        binding?.notificationsBadge?.visibility = View.VISIBLE
    }

    override fun hideNotificationsCount() {
        binding?.notificationsBadge?.visibility = View.GONE
        binding?.notificationsBadge?.text = ""
    }

    override fun updateNavigationBarBadgesCount(chatCount: Int, moreCount: Int) {
        (activity as? MainActivity)?.updateChatBadge(chatCount)
        (activity as? MainActivity)?.updateMoreBadge(moreCount)
    }

    override fun setMessages(items: List<CardViewItem>) {
        // Posting to the UI thread lets this be called from any thread; on the UI thread
        // runOnUiThread runs the block at once. Nothing happens while no activity is attached.
        activity?.runOnUiThread {
            adapter?.replaceItems(items)
        }
    }

    /**
     * A member count, when present, overrides subTitle: 1 picks the singular string and any other
     * value, 0 included, picks the plural string formatted with the count. Example: noOfTeamMates
     * 5 shows the plural string with 5 and ignores subTitle.
     */
    override fun setTitle(title: String, noOfTeamMates: Int?, subTitle: String?, shouldShowIcon: Boolean) {
        this.title = title
        binding?.searchView?.setText(title)
        binding?.expandedTitle?.text = title
        var newSubTitle = subTitle
        if (noOfTeamMates != null) {
            newSubTitle = if (noOfTeamMates == 1) {
                binding?.locationTitle?.context?.getString(R.string.number_of_members_1)
            } else {
                binding?.locationTitle?.context?.getString(R.string.number_of_members_multiple, noOfTeamMates)
            }
        }
        // A null subtitle after that step hides the whole subtitle container and clears its text.
        newSubTitle?.let {
            binding?.locationTitle?.text = newSubTitle
            binding?.locationTitleContainer?.visibility = View.VISIBLE
        } ?: kotlin.run {
            binding?.locationTitle?.text = ""
            binding?.locationTitleContainer?.visibility = View.GONE
        }
        if(shouldShowIcon) {
            // The icon follows the same rule: any member count picks the users icon, otherwise the
            // marker icon is used.
            val iconId = noOfTeamMates?.let { R.drawable.ic_timeline_users }
                ?: R.drawable.ic_marker_outline
            context?.let {
                binding?.iconSubtitle?.setImageDrawable(ContextCompat.getDrawable(it, iconId))
            }
            binding?.iconSubtitle?.visibility = View.VISIBLE
        } else {
            binding?.iconSubtitle?.visibility = View.GONE
        }
    }

    override fun setHeaderImages(logo: String?, headerImage: String?, color: Int, letters: String) {
        // The gradient is reset from color on every call, before the optional images are loaded.
        binding?.gradientImage?.setImageDrawable(GradientTransformerDrawable(color))

        // Only a logo with at least one non-whitespace character reaches Glide; a null, empty or
        // blank logo hides the view.
        if(StringUtils.isNotBlank(logo)) {
            binding?.headerLogo?.let { headerLogo ->
                headerLogo.visibility = View.VISIBLE
                // A 14 dp radius, converted with the logo view's context so it scales with screen
                // density.
                val cornerRadius by lazy { ScreenUtils.dpToPx(14f, headerLogo.context) }
                // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped
                // bitmap rather than from the source image.
                val transform =
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(cornerRadius)
                    )
                // This check smart-casts logo to non-null for the Glide call, because
                // StringUtils.isNotBlank gives the compiler no such guarantee.
                if(logo.isNullOrEmpty())
                    headerLogo.visibility = View.GONE
                else
                    Glide.with(headerLogo.context)
                        .load(GlideSignedUrl(logo))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .apply(RequestOptions().transform(transform))
                        .into(headerLogo)
            }
        } else {
            binding?.headerLogo?.visibility = View.GONE
        }

        // A null or empty header image hides the view instead of leaving an earlier image on
        // screen.
        binding?.expandedImage?.let { expandedImage ->
            if(headerImage.isNullOrEmpty()) {
                expandedImage.visibility = View.GONE
            } else {
                expandedImage.visibility = View.VISIBLE
                Glide.with(expandedImage.context)
                    .load(GlideSignedUrl(headerImage))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(expandedImage)
            }
        }
    }

    /**
     * Returns the stored title or the default string, and also writes that value into the search
     * field and the expanded title, so calling it refreshes the header as a side effect.
     */
    fun getTitle(context: Context): String {
        return if(title == null) {
            context.getString(R.string.title_timeline)
        } else {
            title!!
        }.also {
            binding?.searchView?.setText(it)
            binding?.expandedTitle?.text = it
        }
    }

    override fun openScheduledMessages(noOfMessages: Int) {
        fragmentNavigation.pushFragment(ScheduledMessagesFragment.newInstance(noOfMessages))
    }

    override fun openSearchView() {
        // The animations are given in enter, exit, pop-enter, pop-exit order: fade in on entry,
        // stay in place otherwise, fade out when popped. The current search field text, which
        // holds the title, becomes the initial query.
        val fadeInTransaction =
            FragNavTransactionOptions.newBuilder()
                .customAnimations(R.anim.fade_in_anim, R.anim.remain_anim, R.anim.remain_anim, R.anim.fade_out_anim)
                .build()

        fragmentNavigation.pushFragment(TimelineSearchFragment.newInstance(binding?.searchView?.text.toString()), fadeInTransaction)
    }

    override fun openNewMessage(timelineFilter: TimelineFilter) {
        // Passes no view model and no welcome flag, so the routing in the three-argument version
        // decides on the filter alone.
        openNewMessage(null, false, timelineFilter)
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        openMessage(message, true)
    }

    override fun openMessage(message: TimelineViewModel) {
        openMessage(message, false)
    }

    /**
     * Both public entry points end here; the comment button differs only by asking the detail
     * screen to scroll down at first. The presenter is told before navigation starts.
     */
    private fun openMessage(message: TimelineViewModel, shouldScrollDownInitially: Boolean) {
        presenter?.didOpenPost(message)

        fragmentNavigation.pushFragment(MessageDetailFragment.newInstance(message, shouldScrollDownInitially))
    }

    private fun openNewDefaultComposer(
        model: TimelineViewModel?,
        isWelcome: Boolean,
        filter: TimelineFilter?
    ) {
        // Launching through the registered contract sends the composer's result back to
        // attachmentComposerContract.
        attachmentComposerContract.launch(
            AttachmentComposerActivity.AttachmentComposerConfig(
                model,
                isWelcome,
                filter
            )
        )
        // Applied straight after the launch so that the slide-up animation belongs to the activity
        // that was just started.
        activity?.overridePendingTransition(
            R.anim.enter_slide_up,
            R.anim.remain_anim
        )
    }

    /**
     * Cases are checked in order. A welcome post with no view model opens the default composer
     * filtered to the current network. Any view model opens the composer with that model and no
     * filter. Otherwise a filter opens either the group chooser or the composer directly. With no
     * view model, no welcome flag and no filter, nothing opens.
     */
    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        if (isWelcome && timelineViewModel == null) {
            openNewDefaultComposer(
                timelineViewModel,
                isWelcome,
                TimelineFilter(TimelineFilter.Type.NETWORK, model.commonStore.currentNetworkId, null)
            )
        } else if (timelineViewModel != null) {
            attachmentComposerContract.launch(
                AttachmentComposerActivity.AttachmentComposerConfig(
                    timelineViewModel,
                    isWelcome
                )
            )
            activity?.overridePendingTransition(
                R.anim.enter_slide_up,
                R.anim.remain_anim
            )
        } else if(filter != null) {
            filter.let {
                // timelineViewModel is always null inside this branch. The default timeline
                // channel first asks the user to pick a group, and closing the chooser without a
                // choice tells the presenter the timeline is showing again.
                if (it.isDefaultTimelineChannel) {
                    val dialog = GroupChooserSheetDialog()
                    dialog.setTitle(R.string.timeline_composer_group_selection_viewcontroller_title)
                    dialog.setActions(
                        object : GroupChooserSheetDialog.FilterActions {
                            override fun success(selectedFilter: TimelineFilter) {
                                openNewDefaultComposer(timelineViewModel, isWelcome, selectedFilter)
                            }

                            override fun dismissed() {
                                presenter?.didOpenTimeline()
                            }
                        })
                    dialog.show(childFragmentManager, "custombottomsheet")
                } else {
                    openNewDefaultComposer(timelineViewModel, isWelcome, filter)
                }
            }
        }
    }

    override fun replaceCard(id: String, card: TimelineCardViewItem) {
        adapter?.let {
            it.replaceCard(id, card)
        }
    }

    override fun updateCardReadValue(id: String) {
        adapter?.let {
            it.updateCardReadValue(id)
        }
    }

    override fun containsCard(id: String): Boolean {
        // Returns false once the view is destroyed, because the adapter is then null.
        return adapter?.items?.any { it.id == id } ?: false
    }

    override fun showBirthdayDetail(dayString: String) {
        fragmentNavigation.pushFragment(BirthdayListFragment())
    }

    override fun showPrivacySettingsScreen() {
        fragmentNavigation.pushFragment(SettingsPrivacyFragment())
    }

    override fun openNotifications() {

        notificationCenterContract.launch(NotificationCenterActivity.NotificationCenterConfig())
        activity?.overridePendingTransition(
            R.anim.enter_slide_up,
            R.anim.remain_anim
        )
    }

    override fun setRefreshing(refreshing: Boolean, isOrganisation: Boolean) {
        binding?.apply {
            // Starting a refresh also hides the new-messages chip; stopping a refresh leaves the
            // chip as it is.
            if (refreshing) newMessagesChip.hide()
            refreshLayout.isRefreshing = refreshing
        }
    }

    override fun tabHostTabTouchedWhileAlreadyActive() {
        // Tapping the active bottom tab again expands the app bar with animation and scrolls the
        // list up.
        binding?.appBar?.setExpanded(true, true)
        scrollToTop()
    }

    private fun scrollToTop() {
        // Smooth scroll only when close to the top, otherwise jump directly.
        if (currentRecyclerViewPosition < 15) {
            binding?.recyclerView?.smoothScrollToPosition(0)
        } else {
            binding?.recyclerView?.scrollToPosition(0)
        }
    }

    override fun updateTimelineRequested() {
        // Selects the first tab with false as the second argument, hides the tab bar until
        // timelineFirstLoaded shows it again, and clears the list while the spinner runs.
        binding?.tabBar?.setSelected(0, false)
        binding?.tabBar?.visibility = View.GONE
        setRefreshing(true)
        setMessages(emptyList())
    }

    override fun timelineFirstLoaded() {
        binding?.tabBar?.visibility = View.VISIBLE
        timelineLoaded = true
    }

    /**
     * Feed items are removed while the feed header still marks where they start, and the header
     * goes after. In the reverse order removeAllFeedItems would find the header index as -1 and
     * remove every item.
     */
    override fun sortRequested() {
        adapter?.let {
            it.removeAllFeedItems()
        }
        adapter?.let {
            it.removeFeedHeader()
        }
    }

    override fun showPhotoViewer(attachments: ArrayList<AttachmentFile>) {
        context?.let {
            // The contract is used only to build the intent, which startActivity launches, so no
            // result comes back to this fragment.
            startActivity(
                AttachmentPreviewActivity.Contract().createIntent(it, AttachmentPreviewActivity.AttachmentPreviewConfig(attachments)))
            activity?.overridePendingTransition(
                R.anim.enter_slide_up,
                R.anim.remain_anim
            )
        }
    }

    override fun showVideoViewer(videoURL: String) {
        context?.let {
            startActivity(VideoViewActivity.newIntent(it, videoURL))
            activity?.overridePendingTransition(
                R.anim.enter_slide_up,
                R.anim.remain_anim
            )
        }
    }

    override fun showAudioViewer(audioURL: String) {
        context?.let {
            // Audio is opened with the same VideoViewActivity intent builder as video.
            startActivity(VideoViewActivity.newIntent(it, audioURL))
            activity?.overridePendingTransition(
                R.anim.enter_slide_up,
                R.anim.remain_anim
            )
        }
    }

    override fun showDocumentViewer(documentURL: String) {
        // Nothing opens when no installed app handles the URL, since the intent has no chooser.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(documentURL)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Handles the case where no app can open the URL in the same way as showDocumentViewer.
     */
    override fun handleUnknownFile(unknownFileUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(unknownFileUrl)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun openMessage(messageId: String) {
        fragmentNavigation.wrapToMessage(messageId)
    }

    override fun showLanguageUnavailableDialog(languageName: String) {
        val activeLanguage = getString(R.string.translation_not_available_error)
        // The string resource is used as a format pattern, with the language name as its single
        // argument.
        val message = String.format(activeLanguage, languageName)

        context?.let {
            androidx.appcompat.app.AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(it.getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    override fun openSurvey(id: String) {
        // Launching through surveyDetailsContract makes didReturnFromSurvey run when the survey
        // screen closes.
        surveyDetailsContract.launch(SurveyDetailActivity.SurveyDetailConfig(id))
        activity?.overridePendingTransition(
            R.anim.enter_slide_up,
            R.anim.remain_anim
        )
    }

    override fun removeSurveyCard() {
        adapter?.let {
            it.removeSurveyCard()
        }
    }

    override fun updateSurveyCard(surveyCard: SurveyTimelineCard) {
        adapter?.let {
            it.updateSurveyCard(surveyCard)
        }
    }

    override fun openEvent(eventViewModel: EventViewModel) {
        fragmentNavigation.pushFragment(EventDetailsFragment.newInstance(eventViewModel))
    }

    override fun removeEventCard() {
        adapter?.let {
            it.removeEventCard()
        }
    }

    override fun updateEventCard(eventCard: EventTimelineCard) {
        adapter?.let {
            it.updateEventCard(eventCard)
        }
    }

    override fun openExchange(exchange: Exchange) {
        fragmentNavigation.warpToExchange(exchange.id, exchange.networkId)
    }

    override fun showMembersTab(shouldShow: Boolean) {
        // The label comes from the same resource that the tab listeners compare against, so an
        // added tab is handled as the members tab there.
        binding?.tabBar?.context?.getString(R.string.members)?.let { title ->
            if(shouldShow) {
                binding?.tabBar?.addTab(title)
            } else {
                binding?.tabBar?.removeTab(title)
            }
        }
    }

    override fun updateOnboardingCard(onboardingCard: OnboardingCardViewItem) {
        adapter?.let {
            it.updateOnboardingCardView(onboardingCard)
        }
    }

    override fun removeOnboardingCard() {
        adapter?.let {
            it.removeOnboardingCardView()
        }
    }

    override fun updateElearningCard(elearningCard: AcademyStartCourseCard) {
        adapter?.let {
            it.updateAcademyCardView(elearningCard)
        }
    }

    override fun removeElearningCard() {
        adapter?.let {
            it.removeAcademyCardView()
        }
    }

    /**
     * pos picks the attachment the preview opens on. The analytics event is logged even when
     * context is null and nothing opens.
     */
    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        context?.let {
            startActivity(
                AttachmentPreviewActivity.Contract().createIntent(it,
                AttachmentPreviewActivity.AttachmentPreviewConfig(list,
                    currentItem = pos
                )
            ))
            activity?.overridePendingTransition(
                R.anim.enter_slide_up,
                R.anim.remain_anim
            )
        }

        model.analytics.logOpenTimelineAttachmentPreviewer(messageId = messageId)
    }

    override fun showAlertDialog(
        @StringRes message: Int,
        @StringRes title: Int,
        @StringRes positiveButton: Int,
        positiveAction: DialogInterface.OnClickListener,
        @StringRes negativeButton: Int,
        negativeAction: DialogInterface.OnClickListener
    ) {
        // Title and message are resolved to strings here, while the button ids go to the builder's
        // resource-id overloads.
        context?.let {
            androidx.appcompat.app.AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setTitle(it.getString(title))
                .setMessage(it.getString(message))
                .setPositiveButton(positiveButton, positiveAction)
                .setNegativeButton(negativeButton, negativeAction)
                .show()
        }
    }

    /**
     * Only the positive button reaches the presenter; cancel just dismisses the dialog.
     */
    override fun showDeleteDialog(card: TimelineCardViewItem) {
        context?.let {
            androidx.appcompat.app.AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setMessage(it.getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter?.didClickDeleteButton(card)
                }
                .setNegativeButton(R.string.annuleren) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
        // Every request to show the action sheet also logs an analytics event with Timeline as the
        // source.
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Timeline)
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10L, context)
    }

    override fun removeItem(card: CardViewItem) {
        adapter?.let {
            it.removeCard(card)
        }
    }

    override fun updateItem(card: CardViewItem) {
        adapter?.update(card)
    }

    override fun removeViewModel(timelineViewModel: TimelineViewModel) {
        adapter?.let {
            it.removeItem(timelineViewModel)
        }
    }

    override fun updateViewModel(timelineViewModel: TimelineViewModel) {
        adapter?.let {
            it.updateBy(timelineViewModel)
        }
    }

    /**
     * Unlike removeViewModel and updateViewModel, which touch only the first match, this updates
     * or removes every card whose data is the same object or shares its objectId.
     */
    override fun updateAllViewModels(timelineViewModel: TimelineViewModel) {
        adapter?.let {
            it.updateAll(timelineViewModel)
        }
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter?.update(card)
    }

    override fun addMessages(cards: List<CardViewItem>) {
        adapter?.addAll(cards)
    }

    override fun prependMessages(cards: List<FeedCardViewItem>) {
        adapter?.let {
            it.prependFeedCard(cards)
        }
    }

    /**
     * Unlike prependMessages, which inserts below the feed header, these cards go to position 0,
     * and the list then scrolls up to show them.
     */
    override fun prependCards(cards: List<CardViewItem>) {
        adapter?.let {
            it.prependCard(cards)
        }
        scrollToTop()
    }

    override fun updateScheduledPosts(card: ScheduledMessagesTimelineCard) {
        adapter?.let {
            it.replaceScheduleCard(card)
        }
    }

    override fun collapseImportantSection() {
        adapter?.let {
            it.removeImportantHeader()
        }
    }

    override fun showAttachmentFile(
        fileType: FileType,
        source: String,
        messageId: String
    ) {

        // Analytics is logged only after the viewer starts; when no app handles the URL the method
        // returns before logging.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(source))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return
        }

        // fileName ends up holding the extension: the text is cut at the first '?' and what
        // follows the last '.' is kept. Example: "files/report.pdf?sig=1" gives "pdf", and a path
        // with no dot yields everything before the '?'.
        val fileName = source.substringBefore("?").substringAfterLast(".")
        // File types without a matching case are logged as Unknown.
        val attachmentType = when(fileType) {
            FileType.Gif -> OTAnalytics.AttachmentType.Gif
            FileType.Image -> OTAnalytics.AttachmentType.Image
            FileType.Video -> OTAnalytics.AttachmentType.Video
            FileType.Document -> OTAnalytics.AttachmentType.Document
            FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
            FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
            FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
            FileType.Audio -> OTAnalytics.AttachmentType.Audio
            else -> OTAnalytics.AttachmentType.Unknown
        }
        model.analytics.logOpenTimelineFile(attachmentType, fileName, messageId, OTAnalytics.OpenedSource.Timeline)
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
    }

    override fun showReadScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId, SeenListFragment.Filter.READ))
    }

    override fun copyTextToClipBoard(message: String) {
        // The clipboard is reached through the model's context; the clip label comes from a string
        // resource, and a long toast confirms the copy.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip =
            ClipData.newPlainText(this.getString(R.string.key_timeline_label), message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG)
            .show()
    }

    override fun showFullscreen(position: Long, videoUrl: String) {

        shouldRefresh = false
        val intent = context?.let {
            VideoViewActivity.newIntent(
                it,
                videoUrl,
                position
            )
        }
        activity?.startActivity(intent)
    }

    override fun showOnboarding() {
        fragmentNavigation.warpToOnboarding()
    }

    override fun showAcademyModule(moduleId: String, withOnboarding: Boolean) {
        fragmentNavigation.warpToAcademy(moduleId, withOnboarding)
    }

    override fun alertInvalidPhoneNumberFormat() {
        context?.let { ctx ->
            androidx.appcompat.app.AlertDialog.Builder(ctx, R.style.AlertDialogTheme).let {
                it.setTitle(ctx.getString(R.string.dialog_numberformat_wrong_title))
                    .setMessage(ctx.getString(R.string.dialog_numberformat_wrong_msg))
                    .setNeutralButton(ctx.getString(R.string.dialog_numberformat_wrong_btn)) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
            }
        }
    }

    override fun alertInvalidBirthdayFormat() {
        context?.let { ctx ->
            AlertDialog.Builder(ctx, R.style.AlertDialogTheme).apply {
                setTitle(ctx.getString(R.string.dialog_birthday_wrong_title))
                setMessage(ctx.getString(R.string.dialog_birthday_wrong_msg))
                setNeutralButton(ctx.getString(R.string.dialog_numberformat_wrong_btn)) { dialog, _ ->
                    dialog.dismiss()
                }
                show()
            }
        }
    }

    override fun startUploadingService(uploadModel: UploadModel) {
        val uploadIntent = Intent(context, UploadService::class.java)
        // The upload model travels as a Serializable extra under UploadService.UPLOADMODEL_KEY, so
        // UploadModel must implement Serializable or this cast throws. Work is enqueued only while
        // a context is present.
        uploadIntent.putExtra(UploadService.UPLOADMODEL_KEY, uploadModel as Serializable)
        context?.let {
            UploadService.enqueueWork(
                it,
                uploadIntent
            )
        }
    }

    override fun showDialog(dialog: ActionSheetDialog, tag: String?) {
        // A null tag becomes an empty tag string.
        dialog.show(childFragmentManager, tag ?: "")
    }

    /**
     * Analytics is logged before the checks, so it is recorded even when no dialog opens. With no
     * presenter or no current filter nothing else happens; otherwise the chooser opens preselected
     * on the current filter and sends any selection back to the presenter.
     */
    private fun filterTimelineIconClick() {
        model.analytics.logOpenChangeGroupModal()
        presenter?.let {
            it.getCurrentFilter()?.let { current ->
                val actions = object : GroupChooserSheetDialog.FilterActions {
                    override fun success(filter: TimelineFilter) {
                        presenter?.updateOnResultTimelineChange(filter)
                    }

                    override fun dismissed() {
                        presenter?.didOpenTimeline()
                    }
                }
                val chooseDialog = GroupChooserSheetDialog()
                chooseDialog.setActions(actions)
                chooseDialog.setCurrentChannel(current)
                chooseDialog.setTitle(R.string.timeline_change_group)
                chooseDialog.show(childFragmentManager, "custombottomsheet")
            }
        }
    }

    override fun removeIntroductionCard() {
        adapter?.let { it.removeIntroductionCard() }
    }

    override fun removePulseSurveyCard() {
        adapter?.let {
            it.removePulseSurveyCard()
        }
    }

    override fun updatePulseSurveyCard(pulseSurveyCard: PulseSurveyTimelineCard) {
        adapter?.let {
            it.replacePulseSurveyCard(pulseSurveyCard)
        }
    }

    override fun removeUploadingCard(uploadModel: UploadModel) {
        adapter?.let {
            it.removeUploadCard(uploadModel)
        }
    }

    override fun updateUploadingCard(uploadModel: UploadModel) {
        adapter?.let {
            it.updateUploadCard(uploadModel)
        }
    }

    override fun replaceOnboardingCards(onboardingCardViewItem: OnboardingCardViewItem) {
        adapter?.let {
            it.replaceOnboardingCards(onboardingCardViewItem)
        }
    }

    override fun navigateToNotification(id: String, type: String) {
        // Unlike the notification-center result, no networkId is passed here.
        fragmentNavigation.navigateBasedPushType(type, id)
    }

    override fun showNewMessagesChip() {
        // The chip appears only on the messages tab. Tapping it scrolls up, shows the spinner and
        // reloads with new data, and setRefreshing(true) also hides the chip again.
        if (binding?.tabBar?.getCurrentTab() == getString(R.string.tab_messages_label)) {
            binding?.newMessagesChip?.show(R.string.timeline_reload_chip) {
                scrollToTop()
                setRefreshing(true)
                presenter?.refreshTimelineWithNewData()
            }
        }
    }

    override fun hideNewMessagesChip() {
        binding?.newMessagesChip?.hide()
    }

    override fun openImportantTab() {
        binding?.tabBar?.setSelected(1)
    }

    override fun openFeedTab() {
        binding?.tabBar?.setSelected(0)
    }

    override fun updateImportantHeader(size: Int) {
        adapter?.let {
            it.updateImportantHeader(size)
        }
    }

    override fun highlightImportantTab() {
        binding?.tabBar?.animateTabLabel(1)
    }
}

/**
 * Only the first scheduled card found is touched. With none present, a non-null card is inserted
 * at position 1, which requires the list to hold at least one item already. An existing card is
 * removed when the new one is null or reports zero messages, and is swapped in place otherwise.
 * Example: an existing card at 1 and a new card with 3 messages replaces it and notifies position
 * 1.
 */
private fun BasicRecyclerAdapter<CardViewItem>.replaceScheduleCard(scheduleCard: ScheduledMessagesTimelineCard?) {
    val index = items.indexOfFirst { it is ScheduledMessagesTimelineCard }
    if (index < 0) {
        if (scheduleCard != null) {
            items.add(1, scheduleCard)
            notifyItemInserted(1)
        }
    } else {
        if (scheduleCard != null) {
            if (scheduleCard.noOfMessages == 0) {
                remove(items[index])
            } else {
                items[index] = scheduleCard
                notifyItemChanged(index)
            }
        } else {
            remove(items[index])
        }
    }
}

/**
 * Does nothing when there is no important header; otherwise removes the first one and reports its
 * former position as removed.
 */
private fun BasicRecyclerAdapter<CardViewItem>.removeImportantHeader() {
    val index = items.indexOfFirst { it is ImportantHeaderItem }
    if (index == -1) return
    remove(items[index])
    notifyItemRemoved(index)
}

/**
 * Does nothing when there is no feed header; otherwise removes the first one and reports its
 * former position.
 */
private fun BasicRecyclerAdapter<CardViewItem>.removeFeedHeader() {
    val index = items.indexOfFirst { it is FeedHeaderItem }
    if (index == -1) return
    remove(items[index])
    notifyItemRemoved(index)
}

// Removes every item that comes after the feed header.
private fun BasicRecyclerAdapter<CardViewItem>.removeAllFeedItems() {
    // Each item's position is looked up just before it is removed, so the notified index matches
    // the list at that moment. Example: for [A, B, header, X, Y], X is found at 3 and removed,
    // then Y has moved to 3 and is removed, so position 3 is notified twice. With no header the
    // section index is -1 and every item is removed.
    val sectionIndex = items.indexOfFirst { it is FeedHeaderItem }
    // This local items hides the adapter property, which is why the loop uses this.items to reach
    // the list itself.
    val items = items.iterator()
    while (items.hasNext()) {
        val next = items.next()
        val nextIndex = this.items.indexOf(next)
        if (nextIndex > sectionIndex) {
            items.remove()
            notifyItemRemoved(nextIndex)
        }
    }
}

/**
 * Does nothing without an existing pulse survey card, so unlike replaceScheduleCard it never
 * inserts one; a null card removes the existing one.
 */
private fun BasicRecyclerAdapter<CardViewItem>.replacePulseSurveyCard(pulseSurveyCard: PulseSurveyTimelineCard?) {
    val index = items.indexOfFirst { it is PulseSurveyTimelineCard }
    if (index < 0) return
    if (pulseSurveyCard != null) {
        items[index] = pulseSurveyCard
        notifyItemChanged(index)

    } else {
        remove(items[index])
    }
}

/**
 * Searches by the OnboardingCardViewItem type, whereas updateOnboardingCardView and
 * removeOnboardingCardView search only for OnboardingStartCourseCard or
 * OnboardingWelcomeMessageCard.
 */
private fun BasicRecyclerAdapter<CardViewItem>.replaceOnboardingCards(onboardingCardViewItem: OnboardingCardViewItem?) {
    val index = items.indexOfFirst { it is OnboardingCardViewItem }
    if (index < 0) return
    if (onboardingCardViewItem != null) {
        items[index] = onboardingCardViewItem
        notifyItemChanged(index)
    } else {
        remove(items[index])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removeItem(timelineViewModel: TimelineViewModel) {
    // A card matches when its data is the same object or has the same objectId; only the first
    // match is removed.
    val index = items.indexOfFirst { it is TimelineCardViewItem && (it.data === timelineViewModel || it.data.objectId == timelineViewModel.objectId) }
    if (index < 0) return
    items.removeAt(index)
    notifyItemRemoved(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateBy(timelineViewModel: TimelineViewModel) {
    val index = items.indexOfFirst { it is TimelineCardViewItem && (it.data === timelineViewModel || it.data.objectId == timelineViewModel.objectId) }
    if (index < 0) return
    if (timelineViewModel.isDeleted) {
        items.removeAt(index)
        this@updateBy.notifyItemRemoved(index)
    } else {
        // The stored data is swapped for timelineViewModel, so a copy with the same objectId is
        // applied here, as in updateAll.
        (items[index] as TimelineCardViewItem).data = timelineViewModel
        notifyItemChanged(index)
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.updateAll(timelineViewModel: TimelineViewModel) {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        // Every matching card is handled, not just the first. Its index is taken with indexOf
        // before any removal through the iterator, so it refers to the list as it stands at that
        // point.
        if (item is TimelineCardViewItem && (item.data === timelineViewModel || item.data.objectId == timelineViewModel.objectId)) {
            val index = items.indexOf(item)
            if (index > -1) {
                if (timelineViewModel.isDeleted) {
                    iterator.remove()
                    notifyItemRemoved(index)
                } else {
                    item.data = timelineViewModel
                    notifyItemChanged(index)
                }
            }
        }
    }
}

// Shows the empty placeholder when there are no feed cards and hides it once there are.
fun BasicRecyclerAdapter<CardViewItem>.updatePlaceHolder() {
    val isFeedIndex = items.indexOfFirst { it is FeedCardViewItem }
    val isPlaceHolderIndex = items.indexOfFirst { it is EmptyItem }
    // The placeholder is appended at the end of the list. When both checks find nothing to change,
    // meaning no feed cards with a placeholder already shown, or feed cards without a placeholder,
    // the list stays as it is.
    if (isFeedIndex == -1 && isPlaceHolderIndex == -1) {
        items.add(EmptyItem())
        notifyItemInserted(items.size - 1)
    } else if (isFeedIndex >= 0 && isPlaceHolderIndex >= 0) {
        items.removeAt(isPlaceHolderIndex)
        notifyItemRemoved(isPlaceHolderIndex)
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removeIntroductionCard() {
    val introduceYourSelfCard =
        items.indexOfFirst { introduceYourSelfCard ->
            introduceYourSelfCard is IntroduceYourSelfCard
        }
    // Only the first introduction card is removed, and nothing happens when there is none.
    if (introduceYourSelfCard != -1) {
        remove(items[introduceYourSelfCard])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removePulseSurveyCard() {
    val index = items.indexOfFirst { it is PulseSurveyTimelineCard }
    if (index != -1) {
        remove(items[index])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removeUploadCard(model: UploadModel) {
    items.forEachIndexed { index, cardViewItem ->
        if (cardViewItem is UploadingMessageCard)
            // Matching is by reference, so the card must hold the very UploadModel instance passed
            // in. The return leaves the whole function right after the removal, so the loop never
            // continues over the list it has just changed.
            if (cardViewItem.uploadModel === model) {
                items.removeAt(index)
                notifyItemRemoved(index)
                return
            }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.updateUploadCard(model: UploadModel) {
    items.forEachIndexed { index, cardViewItem ->
        if (cardViewItem is UploadingMessageCard)
            // The card itself is not replaced; only a rebind is requested. It relies on the card
            // holding the same model instance, checked by identity, so the rebind reads that
            // model's current state.
            if (cardViewItem.uploadModel === model) {
                notifyItemChanged(index)
                return
            }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.prependCard(cards: List<CardViewItem>) {
    insertAll(cards, 0)
}

// Inserts the new messages right below the feed header.
private fun BasicRecyclerAdapter<CardViewItem>.prependFeedCard(newMessages: List<FeedCardViewItem>) {
    val feed = items.indexOfFirst { it is FeedHeaderItem }
    if (feed < 0) return
    insertAll(newMessages, feed + 1)
    // A single NewMemberMessage also removes the first introduction card. updatePlaceHolder then
    // drops the empty placeholder, since feed cards now exist. Without a feed header, nothing is
    // inserted or removed.
    if (newMessages.size == 1 && newMessages.first() is NewMemberMessage) {
        items.firstOrNull { it is IntroduceYourSelfCard }?.let { remove(it) }
    }
    updatePlaceHolder()
}

private fun BasicRecyclerAdapter<CardViewItem>.replaceCard(id: String, card: CardViewItem) {
    // Only the first card with the id is replaced; the return exits the whole function, not just
    // the lambda.
    items.forEachIndexed { index, cardViewItem ->
        if (cardViewItem.id == id) {
            items[index] = card
            notifyItemChanged(index)
            return
        }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.updateCardReadValue(id: String) {
    val index = items.indexOfFirst { it.id == id }
    if (index == -1) return
    // The read flag is set on the card's view model in place, and only for a TimelineCardViewItem;
    // a card of another type with the same id is left unchanged.
    val timelineCardViewItem = items[index] as? TimelineCardViewItem ?: return
    timelineCardViewItem.data.hasRead = true
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateImportantHeader(size: Int) {
    val index = items.indexOfFirst { it is ImportantHeaderItem }

    if (index == -1) return
    // Writes the count into the existing header and rebinds it; without a header nothing changes.
    val importantCardViewItem = items[index] as? ImportantHeaderItem ?: return
    importantCardViewItem.noOfMessages = size
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeCard(card: CardViewItem) {
    remove(card)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeSurveyCard() {
    val index = items.indexOfFirst { it is SurveyTimelineCard }
    if (index == -1) return
    remove(items[index])
}

/**
 * Survey and event cards, in this function and those around it, are found by type, and only the
 * first card of that type is replaced or removed.
 */
private fun BasicRecyclerAdapter<CardViewItem>.updateSurveyCard(surveyCard: SurveyTimelineCard) {
    val index = items.indexOfFirst { it is SurveyTimelineCard }
    if (index == -1) return
    items[index] = surveyCard
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeEventCard() {
    val index = items.indexOfFirst { it is EventTimelineCard }
    if (index == -1) return
    remove(items[index])
}

private fun BasicRecyclerAdapter<CardViewItem>.updateEventCard(eventCard: EventTimelineCard) {
    val index = items.indexOfFirst { it is EventTimelineCard }
    if (index == -1) return
    items[index] = eventCard
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateOnboardingCardView(
    onboardingCardViewItem: OnboardingCardViewItem
) {
    val index = items.indexOfFirst {
        it is OnboardingStartCourseCard ||
                it is OnboardingWelcomeMessageCard
    }
    if (index == -1) return
    items[index] = onboardingCardViewItem
    notifyItemChanged(index)
}

/**
 * Removes the first start-course or welcome-message card, whichever comes first in the list.
 */
private fun BasicRecyclerAdapter<CardViewItem>.removeOnboardingCardView() {
    val index = items.indexOfFirst {
        it is OnboardingStartCourseCard ||
                it is OnboardingWelcomeMessageCard
    }
    if (index == -1) return
    items.removeAt(index)
    notifyItemRemoved(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateAcademyCardView(
    academyStartCourseCard: AcademyStartCourseCard
) {
    // Only the first academy card is replaced; without one, the new card is not added.
    val index = items.indexOfFirst { it is AcademyStartCourseCard }
    if (index == -1) return
    items[index] = academyStartCourseCard
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeAcademyCardView() {
    val index = items.indexOfFirst { it is AcademyStartCourseCard }
    if (index == -1) return
    items.removeAt(index)
    notifyItemRemoved(index)
}
