/*
 * Runs a search screen over timeline messages. The user types a query and presses the keyboard's
 * search action, and the presenter loads results back into a single RecyclerView adapter through
 * the view callbacks. The presenter is built in onAttach and released in onDetach. onViewCreated
 * connects the text field, pull-to-refresh and pagination listener to it. Card actions such as
 * opening a message, showing lists, viewing media and deleting come in as TimelineMessage.View
 * callbacks. Most of them push another fragment or start an activity and then hide the keyboard.
 * One loadingErrorView serves as the intro placeholder, the empty-result panel and the error
 * panel.
 */
package com.dranotra.mobile.app.module.timeline.search

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentTimelineSearchBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.scheduled.replaceCard
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

class TimelineSearchFragment : FAFragment(), TimelineSearchVIPInterfaces.View, TimelineMessage.View {

    /**
     * Set in onCreateView, and every access uses safe calls, so a presenter callback that arrives
     * while no view exists does nothing.
     */
    private var binding: FragmentTimelineSearchBinding? = null

    /**
     * Created with the fragment, not the view, so its items outlive view recreation. A new search
     * replaces its contents, while pages, loaders and card edits change it in place.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Assigned in onAttach, which runs before any view callback, but willAppear still checks that
     * it is initialized before using it.
     */
    lateinit var presenter: TimelineSearchVIPInterfaces.Presenter

    /**
     * Starts empty and is overwritten from the arguments in onViewCreated. It then fills both the
     * field hint and the intro title.
     */
    private var searchHint: String? = ""

