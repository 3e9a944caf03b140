/*
 * Shows one survey screen as a vertical list of cells supplied by a presenter, and opens images,
 * PDFs and videos when the presenter asks. The presenter is built and attached in onAttach, so it
 * already exists when onViewCreated hands it the screen id. The presenter then pushes the list
 * content through setupCells. Keyboard open and close events hide or show the host activity's
 * bottom action bar. Tapping empty space in the list hides the keyboard.
 */
package com.dranotra.mobile.app.module.surveys.page

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentSurveyPageBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity

class SurveyPageFragment : FAFragment(), SurveyMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    companion object {

        private const val ARGS_SCREEN_ID = "ARGS_SCREEN_ID"

        /**
         * The screen id travels in the arguments bundle, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(screenId: String): SurveyPageFragment {
            val bundle = Bundle()

            bundle.putString(ARGS_SCREEN_ID, screenId)

            val fragment = SurveyPageFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so calls
     * outside that window do nothing.
     */
    private var binding: FragmentSurveyPageBinding? = null
    /**
     * Set in onAttach; onDetach detaches the view but keeps the reference, and the next onAttach
     * builds a new presenter.
     */
    private var presenter: SurveyMVPInterfaces.Presenter? = null

    /**
     * Created once per fragment, so it outlives the view and is set on each newly created list.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSurveyPageBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references so the fragment does not keep the destroyed view hierarchy
        // reachable.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The return inside this inline let leaves onViewCreated itself, so without a screen id
        // the keyboard listener and list setup below are skipped.
        arguments?.let { arguments ->
            val screenId = arguments.getString(ARGS_SCREEN_ID) ?: return

            // presenter is already set here because onAttach runs before the view is created.
            presenter?.created(screenId)
        }

        attachKeyboardListener(this)

        binding?.surveyList?.layoutManager = LinearLayoutManager(binding?.surveyList?.context, RecyclerView.VERTICAL, false)

        binding?.surveyList?.adapter = adapter

        binding?.surveyList?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                return when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> {
                        // A null child means the finger was released over list space with no item
                        // under it.
                        val childView = recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)

                        if (childView == null) {
                            // Clicked outside

                            showKeyboard(false)
                            adapter.clearFocusOnAllInputViews()
                        }

                        // Returns true only for taps on empty space, which intercepts them; taps
                        // on items return false and reach the item views as usual.
                        childView == null
                    }
                    else -> false
                }
            }

            // Intercepted events arrive here and are ignored, because the keyboard and focus were
            // already handled in onInterceptTouchEvent.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        presenter = SurveyPagePresenter(model.surveyDataManager, model.eventBus).also {
            it.attachView(this)
        }
    }

    override fun onDetach() {
        super.onDetach()

        presenter?.detachView()
    }

    override fun setupCells(cells: List<ViewItem>) {
        adapter.replaceItems(cells)
    }

    override fun openImage(attachmentFile: AttachmentFile) {
        // Does nothing when the fragment has no context, that is, when it is not attached.
        context?.let { context ->
            val intent = AttachmentPreviewActivity.Contract().createIntent(
                context,
                AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
            )

            context.startActivity(intent)
            // Called right after startActivity so the given enter and exit animations replace the
            // default transition.
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openPdf(path: String) {
        context?.let { context ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(path))

            context.startActivity(intent)
        }
    }

    override fun openYouTubeVideo(videoId: String) {
        context?.let { context ->
            context.startActivity(YouTubeVideoActivity.newIntent(context, videoId))

            activity?.overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
        }
    }

    override fun openVideo(path: String) {
        context?.let { context ->

            context.startActivity(VideoViewActivity.newIntent(context, path, 0L))

            activity?.overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
        }
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (shouldShow) {
            openKeyboard()
        } else {
            // Focus moves to the root layout first so no input field keeps focus once the keyboard
            // is gone.
            binding?.mainLayout?.requestFocus()

            dismissKeyboard()
        }
    }

    /**
     * Only a SurveyDetailActivity host has its bar toggled; any other host activity is left
     * unchanged.
     */
    override fun onKeyboardOpened() {
        (activity as? SurveyDetailActivity)?.showBottomActionBar(false)
    }

    override fun onKeyboardClosed() {
        (activity as? SurveyDetailActivity)?.showBottomActionBar(true)

        // Input views lose focus so none stays active while the keyboard is closed.
        adapter.clearFocusOnAllInputViews()

        val itemCount = adapter.itemCount
        // The guard keeps the position non-negative: with 5 items it scrolls to index 4, and with
        // none it does nothing.
        if (itemCount > 0) {
            binding?.surveyList?.scrollToPosition(itemCount - 1)
        }
    }
}
