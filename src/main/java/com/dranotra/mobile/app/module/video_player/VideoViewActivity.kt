package com.dranotra.mobile.app.module.video_player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AlertDialog
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivityVideoViewBinding

/**
 * Full-screen player for a video or audio URL (remote or a local path), with the system media
 * controls. Playback starts at the offset it was opened with and keeps its place across a pause
 * or a recreation of the screen.
 */
class VideoViewActivity : BaseActivity() {

    companion object {
        private const val VIDEO_PATH_KEY = "video_path"
        private const val START_OFFSET_KEY = "start_offset"
        private const val POSITION_STATE_KEY = "position"

        /**
         * Opens [videoPath] and starts playing [startOffset] milliseconds in. Without a [context]
         * the intent names no component.
         */
        fun newIntent(context: Context?, videoPath: String?, startOffset: Long = 0L): Intent {
            val intent = Intent()
            context?.let { intent.setClass(it, VideoViewActivity::class.java) }
            intent.putExtra(VIDEO_PATH_KEY, videoPath)
            // Stored as a Long and narrowed to Int milliseconds when read back.
            intent.putExtra(START_OFFSET_KEY, startOffset)
            return intent
        }
    }

    private lateinit var binding: ActivityVideoViewBinding

    /** Where playback resumes, in milliseconds. */
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The player is black from edge to edge; the brand colour is not used for the status bar.
        setUseBrandingForStatusBar(false)
        window.statusBarColor = getColor(android.R.color.black)

        // A saved position takes precedence over the start offset, so a recreated screen resumes
        // where it was instead of at the original offset.
        position = savedInstanceState?.getInt(POSITION_STATE_KEY)
            ?: intent.getLongExtra(START_OFFSET_KEY, 0L).toInt()

        binding.closeButton.setOnClickListener { onBackPressed() }

        val path = intent.getStringExtra(VIDEO_PATH_KEY)
        // With no path no player is set up; the error dialog is the only way on.
        if (path.isNullOrEmpty()) {
            showPlaybackError()
            return
        }

        val mediaController = MediaController(this)
        // Anchored to the video view so the controls are laid over it.
        mediaController.setAnchorView(binding.videoView)
        binding.videoView.setMediaController(mediaController)

        // The spinner stays until the player is prepared or reports an error.
        binding.progressBar.visibility = View.VISIBLE
        binding.videoView.setOnPreparedListener {
            binding.progressBar.visibility = View.GONE
            // Seeks only once prepared, then plays; position is 0 when there is no offset.
            binding.videoView.seekTo(position)
            binding.videoView.start()
            mediaController.show()
        }
        binding.videoView.setOnCompletionListener {
            // Played to the end: a later resume starts from the beginning.
            position = 0
            // A timeout of 0 keeps the controls on screen until they are hidden, so the user can
            // replay.
            mediaController.show(0)
        }
        binding.videoView.setOnErrorListener { _, _, _ ->
            binding.progressBar.visibility = View.GONE
            showPlaybackError()
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and the completion listener is not called.
            true
        }
        // Set after the listeners, as preparing starts here and its result must reach them.
        binding.videoView.setVideoURI(Uri.parse(path))
    }

    override fun onPause() {
        super.onPause()
        // A position of 0, as before the player is prepared, does not overwrite the offset still
        // waiting to be applied.
        if (binding.videoView.currentPosition > 0) {
            position = binding.videoView.currentPosition
        }
        binding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        // After a pause the prepared player continues where it stopped.
        if (position > 0 && !binding.videoView.isPlaying) {
            // Only seeks; playback is not restarted here.
            binding.videoView.seekTo(position)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(POSITION_STATE_KEY, position)
    }

    override fun onDestroy() {
        // Releases the player before the screen is torn down.
        binding.videoView.stopPlayback()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the slide-down replaces the default closing animation.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }

    private fun showPlaybackError() {
        // Not cancellable, so OK, which leaves the screen, is the only way out.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.video_player_error_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> onBackPressed() }
            .show()
    }
}
