/*
 * A custom RelativeLayout that combines a mentions-aware text field, an attachment preview and
 * add, gallery, GIF and send buttons, and passes user events to a host-supplied InputBarActions.
 * The constructor inflates the views and wires the listeners through init. Every callback goes
 * through the nullable actions field, so setup must be called before events reach the host. The
 * send button is enabled when the text is non-empty or a preview is shown. That state is
 * recomputed after each edit and whenever the preview is shown or hidden, and accepted presses are
 * debounced for 500 ms.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.MessageInputBarBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.dranotra.mobile.app.module.timeline.mentions.setup
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager

/** Message input bar with mentions, attachment preview and action buttons */
class MessageInputBar : RelativeLayout {
    /**
     * Assigned in init, which runs from every constructor, so the other methods can use it.
     */
    private lateinit var binding: MessageInputBarBinding
    /**
     * Null until setup is called; every callback uses a safe call, so events that happen earlier
     * are dropped.
     */
    private var actions: InputBarActions? = null
    private var isMentioning: Boolean = false // Whether mention suggestions are being displayed
    /**
     * Counts as content, so the send button can be enabled while the text is empty.
     */
    private var isShowingPreview: Boolean = false
    /**
     * Public and mutable; pauseSendButtonCallbackFor clears it and sets it back to true after the
     * delay.
     */
    var isSendButtonCallbackEnabled: Boolean = true

    /**
     * In the layout editor the resource color is used; otherwise ColorUtil supplies it. It tints
     * the enabled buttons and the cursor.
     */
    private val accentColor =
        if (isInEditMode) ContextCompat.getColor(
            context,
            R.color.colorButton
        )
        else
            ColorUtil.getButtonColor()

    /**
     * Both shorter constructors chain to the three-argument one, with null attrs and default style
     * 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this layout.
        binding = MessageInputBarBinding.inflate(inflater, this, true)

        // Handle styleable attributes if available
        attrs?.let {
            val attributes = context.obtainStyledAttributes(it, R.styleable.MessageInputBar)

            // The divider is hidden by default.
            val showDivider = attributes.getBoolean(R.styleable.MessageInputBar_showTopDivider, false)
            binding.topDivider.visibility = if (showDivider) View.VISIBLE else View.GONE

            // A TypedArray must be recycled once its values are read.
            attributes.recycle()
        }

        // Runs before the edit-mode return, so the layout editor also shows the gallery button
        // enabled and tinted.
        enableGalleryButton(true)

        // In the layout editor, setup stops here: no mentions, cursor color or listeners.
        if (isInEditMode)
            return

        binding.inputField.setup()
        // Forwards the typed query's keywords to the host and returns the single bucket name for
        // the library.
        binding.inputField.setQueryTokenReceiver { queryToken ->
            val buckets = listOf("people-network")
            actions?.onMention(queryToken.keywords)
            buckets
        }

        // Set the cursor color of the edittext.
        setCursorColor(binding.inputField, context, accentColor)

        // Track whether mention suggestions are shown and notify when mentioning stops.
        binding.inputField.setSuggestionsVisibilityManager(object : SuggestionsVisibilityManager {
            // Notifies the host before the flag is updated, but only when suggestions are being
            // hidden.
            override fun displaySuggestions(display: Boolean) {
                if (!display) {
                    actions?.onStopMentioning()
                }
                isMentioning = display
            }

            override fun isDisplayingSuggestions(): Boolean {
                return isMentioning
            }
        })

        // If the input field loses focus, stop mentioning.
        binding.inputField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not()) {
                actions?.onStopMentioning()
            }
        }

        // To enable or disable the send button.
        binding.inputField.addTextChangedListener(object : TextWatcher {
            // Runs after every edit: it recomputes the send button state, then gives the host the
            // current text with its mentions.
            override fun afterTextChanged(s: Editable?) {
                enableSendButton(shouldEnableSendButton())
                actions?.onInputTextChanged(MentionsEditable(binding.inputField.mentionsText))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Close attachment preview container.
        binding.closePreviewBtn.setOnClickListener {
            actions?.onClearPreview()
        }

        binding.imagePreview.setOnClickListener {
            actions?.onPreviewImageClicked()
        }
    }

    /**
     * @param actions Implements actions to take on particular message events, such as input and send button press.
     */
    fun setup(actions: InputBarActions) {
        this.actions = actions
    }

