/*
 * Custom FrameLayout holding a container with a vertical list of mention items that slides and
 * fades in and out. setup sets the container's bottom padding depending on whether attachments
 * exist. update sizes the container at 45dp per row plus that padding, capped by the parent height
 * minus a 119dp margin, then shows it and loads the rows; a null or empty list hides it instead.
 * show animates the container and uses the isShowing and isHiding flags plus its visibility to
 * skip redundant calls, telling the listener when an animation ends.
 */
package com.dranotra.mobile.app.module.timeline.composer.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.databinding.MentionViewLayoutBinding
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem

class MentionListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = BasicRecyclerAdapter<MentionViewItem>()

    /**
     * True only from the start to the end of a show animation; isHiding plays the same role for
     * hiding.
     */
    private var isShowing: Boolean =
        false

    private var isHiding: Boolean =
        false

    /**
     * -1 means no height has been applied yet, so the first setHeight call always goes through.
     */
    private var currentMentionViewHeight =
        -1

    /**
     * Holds pixels (50dp scaled by density) when attachments exist, else 0; update adds it to the
     * list height.
     */
    private var bottomPaddingDp = 0

    /**
     * Computed once, on the first non-empty update, and reused afterwards.
     */
    private var offsetMarginPx = 0

    private var maxMentionViewHeight =
        0

    /**
     * Only one listener is held; addStateChangeListener replaces any earlier one.
     */
    private var stateChangeListener: MentionsViewStateChangeListener? =
        null

    private lateinit var binding: MentionViewLayoutBinding

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        this.binding = MentionViewLayoutBinding.inflate(
            inflater,
            this,
            true
        )

        this.binding.mentionsList.adapter = adapter

        this.binding.mentionsList.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    fun setup(hasAttachments: Boolean) {
        this.bottomPaddingDp = if(hasAttachments) {

            // 50dp scaled by the system density and rounded to the nearest pixel; at density 3
            // this is 150.
            Math.rint((50 * Resources.getSystem().displayMetrics.density).toDouble()).toFloat().toInt()

        } else {

            0

        }

        // Both branches give the same result, since bottomPaddingDp is already 0 without
        // attachments.
        this.binding.mentionsListContainer.setPadding(
            0,
            0,
            0,
            if (hasAttachments) {
                bottomPaddingDp
            } else {
                0
            }
        )
    }

    private fun setHeight(
        heightPx: Int
    ) {
        // Skips the layout change when the height is unchanged.
        if (currentMentionViewHeight == heightPx) {
            return
        }

        currentMentionViewHeight = heightPx
        binding.mentionsListContainer.layoutParams.height = heightPx
        binding.mentionsListContainer.invalidate()
    }

    fun update(
        showables: List<MentionViewItem>?,
        parentHeight: Int
    ) {
        // Null or empty input only hides the view and leaves the old items in the adapter.
        if (showables.isNullOrEmpty()) {
            show(
                false
            )

            return
        }

        // While the container is visible, its current height is added to parentHeight, so the cap
        // is based on the parent height plus the list's own height.
        val height = if(binding.mentionsListContainer.visibility == View.VISIBLE) {
            parentHeight.plus(
                this.currentMentionViewHeight
            )
        } else {
            parentHeight
        }

        if (offsetMarginPx == 0) {
            offsetMarginPx = Math.rint((119 * Resources.getSystem().displayMetrics.density).toDouble()).toFloat().toInt()
        }

        // At density 3 the margin is 357px, so a parent height of 1500px leaves a maximum of
        // 1143px.
        maxMentionViewHeight = height.minus(
            offsetMarginPx
        )

        // At density 3 each row is 135px; 4 rows plus 150px padding give 690px, which fits under
        // 1143px, while 10 rows give 1500px.
        val size = Math.rint((45 * Resources.getSystem().displayMetrics.density).toDouble()).toFloat().toInt()
            .times(showables.size)
            .plus(this.bottomPaddingDp)

        var containerHeight =
            size

        if (showables.isEmpty()) {
            containerHeight = maxMentionViewHeight

        } else {
            // The 1500px case is cut to 1143px, and the list then scrolls inside the container.
            if (size > maxMentionViewHeight) {
                containerHeight = maxMentionViewHeight
            }
        }

        setHeight(
            containerHeight
        )

        show(
            true
        )

        adapter.replaceItems(
            showables
        )

        // Brings a new result set back to its first row.
        binding.mentionsList.scrollToPosition(
            0
        )
    }

    fun addStateChangeListener(stateChangeListener: MentionsViewStateChangeListener) {
        this.stateChangeListener = stateChangeListener
    }

    fun show(
        shouldShow: Boolean
    ) {
        // A show is skipped while one is running or the container is already visible, and a hide
        // while one is running or it is already gone. A hide during a show animation (or the
        // reverse) still starts.
        if (shouldShow && isShowing) {

            return

        } else if (shouldShow && this.binding.mentionsListContainer.visibility == View.VISIBLE) {

            return

        } else if (!shouldShow && isHiding) {

            return

        } else if (!shouldShow && this.binding.mentionsListContainer.visibility == View.GONE) {

            return

        }

        // Hiding slides the container down by its own height while fading it out; showing moves it
        // back to 0 and full opacity over 200ms.
        this.binding.mentionsListContainer
            .animate().translationY(
                if(shouldShow) {

                    0f

                } else {

                    this.binding.mentionsListContainer.height.toFloat()

                }
            )
            .alpha(
                if(shouldShow) {

                    1.0f

                } else {

                    0.0f

                }
            )
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {

                if (shouldShow) {

                    // VISIBLE is set at the start so the slide-in can be seen, while GONE is set
                    // only at the end, after the fade-out.
                    this.binding.mentionsListContainer.visibility = View.VISIBLE
                    this.isShowing = true
                    this.isHiding = false

                } else {

                    this.isHiding = true
                    this.isShowing = false
                }

            }.withEndAction {

                // Both flags are cleared at the end, so later calls rely on the visibility checks
                // alone.
                this.isShowing = false
                this.isHiding = false

                if (shouldShow) {

                    this.stateChangeListener?.onViewShown()

                } else {

                    this.binding.mentionsListContainer.visibility = View.GONE
                    this.stateChangeListener?.onViewHidden()

                }

            }.start()
    }
}
