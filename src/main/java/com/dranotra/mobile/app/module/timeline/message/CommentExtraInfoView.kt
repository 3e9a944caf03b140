/*
 * Shows the footer line under a comment: date, edited marker, like toggle, like count and
 * translate label, all inflated from one binding into a Flexbox layout. Every constructor ends in
 * init, which inflates the binding and sets a neutral state, or a filled sample state inside a
 * layout editor. The owner then calls setup per comment to set visibility, colors and click
 * listeners that forward to the given Actions. setTranslationLabel only changes the translate text
 * and can follow setup.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CommentExtraInfoViewBinding
import com.google.android.flexbox.FlexboxLayout
import androidx.core.content.ContextCompat

class CommentExtraInfoView : FlexboxLayout {

    /**
     * Assigned in init during construction, so it is set before any caller can reach setup or
     * setTranslationLabel.
     */
    lateinit var binding: CommentExtraInfoViewBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Callbacks that setup wires to the like toggle, the like-count container and the translate
     * container.
     */
    interface Actions {
        fun onLikeClicked()
        fun onLikeCountClicked()
        fun onTranslateLabelClicked()
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        this.binding = CommentExtraInfoViewBinding.inflate(inflater, this, true)

        // In a layout editor preview, sample text, the primary color and visible containers show a
        // filled footer; at run time everything starts hidden and gray until setup is called.
        if (isInEditMode) {
            binding.commentExtraInfoEditedContainer.visibility = View.VISIBLE
            binding.commentExtraInfoDate.text = "Mon 11 Jan at 11:14"
            binding.commentExtraInfoLikeToggleContainer.visibility = View.VISIBLE
            binding.commentExtraInfoLikeToggle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            binding.commentExtraInfoNoLikesContainer.visibility = View.VISIBLE
            binding.commentExtraInfoNoLikesText.text = "22"
            binding.commentExtraInfoNoLikesText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            binding.commentExtraInfoNoLikesIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        } else {
            binding.commentExtraInfoEditedContainer.visibility = View.GONE
            binding.commentExtraInfoDate.text = ""
            binding.commentExtraInfoLikeToggleContainer.visibility = View.GONE
            binding.commentExtraInfoLikeToggle.setTextColor(ContextCompat.getColor(context, R.color.darkGray))
            binding.commentExtraInfoNoLikesContainer.visibility = View.GONE
            binding.commentExtraInfoNoLikesText.text = ""
            binding.commentExtraInfoNoLikesText.setTextColor(ContextCompat.getColor(context, R.color.darkGray))
            binding.commentExtraInfoNoLikesIcon.setColorFilter(ContextCompat.getColor(context, R.color.darkGray), PorterDuff.Mode.SRC_IN)
        }
    }

    fun setup(formattedDate: String,
              edited: Boolean,
              deleted: Boolean,
              hasLiked: Boolean,
              noOfLikes: Int,
              withTranslation: Boolean,
              actions: Actions) {
        binding.commentExtraInfoEditedContainer.visibility = if (edited) View.VISIBLE else View.GONE
        binding.commentExtraInfoDate.text = formattedDate
        binding.commentExtraInfoLikeToggleContainer.visibility = if (!deleted) View.VISIBLE else View.GONE
        // Toggle, count text and count icon share one rule: the main color from ColorUtil when the
        // user has liked, dark gray otherwise.
        binding.commentExtraInfoLikeToggle.setTextColor(if (hasLiked) ColorUtil.getMainColor() else ContextCompat.getColor(context, R.color.darkGray))
        binding.commentExtraInfoLikeToggle.setOnClickListener { actions.onLikeClicked() }
        // The count appears only with at least one like on a non-deleted comment, e.g. 0 likes or
        // a deleted comment with 5 likes both hide it; the text is set either way.
        binding.commentExtraInfoNoLikesContainer.visibility = if (noOfLikes > 0 && !deleted) View.VISIBLE else View.GONE
        binding.commentExtraInfoNoLikesContainer.setOnClickListener { actions.onLikeCountClicked() }
        binding.commentExtraInfoNoLikesText.text = noOfLikes.toString()
        binding.commentExtraInfoNoLikesText.setTextColor(if (hasLiked) ColorUtil.getMainColor() else ContextCompat.getColor(context, R.color.darkGray))
        binding.commentExtraInfoNoLikesIcon.setColorFilter(if (hasLiked) ColorUtil.getMainColor() else ContextCompat.getColor(context, R.color.darkGray), PorterDuff.Mode.SRC_IN)

        if (withTranslation) {
            binding.commentExtraInfoTranslateContainer.visibility = View.VISIBLE
            binding.commentExtraInfoTranslateContainer.setOnClickListener {
                actions.onTranslateLabelClicked()
            }
        } else {
            binding.commentExtraInfoTranslateContainer.visibility = View.GONE
            // Clearing the listener stops a translate callback from an earlier setup call staying
            // attached.
            binding.commentExtraInfoTranslateContainer.setOnClickListener(null)
        }
    }

    /**
     * Takes a string resource id, not text, and resolves it through the view's context.
     */
    fun setTranslationLabel(label: Int) {
        binding.commentExtraInfoTranslateText.text = context.getString(label)
    }

}