    /**
     * With users, each one is turned into a UserMentionModel, with null name, image or email
     * fields replaced by empty strings, so mentions in the text can be rebuilt. Without users,
     * only plain text is set.
     */
    fun setText(text: String, users: List<User>? = null) {
        if (users != null) {
            binding.inputField.setup(null, text, users.map {
                UserMentionModel(
                    it.id,
                    it.firstName ?: "",
                    it.lastName ?: "",
                    it.profileImageUrl ?: "",
                    it.email ?: ""
                )
            })
        } else {
            binding.inputField.setText(text)
        }
        // Places the cursor at the end of the new text in both branches.
        binding.inputField.setSelection(binding.inputField.text.length)
    }

    fun insertMention(userMentionModel: UserMentionModel) {
        binding.inputField.insertMention(userMentionModel)
    }

    /**
     * Hiding the button also disables it, which removes its click listener; the gallery and GIF
     * methods below follow the same pattern.
     */
    fun showActionAddButton(shouldShow: Boolean = true) {
        binding.actionAddButton.visibility = if(shouldShow) View.VISIBLE else View.GONE
        enableActionAddButton(shouldShow)
    }

    fun showGalleryButton(shouldShow: Boolean = true) {
        binding.galleryButton.visibility = if(shouldShow) View.VISIBLE else View.GONE
        enableGalleryButton(shouldShow)
    }

    fun showGifButton(shouldShow: Boolean = true) {
        binding.gifButton.visibility = if(shouldShow) View.VISIBLE else View.GONE
        enableGifButton(shouldShow)
    }

    /**
     * Only emptiness is checked, so text made only of spaces still enables sending.
     */
    private fun shouldEnableSendButton() : Boolean {
        return binding.inputField.text.toString().isNotEmpty() || isShowingPreview
    }

    /**
     * Enabled buttons use the accent tint and get a listener; disabled ones turn light gray and
     * lose their listener, so taps do nothing.
     */
    fun enableActionAddButton(enabled: Boolean) {
        binding.actionAddButton.isEnabled = enabled
        binding.actionAddButton.setColorFilter(if (enabled) accentColor else ContextCompat.getColor(binding.actionAddButton.context, R.color.light_gray))
        if (enabled) {
            binding.actionAddButton.setOnClickListener {
                actions?.onActionAddButtonPressed()
            }
        } else {
            binding.actionAddButton.setOnClickListener(null)
        }
    }

    fun enableGalleryButton(enabled: Boolean) {
        binding.galleryButton.isEnabled = enabled
        binding.galleryButton.setColorFilter(if (enabled) accentColor else ContextCompat.getColor(binding.galleryButton.context, R.color.light_gray))
        if (enabled) {
            binding.galleryButton.setOnClickListener {
                actions?.onGalleryButtonPressed()
            }
        } else {
            binding.galleryButton.setOnClickListener(null)
        }
    }

    fun enableGifButton(enabled: Boolean) {
        binding.gifButton.isEnabled = enabled
        binding.gifButton.setColorFilter(if (enabled) accentColor else ContextCompat.getColor(binding.gifButton.context, R.color.light_gray))
        if (enabled) {
            binding.gifButton.setOnClickListener {
                actions?.onGifButtonPressed()
            }
        } else {
            binding.gifButton.setOnClickListener(null)
        }
    }

    /**
     * Handler() is bound to the current thread's looper, so the flag is reset on that thread after
     * delayInMs.
     */
    private fun pauseSendButtonCallbackFor(delayInMs: Long) {
        isSendButtonCallbackEnabled = false
        Handler().postDelayed({
            isSendButtonCallbackEnabled = true
        }, delayInMs)
    }

