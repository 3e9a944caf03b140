/*
 * Turns the id or link from the intent into an embed URL and loads it in a WebView with JavaScript
 * and DOM storage on. A WebViewClient shows the progress bar while a page loads. A WebChromeClient
 * moves the player's full-screen view into a separate container. customView and customViewCallback
 * hold that full-screen state; Back and the chrome client both end it through hideCustomView.
 */
package com.dranotra.mobile.app.module.video_player

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivityYoutubeVideoViewBinding

/**
 * Plays a YouTube video in a WebView showing its embed page. Opened with a video id or with any
 * YouTube link (watch, short, embed), from which the id is taken.
 */
class YouTubeVideoActivity : BaseActivity() {

    companion object {
        private const val VIDEO_ID_KEY = "video_id"
        private const val EMBED_URL = "https://www.youtube.com/embed/"

        fun newIntent(context: Context, videoId: String?): Intent =
            Intent(context, YouTubeVideoActivity::class.java).putExtra(VIDEO_ID_KEY, videoId)

        /**
         * The embed URL of [videoIdOrUrl]: "abc123" and "https://youtu.be/abc123" both give
         * "https://www.youtube.com/embed/abc123?autoplay=1&playsinline=1".
         */
        fun embedUrl(videoIdOrUrl: String): String {
            val value = videoIdOrUrl.trim()
            val uri = Uri.parse(value)
            val id = when {
                uri.host == null -> value
                uri.getQueryParameter("v") != null -> uri.getQueryParameter("v")
                else -> uri.lastPathSegment
            } ?: value
            return "$EMBED_URL$id?autoplay=1&playsinline=1"
        }
    }

    private lateinit var binding: ActivityYoutubeVideoViewBinding
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYoutubeVideoViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
        window.statusBarColor = getColor(android.R.color.black)

        binding.closeButton.setOnClickListener { onBackPressed() }

        with(binding.webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Lets the autoplay=1 in the embed URL start the video without a tap first.
            mediaPlaybackRequiresUserGesture = false
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        // The player's full-screen button hands its view to the chrome client, which shows it
        // over the page in landscape until the user leaves full screen.
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // Only one full-screen view is shown at a time: a second request is turned down at
                // once through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden()
                    return
                }
                customView = view
                customViewCallback = callback
                binding.fullscreenContainer.addView(view)
                binding.fullscreenContainer.visibility = View.VISIBLE
                binding.closeButton.visibility = View.GONE
                // Sensor landscape lets the device turn either way while full screen lasts, and
                // hideCustomView sets the orientation back to unspecified.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }

            override fun onHideCustomView() {
                hideCustomView()
            }
        }

        val videoId = intent.getStringExtra(VIDEO_ID_KEY)
        // After a recreation, the WebView state saved in onSaveInstanceState is restored instead
        // of loading the embed page again. With no id and no saved state, nothing is loaded.
        if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState)
        } else if (!videoId.isNullOrEmpty()) {
            binding.webView.loadUrl(embedUrl(videoId))
        }
    }

    private fun hideCustomView() {
        binding.fullscreenContainer.removeAllViews()
        binding.fullscreenContainer.visibility = View.GONE
        binding.closeButton.visibility = View.VISIBLE
        customView = null
        // The player's callback is told that full screen has ended, and both fields are cleared so
        // a later request is accepted.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.webView.saveState(outState)
    }

    override fun onPause() {
        // The WebView is paused before the activity's own pause and resumed after its resume.
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onDestroy() {
        // Stops the sound of a video still playing in the page.
        binding.webView.loadUrl("about:blank")
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first leaves full screen, and only a second Back closes the screen with the
        // slide-down animation.
        if (customView != null) {
            hideCustomView()
            return
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }
}
