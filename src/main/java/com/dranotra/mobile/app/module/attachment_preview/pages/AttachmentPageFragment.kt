/*
 * Shows one attachment page inside a pager: a zoomable photo, a video thumbnail with a play
 * button, or an animated GIF, each loaded with Glide. newInstance stores the URLs, type and local
 * flag in the arguments. onViewCreated reads them back and hands them to the presenter created in
 * onAttach. The load methods implement the view interface that presenter is attached to, and each
 * one rewires tap handling for its kind of content. A progress spinner shown in onViewCreated is
 * hidden by the Glide listeners once a request succeeds or fails.
 */
package com.dranotra.mobile.app.module.attachment_preview.pages

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.MediaStoreSignature
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.FragmentAttachemntPreviewBinding
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import java.io.File

class AttachmentPageFragment : FAFragment(), AttachmentPageVIPInterfaces.View {

    private lateinit var binding: FragmentAttachemntPreviewBinding
    /**
     * Assigned in onViewCreated, so the load methods must not run before the view exists.
     */
    private lateinit var glide: RequestManager

    private lateinit var presenter: AttachmentPageVIPInterfaces.Presenter
    /**
     * Set only by newInstance and never written to the arguments, so it stays null on an instance
     * the system recreates from its arguments alone.
     */
    private var onFragmentClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container; the pager adds the returned root itself.
        binding = FragmentAttachemntPreviewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // A fresh presenter is made on every attach and released in onDetach.
        presenter = AttachmentPagePresenter()
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        glide = Glide.with(view.context)

        arguments?.let {
            // containsKey is true even when newInstance stored a null URL, so url below can still
            // be null. Pages missing either key never call create, and their spinner stays visible
            // with nothing loaded.
            if (it.containsKey(ARGS_URL) && it.containsKey(ARGS_TYPE)) {
                val thumbUrl = it.getString(ARGS_THUMB_URL)
                val url = it.getString(ARGS_URL)
                val type = it.getString(ARGS_TYPE)!!
                // Defaults to false when the key is absent.
                val local = it.getBoolean(ARGS_LOCAL)

                presenter.create(thumbUrl, url, type, local)
            }
        }

        binding.previewProgress.indeterminateDrawable.setTint(ColorUtil.mainColor)
        binding.previewProgress.visibility = View.VISIBLE
    }

    fun refreshPage() {
        presenter.refreshPage()
    }

// Interface methods
// --------------------------------------------------------------------------------------------------------------

    override fun loadPhoto(url: String, isLocal: Boolean) {
        // Photos are zoomable and take taps through the photo-tap listener. The root click
        // listener is cleared so a single tap does not fire the callback twice.
        binding.previewPlayBtn.visibility = View.GONE
        binding.previewImage.isZoomable = true
        binding.previewImage.setOnPhotoTapListener { _, _, _ ->
            onFragmentClicked?.invoke()
        }
        view?.setOnClickListener(null)
        if (isLocal) {
            // Keys the cache on the file's modification time so an edited local file is reloaded
            // rather than served from cache. lastModified returns 0 for a missing file.
            val signature = MediaStoreSignature("", File(url).lastModified(), 0)
            glide.load(url)
                .listener(requestListener)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .error(R.drawable.broken_image_placeholder)
                .signature(signature)
                .into(binding.previewImage)
        } else {
            // Remote photos carry no signature, so cache reuse depends only on the wrapped model.
            glide.load(GlideSignedUrl(url))
                .listener(requestListener)
                .fitCenter()
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.previewImage)
        }
    }

    override fun loadVideoPreview(previewUrl: String, videoUrl: String, isLocal: Boolean) {
        // Videos show a play button that opens the player with the full video URL. The thumbnail
        // loaded below is only a still image.
        binding.previewPlayBtn.visibility = View.VISIBLE
        binding.previewPlayBtn.setOnClickListener {
            startActivity(VideoViewActivity.newIntent(context, videoUrl))
        }
        // Zoom and photo taps are turned off here, so taps reach the root view's click listener
        // instead.
        binding.previewImage.isZoomable = false
        binding.previewImage.setOnPhotoTapListener(null)
        view?.setOnClickListener {
            onFragmentClicked?.invoke()
        }

        if (isLocal) {
            val signature = MediaStoreSignature("", File(previewUrl).lastModified(), 0)
            glide.load(previewUrl)
                .listener(requestListener)
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .signature(signature)
                .into(binding.previewImage)
        } else {
            glide.load(GlideSignedUrl(previewUrl))
                .listener(requestListener)
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.previewImage)
        }
    }

    /**
     * GIFs skip the local/remote split and load the URL directly. asGif types the request as
     * GifDrawable, so it needs its own listener.
     */
    override fun loadGif(url: String) {
        binding.previewPlayBtn.visibility = View.GONE
        binding.previewImage.isZoomable = false
        binding.previewImage.setOnPhotoTapListener { _, _, _ ->
            onFragmentClicked?.invoke()
        }
        view?.setOnClickListener(null)

        glide.asGif().load(url)
            .listener(gifRequestListener)
            .error(R.drawable.broken_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(binding.previewImage)
    }

// Event handler
// --------------------------------------------------------------------------------------------------------------

    private val requestListener = object : RequestListener<Drawable> {
        // Returning false lets Glide go on to show the error drawable.
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }

        // Returning false lets Glide set the drawable and run the cross-fade.
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }
    }

    /**
     * Same spinner handling as requestListener, typed for GIF requests.
     */
    private val gifRequestListener = object : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }
    }

// --------------------------------------------------------------------------------------------------------------

    companion object {
        private const val ARGS_URL = "ARGS_URL"
        private const val ARGS_THUMB_URL = "ARGS_THUMB_URL"
        private const val ARGS_TYPE = "ARGS_TYPE"
        private const val ARGS_LOCAL = "ARGS_LOCAL"

        /**
         * The click callback is set on the instance, not stored in the bundle.
         */
        fun newInstance(
            thumbUrl: String?,
            url: String?,
            type: String,
            isLocal: Boolean,
            onFragmentClicked: (() -> Unit)? = null
        ): AttachmentPageFragment {
            return AttachmentPageFragment()
                .apply {
                    arguments = Bundle()
                        .apply { 
                            putString(ARGS_THUMB_URL, thumbUrl)
                            putString(ARGS_URL, url)
                            putString(ARGS_TYPE, type)
                            putBoolean(ARGS_LOCAL, isLocal)
                        }

                    this.onFragmentClicked = onFragmentClicked
                }
        }
    }
}
