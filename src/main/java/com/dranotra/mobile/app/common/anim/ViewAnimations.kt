package com.dranotra.mobile.app.common.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

// Expanding and collapsing panels, e.g. the strip of selected users above a user list.

private const val ANIMATION_DURATION = 250L

/**
 * Shows the view by growing it from no height to its natural height, then calls [onShown]. A
 * view that is already visible is left as it is and [onShown] is called at once.
 */
fun View.showMenu(onShown: () -> Unit) {
    if (visibility == View.VISIBLE && layoutParams?.height != 0) {
        onShown()
        return
    }
    val parentWidth = (parent as? View)?.width ?: 0
    val widthSpec = if (parentWidth > 0) {
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
    } else {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
    measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    val targetHeight = measuredHeight
    val originalHeight = layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT

    layoutParams?.height = 0
    visibility = View.VISIBLE
    requestLayout()
    animateHeight(0, targetHeight) {
        // The natural size is restored, so later content changes resize the view again.
        layoutParams?.height = if (originalHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else originalHeight
        requestLayout()
        onShown()
    }
}

/**
 * Hides the view by shrinking it to no height, then sets it [View.GONE] and gives it back its
 * natural height for the next time it is shown. A view that is already gone stays so.
 */
fun View.animateGone() {
    if (visibility == View.GONE) return
    val originalHeight = layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    animateHeight(height, 0) {
        visibility = View.GONE
        layoutParams?.height = if (originalHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else originalHeight
        requestLayout()
    }
}

private fun View.animateHeight(from: Int, to: Int, onEnd: () -> Unit) {
    ValueAnimator.ofInt(from, to).apply {
        duration = ANIMATION_DURATION
        addUpdateListener { animator ->
            layoutParams?.height = animator.animatedValue as Int
            requestLayout()
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        start()
    }
}