    override fun willAppear() {
        super.willAppear()
        if (::presenter.isInitialized) {
            presenter.didReturnToFeed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTimelineSearchBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getString returns null when the key is missing, so without newInstance arguments
        // the hint becomes null instead of the empty default.
        arguments?.let {
            searchHint = it.getString(SEARCH_VIEW_TITLE_EXTRAS)
        }

        binding?.searchView?.hint = searchHint

        binding?.backButton?.setOnClickListener {
            dismissKeyboard()
            activity?.onBackPressed()
        }
        // The field is focused and the keyboard opened straight away, so the user can type without
        // tapping.
        binding?.searchView?.requestFocus()
        openKeyboard()

        setIntroScreen()

        binding?.searchList?.layoutManager = LinearLayoutManager(context)
        (binding?.searchList?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding?.searchList?.adapter = adapter

        // Reuses the manager set just above, so the pagination listener measures the same list it
        // scrolls.
        val layoutManager =
            binding?.searchList?.layoutManager as LinearLayoutManager
        // Reaching the end only notifies the presenter. Whether a further page loads, and the
        // loader row shown through addListLoader, is up to the presenter.
        val scrollListener = object : OTPaginationScrollListener(layoutManager) {
            override fun reachedEndOfList() {
                presenter.scrolledToBottom()
            }
        }
        binding?.searchList?.addOnScrollListener(scrollListener)
        // startLoading skips the central spinner while this refresh indicator is showing, so only
        // one indicator is visible.
        binding?.refreshLayout?.setOnRefreshListener {
            presenter.refresh()
        }

        // Show the intro screen again once the query is cleared
        binding?.searchView?.let {
            // Typing text never starts a search, because searching happens only on the keyboard
            // action below. This subscription reacts only when the text becomes empty. The adapter
            // is not cleared here, and the intro is shown through loadingErrorView.
            RxTextView.textChangeEvents(it)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (binding?.searchView?.text.toString().isEmpty()) {
                        binding?.searchView?.requestFocus()
                        openKeyboard()
                        setIntroScreen()
                    }
                }
        }

        // A search runs only for IME_ACTION_SEARCH with non-blank text. For example, "   " is
        // ignored. Returning false in that case or for other actions leaves the event to the
        // default editor handling.
        binding?.searchView?.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (binding?.searchView?.text.toString().isNotBlank()) {
                    // The text goes to the presenter untrimmed, so " budget " is searched with its
                    // spaces.
                    presenter.search(binding?.searchView?.text.toString())
                    dismissKeyboard()
                    binding?.searchView?.clearFocus()
                    handled = true
                }
            }
            return@setOnEditorActionListener handled
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new interactor and presenter are built on every attach. The view is passed to the
        // constructor and also registered through attachView, and detachView in onDetach undoes
        // that registration.
        val interactor = TimelineSearchInteractor(
            model.timelineDataManager,
        )
        presenter = TimelineSearchPresenter(
            interactor,
            model.eventBus,
            model,
            this
        )
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onStart() {
        // The main bottom bar is hidden only while this fragment is started and is shown again in
        // onStop. Under any activity other than MainActivity both steps do nothing.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun startLoading() {
        // A pull-to-refresh already shows its own indicator, so the central one is left off.
        // stopLoading clears both either way.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }
    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }
    /**
     * A fresh result set replaces the list and scrolls back to the first item, so a new query
     * never opens mid-list.
     */
    override fun setSearchResults(items: List<ViewItem>) {
        adapter.replaceItems(items)
        binding?.searchList?.smoothScrollToPosition(0)
    }

    /**
     * The end of the pages needs no visible change on this screen.
     */
    override fun noMoreSearchItemsToLoad() {
    }

    /**
     * The query is substituted into the description resource with String.format. For a query of
     * "budget", that word fills the resource's placeholder.
     */
    override fun showEmptyList(query: String) {
        binding?.loadingErrorView?.showError(getString(R.string.timeline_search_placeholder_empty_title), String.format(getString(R.string.timeline_search_placeholder_empty_description_android), query))
    }

    /**
     * Used for a failure with nothing to show. The panel gets a retry button that calls
     * presenter.retry.
     */
    override fun showInitialLoadError(query: String) {
        binding?.loadingErrorView?.showError(getString(R.string.timeline_search_placeholder_error_title), String.format(getString(R.string.timeline_search_placeholder_error_description_android), query))
        binding?.loadingErrorView?.onRetry(
            R.string.try_again,
            R.drawable.ic_refresh
        ) { presenter.retry() }
    }

    /**
     * Shows the same error text as a dialog instead of the panel. Retry calls the presenter, and
     * cancel only closes the dialog.
     */
    override fun showLoadErrorDialog(query: String) {
        context?.let {
            val alert = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.timeline_search_placeholder_error_title))
                .setMessage(it.getString(R.string.timeline_search_placeholder_error_description_android).format(query))
                .setPositiveButton(R.string.timeline_search_placeholder_error_button) { _, _ ->
                    presenter.retry()
                }
                .setNegativeButton(R.string.annuleren) { dialog, _ ->
                    dialog.dismiss()
                }
            alert.show()
        }
    }

    /**
     * The loader row is appended after the current items. removeListLoader takes out that same
     * item once the page has been handled.
     */
    override fun addListLoader(loader: ViewItem) {
        adapter.addAll(listOf(loader))
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun addToSearchResults(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun removeItem(card: TimelineCardViewItem) {
        adapter.remove(card)
    }

    override fun updateCard(card: CardViewItem) {
        adapter.update(card)
    }

    /**
     * Uses the imported replaceCard extension to swap the adapter's card for messageId with the
     * new item.
     */
    override fun replaceCard(messageId: String, cardItem: TimelineCardViewItem) {
        adapter.replaceCard(messageId, cardItem)
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.update(card)
    }

    /**
     * The presenter is told first. The two-argument private overload then opens the detail without
     * the initial scroll down.
     */
    override fun openMessage(message: TimelineViewModel) {
        presenter.didOpenPost(message)
        openMessage(message, false)
        dismissKeyboard()
    }

    /**
     * A null model opens nothing. The composer's result comes back through
     * attachmentComposerContract.
     */
    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        timelineViewModel?.let {
            attachmentComposerContract.launch(
                AttachmentComposerActivity.AttachmentComposerConfig(
                    timelineViewModel = it,
                    isWelcome = isWelcome
                )
            )
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    /**
     * Same detail screen as a normal open, but with shouldScrollDownInitially set to true.
     */
    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        openMessage(message, true)
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
        dismissKeyboard()
    }

    override fun showReadScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId, SeenListFragment.Filter.READ))
        dismissKeyboard()
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * constructed. The Activity Result API needs that before the fragment is created. Only a
     * successful result that carries an updated message reaches the presenter.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) {
        if (it.success && it.updatedMessage != null) {
            presenter.didUpdateMessage(it.updatedMessage)
        }
    }

    /**
     * The preview starts only while a context exists. The keyboard is still dismissed and the
     * analytics event still logged without one.
     */
    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        context?.let {
            startActivity(
                AttachmentPreviewActivity.Contract().createIntent(
                    it,
                    AttachmentPreviewActivity.AttachmentPreviewConfig(
                        files = list,
                        currentItem = pos
                    )
                )
            )
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
        dismissKeyboard()
        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    /**
     * If no installed app can handle the URI, the method returns early, so the keyboard stays open
     * and nothing is logged.
     */
    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(source))
        try {
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            return
        }
        dismissKeyboard()
        // Drops the query string and keeps the text after the last dot. For example,
        // "files/report.pdf?v=2" gives "files/report.pdf" and then "pdf". With no dot, the whole
        // string is kept.
        val filename = source.substringBefore("?").substringAfterLast(".")
        // Each listed FileType maps to the analytics type of the same name, and any other value is
        // logged as Unknown.
        val type = when (fileType) {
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
        model.analytics.logOpenTimelineFile(
            type = type,
            extension = filename,
            messageId = messageId,
            source = OTAnalytics.OpenedSource.Timeline
        )
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        // position is handed to the player intent together with the URL.
        activity?.startActivity(VideoViewActivity.newIntent(context, videoUrl, position))
        dismissKeyboard()
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    /**
     * Deletion happens only after confirmation, when the presenter receives the card. Cancel just
     * closes the dialog.
     */
    override fun showDeleteDialog(card: TimelineCardViewItem) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setMessage(it.getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter.didClickDeleteButton(card)
                }
                .setNegativeButton(R.string.annuleren) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        // Shown on childFragmentManager, so the sheet belongs to this fragment. The tag names it
        // within that manager.
        dialog.show(childFragmentManager, "custombottomsheet")
        dismissKeyboard()
        model.analytics.logOpenMessageActionSheet(source = OTAnalytics.OpenedSource.Timeline)
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
        dismissKeyboard()
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
        dismissKeyboard()
    }

    override fun copyTextToClipBoard(message: String) {
        // The clipboard service comes from model.context, while the confirmation toast uses the
        // hosting activity.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label), message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG)
            .show()
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
        dismissKeyboard()
    }

    override fun openTranslationSettings() {
        // Opens the language screen with isLocal set to false.
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(isLocal = false))
    }

    /**
     * The default of false lets single-argument calls open the detail without scrolling.
     */
    private fun openMessage(message: TimelineViewModel, shouldScrollDownInitially: Boolean = false) {
        fragmentNavigation.pushFragment(MessageDetailFragment.newInstance(message, shouldScrollDownInitially))
    }

    /**
     * Fills the placeholder title with searchHint and adds the fixed description. This runs on
     * first display and whenever the query is cleared.
     */
    private fun setIntroScreen() {
        binding?.loadingErrorView?.showError(
            String.format(getString(R.string.timeline_search_placeholder_title_android), searchHint),
            getString(R.string.timeline_search_placeholder_description)
        )
    }


    companion object {
        const val SEARCH_VIEW_TITLE_EXTRAS = "search_view_title_extras"

        /**
         * Stores the title under SEARCH_VIEW_TITLE_EXTRAS, and onViewCreated reads it back as the
         * hint and the intro title.
         */
        fun newInstance(title: String): TimelineSearchFragment {
            return TimelineSearchFragment().apply {
                arguments = Bundle().apply {
                    this.putString(SEARCH_VIEW_TITLE_EXTRAS, title)
                }
            }
        }
    }

}