    private fun enableSendButton(enabled: Boolean) {
        binding.sendButton.isEnabled = enabled
        binding.sendButton.setColorFilter(if (enabled) accentColor else ContextCompat.getColor(binding.sendButton.context, R.color.light_gray))
        if (enabled) {
            binding.sendButton.setOnClickListener {
                // Debounce: with taps at 0 ms and 300 ms, onSendPressed fires once; a tap at 600
                // ms fires again.
                if (isSendButtonCallbackEnabled) {
                    pauseSendButtonCallbackFor(500)

                    val mentionText = MentionsEditable(binding.inputField.mentionsText) // Text including mentions.
                    actions?.onSendPressed(mentionText)
                }
            }
        } else {
            binding.sendButton.setOnClickListener(null)
        }
    }

    fun setFocused(value: Boolean) {
        if (value)
            binding.inputField.requestFocus()
        else
            binding.inputField.clearFocus()
    }

    /**
     * The flag is set before the send state is recomputed, so an attachment alone enables sending.
     */
    fun showAttachmentPreview(attachment: AttachmentFile, isGif: Boolean) {
        isShowingPreview = true
        binding.previewContainer.visibility = View.VISIBLE
        enableSendButton(shouldEnableSendButton())

        // For non-GIFs, the dimensions are calculated from originalFileURL and written back into
        // the caller's attachment. GIFs keep the fileWidth and fileHeight they already carry.
        if (isGif.not()) {
            val ratio =
                FileSelectionHelper.calculateAspectRatio(attachment.originalFileURL, false)
            attachment.fileWidth = ratio.first
            attachment.fileHeight = ratio.second
        }

        scaleImageContainer(attachment.fileWidth, attachment.fileHeight)

        // GIFs load fileURL with a placeholder; other images load originalFileURL without one.
        // Both crop to the container sized just above.
        if (isGif) {
            val builder = Glide.with(binding.imagePreview.context)
                .asGif()
                .load(attachment.fileURL)
                .centerCrop()
                .placeholder(R.drawable.image_preview_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))

            builder.into(binding.imagePreview)
        } else {
            val builder = Glide.with(binding.imagePreview.context)
                .load(attachment.originalFileURL)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))

            builder.into(binding.imagePreview)
        }
    }

    /**
     * Example: 1200x800 is landscape, ratio 1.5, height 65 dp; at 3 px per dp that is 195 px, so
     * width is 292. A portrait 800x1200 gets 95 dp, or 285 px, and width 190. A square image is
     * not landscape, so it gets 95 dp.
     */
    private fun scaleImageContainer(attachmentWidth: Int, attachmentHeight: Int) {
        val isLandscape = attachmentWidth > attachmentHeight
        // Width to height ratio of the attachment
        val attachmentMediaWhRatio = attachmentWidth.toFloat() / attachmentHeight
        // Determine new width and height for the preview
        val targetHeight: Float
        if (isLandscape) {
            targetHeight = 65f
        } else {
            targetHeight = 95f
        }
        val targetHeightPx = ScreenUtils.dpToPx(targetHeight, binding.imagePreview.context)
        val targetWidth = (targetHeightPx * attachmentMediaWhRatio).toInt()
        binding.imagePreview.layoutParams.apply {
            height = targetHeightPx
            // A width of 0, for example when the dimensions are both 0 and the NaN ratio converts
            // to 0, falls back to a square preview.
            width = if (targetWidth != 0) targetWidth else targetHeightPx
        }
        // The layout params are changed in place, then a redraw is requested.
        binding.imagePreview.invalidate()
    }

    /**
     * Only hides the container and clears the flag; the loaded image stays in imagePreview until
     * the next showAttachmentPreview.
     */
    fun hideAttachmentPreview() {
        binding.previewContainer.visibility = View.GONE
        isShowingPreview = false
        enableSendButton(shouldEnableSendButton())
    }

    /**
     * Implemented by the host and passed to setup. onMention receives the query keywords, and both
     * send and text-change callbacks receive the text with its mentions.
     */
    interface InputBarActions {
        fun onSendPressed(mentionsEditable: MentionsEditable)
        fun onMention(query: String)
        fun onStopMentioning()
        fun onActionAddButtonPressed()
        fun onGalleryButtonPressed()
        fun onGifButtonPressed()
        fun onInputTextChanged(mentionsEditable: MentionsEditable)
        fun onClearPreview()
        fun onPreviewImageClicked()
    }
}
