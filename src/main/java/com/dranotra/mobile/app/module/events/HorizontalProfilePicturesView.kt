/*
 * Draws a row of overlapping circular profile pictures, followed by a "+N" bubble that counts the
 * remaining members. Layout attributes read during construction set the bubble size, the cap on
 * drawn pictures and whether the "+N" bubble may appear, and the text size is derived from the
 * bubble size. Callers pass URLs and a total count to setupProfiles, which clears the previous
 * bubbles, adds one ImageView per drawn picture ahead of the preview bubble and loads each one
 * with Glide. In the layout editor, placeholder bubbles are drawn and nothing is loaded.
 */
package com.dranotra.mobile.app.module.events

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.HorizontalProfilePicturesViewBinding

class HorizontalProfilePicturesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Bubble edge length in pixels; when attributes are present, the "+N" text size is also
     * derived from it.
     */
    private var pictureSize = ScreenUtils.dpToPx(32.0f, context)
    private var textSize: Float = 10F
    /**
     * Colors come from resources in the layout editor and from ColorUtil at run time; these
     * initializers run before the init block below, which applies them to the preview bubble.
     */
    private var textColor: Int = if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getButtonColor()
    private var extraBackgroundColor: Int = if (isInEditMode) ContextCompat.getColor(context, R.color.document_doc_background) else ColorUtil.getBindedButtonColorAlpha(0.1f)
    /**
     * Total member count; when it is larger than the number of drawn pictures, the difference
     * becomes the "+N" figure.
     */
    var collectionSize: Int = 0
    var profilePictures: List<String> = ArrayList()
    /**
     * Int.MAX_VALUE means no cap.
     */
    var maxNoOfProfiles: Int = Int.MAX_VALUE
    var withPlusExtras = true

    init {
        init(context, attrs)
    }

    lateinit var binding: HorizontalProfilePicturesViewBinding

    /**
     * The value is only stored; nothing is redrawn until the next setupProfiles call.
     */
    fun setMaxProfiles(max: Int) {
        maxNoOfProfiles = max
    }

    /**
     * With the default count, a "+N" bubble appears only when the cap is below the list size; for
     * example, 4 pictures with cap 2 give 2 pictures and "+2".
     */
    fun setupProfiles(profilePictures: List<String>, userCollectionSize: Int = profilePictures.size) {
        this.profilePictures = profilePictures
        collectionSize = userCollectionSize
        // Narrows the cap for this call only; the configured cap is restored afterwards.
        // Example: cap 5, 3 pictures, size 10 draws 3 and "+7".
        val configuredMax = maxNoOfProfiles
        maxNoOfProfiles = minOf(maxNoOfProfiles, minOf(profilePictures.size, userCollectionSize))
        clearProfileBubbles()
        setupBubbles()
        maxNoOfProfiles = configuredMax
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = HorizontalProfilePicturesViewBinding.inflate(inflater, this, true)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProfilePicturesView)
            // A missing profileSize attribute keeps the 32dp default.
            pictureSize = typedArray.getDimension(R.styleable.HorizontalProfilePicturesView_profileSize, pictureSize.toFloat()).toInt()
            maxNoOfProfiles = typedArray.getInt(R.styleable.HorizontalProfilePicturesView_maxNoOfProfiles, Int.MAX_VALUE)
            withPlusExtras = typedArray.getBoolean(R.styleable.HorizontalProfilePicturesView_withPlusExtras, true)
            // A 32dp bubble gives 32 / 3.2 = 10, which matches the default text size.
            textSize = ScreenUtils.pxToDp(pictureSize, context) / 3.2F
            typedArray.recycle()
        }

        binding.extraPreview.layoutParams = LinearLayout.LayoutParams(pictureSize, pictureSize)
        binding.extraPreview.invalidate()
        binding.extraPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        binding.extraPreviewBackground.backgroundTintList = ColorStateList.valueOf(extraBackgroundColor)
        binding.extraPreviewText.setTextColor(textColor)

        if (isInEditMode) {
            setupEditModeBubbles()
        }
    }

    /**
     * Without this step, each setupProfiles call would add its bubbles next to the ones from the
     * previous call.
     */
    private fun clearProfileBubbles() {
        // The last child is the "+N" preview, which is kept
        if (binding.container.childCount > 1) {
            binding.container.removeViews(0, binding.container.childCount - 1)
        }
    }

    private fun setupBubbles() {
        binding.extraPreview.visibility = View.GONE

        // The first index at or past the cap handles the "+N" bubble and ends the loop; the range
        // includes collectionSize, so this index is reached even when every member is drawn.
        for (i in 0..collectionSize) {
            if (i > maxNoOfProfiles - 1) {
                val extraItemsCount = collectionSize - maxNoOfProfiles

                if (extraItemsCount > 0 && withPlusExtras) {
                    val lp = binding.extraPreview.layoutParams as LayoutParams

                    // The bubble overlaps the last picture only when a picture was drawn; with an
                    // empty list and count 4, it sits flush and reads "+4".
                    lp.marginStart = if (maxNoOfProfiles != 0 && profilePictures.isNotEmpty()) ScreenUtils.dpToPx(-10.0f, context) else 0
                    binding.extraPreview.invalidate()
                    binding.extraPreview.visibility = View.VISIBLE
                    binding.extraPreviewText.text = "+$extraItemsCount"
                }
                return
            } else {
                val exists = profilePictures.size > i

                var uri: String? = null

                if (exists) {
                    uri = profilePictures[i]
                }

                if (uri != null) {
                    val context = binding.container.context
                    val iv = ImageView(context)
                    val lp = LayoutParams(pictureSize, pictureSize)

                    // View.foreground is available from API 23, so older devices get no stroke
                    // ring.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        iv.foreground = ContextCompat.getDrawable(context, R.drawable.circle_background_stroke)
                    }
                    // Each picture after the first shifts 10dp left to overlap its neighbour.
                    lp.marginStart = if (i == 0) 0 else ScreenUtils.dpToPx(-10.0f, context)
                    // Inserting at index i keeps the pictures in order and ahead of the preview
                    // bubble, which stays the last child.
                    binding.container.addView(iv, i, lp)

                    // Glide crops the image to a circle and fades it in over 200 ms.
                    Glide.with(context)
                            .load(uri)
                            .apply(RequestOptions.circleCropTransform())
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .into(iv)
                }
            }
        }
    }

    /**
     * Always lays out for ten members: with cap 3 it draws 3 placeholders and "+7"; with no cap it
     * draws eleven placeholders and no preview.
     */
    private fun setupEditModeBubbles() {
        binding.extraPreview.visibility = View.GONE

        for (i in 0..10) {
            if (i > maxNoOfProfiles - 1) {
                if (withPlusExtras) {
                    binding.extraPreview.visibility = View.VISIBLE
                    binding.extraPreviewText.text = String.format("+%s", (10 - maxNoOfProfiles))
                }
                return
            } else {
                val iv = ImageView(context)
                iv.setImageResource(R.drawable.placeholder_profile_picture)
                val lp = LayoutParams(pictureSize, pictureSize)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iv.foreground = ContextCompat.getDrawable(context, R.drawable.circle_background_stroke)
                }

                lp.marginStart = if (i == 0) 0 else ScreenUtils.dpToPx(-10.0f, context)
                binding.container.addView(iv, i, lp)
            }
        }
    }
}
