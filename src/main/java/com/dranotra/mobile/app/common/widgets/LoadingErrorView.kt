/*
 * Shows one overlay that either spins a progress indicator with an optional message or shows an
 * error with an optional title, images and a retry button. Callers drive it through isLoading,
 * showError and onRetry. Each of these rewrites the visibility of the child views it handles, and
 * the first two also fade the whole view in or out through setViewVisibility. The view starts
 * hidden and fully transparent, so nothing appears until isLoading(true) or showError runs.
 * Colours are read once at construction, from ColorUtil at runtime or from app resources in the
 * layout editor.
 */
package com.dranotra.mobile.app.common.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.LoadingErrorViewBinding

class LoadingErrorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: LoadingErrorViewBinding
    /**
     * In the layout editor ColorUtil is not called, and static colour resources are used in its
     * place.
     */
    private var mainColor: Int = if (isInEditMode) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtil.getMainColor()
    private var accentColor: Int = if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getButtonColor()

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = LoadingErrorViewBinding.inflate(inflater, this, true)

        // The editor preview stops here, so it shows the inflated layout with its XML defaults and
        // not the hidden, transparent runtime state.
        if (isInEditMode) return

        /* Set defaults*/
        binding.loadingErrorProgress.visibility = View.GONE
        binding.loadingErrorButton.visibility = View.GONE
        this.visibility = View.GONE
        // Starting at alpha 0 means the first show in setViewVisibility is a real fade from 0 to
        // 1, not a jump.
        this.alpha = 0F

        /* Set styling*/
        binding.loadingErrorImageForeground.setColorFilter(mainColor)
        binding.loadingErrorProgress.indeterminateDrawable.setTint(mainColor)
        val buttonColors = ColorStateList.valueOf(accentColor)
        ViewCompat.setBackgroundTintList(binding.loadingErrorButton, buttonColors )
    }

    /**
     * Passing false fades the view out and hides the progress bar. The image, title and retry
     * button are hidden in both cases, so an earlier error state never stays under the spinner. A
     * null message hides the message text.
     */
    fun isLoading(loading: Boolean, colorResId: Int = 0, message: String? = null) {
        setViewVisibility(loading)
        binding.loadingErrorImageContainer.visibility = View.GONE
        binding.loadingErrorTitle.visibility = View.GONE
        binding.loadingErrorButton.visibility = View.GONE
        binding.loadingErrorProgress.visibility = if (loading) View.VISIBLE else View.GONE
        message?.let {
            binding.loadingErrorMessage.visibility = View.VISIBLE
            binding.loadingErrorMessage.text = it
        } ?: let {
            binding.loadingErrorMessage.visibility = View.GONE
        }

        // A value of 0 keeps the mainColor tint set in init. Any other value is a colour resource
        // applied with SRC_IN, and it stays in place for later calls because nothing here clears
        // it.
        if (colorResId != 0)
            binding.loadingErrorProgress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, colorResId), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Always fades the view in and leaves the retry button as the last onRetry call set it. The
     * two image ids work like this: background 0 hides the image area whatever the foreground is,
     * background set with foreground 0 shows only the background, and both set shows both.
     */
    @JvmOverloads
    fun showError(errorTitle: String? = null, errorMessage: String, imgResIdBackground: Int = 0, imgResIdForeground: Int = 0) {
        setViewVisibility(true)

        binding.loadingErrorProgress.visibility = View.GONE

        errorTitle?.let {
            binding.loadingErrorTitle.visibility = View.VISIBLE
            binding.loadingErrorTitle.text = it
        } ?: let {
            binding.loadingErrorTitle.visibility = View.GONE
        }

        binding.loadingErrorMessage.visibility = View.VISIBLE
        binding.loadingErrorMessage.text = errorMessage

        if (imgResIdBackground == 0) {
            binding.loadingErrorImageContainer.visibility = View.GONE
        } else if (imgResIdBackground != 0 && imgResIdForeground == 0) {
            // only background image
            binding.loadingErrorImageContainer.visibility = View.VISIBLE
            binding.loadingErrorImageBackground.visibility = View.VISIBLE
            binding.loadingErrorImageForeground.visibility = View.GONE
            binding.loadingErrorImageBackground.setImageResource(imgResIdBackground)
        } else if (imgResIdBackground != 0 && imgResIdForeground != 0) {
            // both image
            binding.loadingErrorImageContainer.visibility = View.VISIBLE
            binding.loadingErrorImageBackground.visibility = View.VISIBLE
            binding.loadingErrorImageForeground.visibility = View.VISIBLE
            binding.loadingErrorImageBackground.setImageResource(imgResIdBackground)
            binding.loadingErrorImageForeground.setImageResource(imgResIdForeground)
        }
    }

    /**
     * Every overload ends in the String? version, where a null text falls back to
     * R.string.try_again.
     */
    fun onRetry(listener: () -> Unit) {
        onRetry(null, 0, listener)
    }

    fun onRetry(btnTextRes: Int, btnIcon: Int, listener: () -> Unit) {
        // A text resource id of 0 means no custom text.
        if (btnTextRes == 0) {
            onRetry(null, btnIcon, listener)
        } else {
            onRetry(resources.getText(btnTextRes).toString(), btnIcon, listener)
        }
    }

    fun onRetry(btnText: String?, btnIcon: Int, listener: () -> Unit) {
        btnText?.let {
            binding.loadingErrorButton.text = it
        } ?: let {
            binding.loadingErrorButton.text = resources.getText(R.string.try_again)
        }

        // An icon id of 0 leaves any compound drawable set by an earlier call in place.
        if (btnIcon != 0) {
            binding.loadingErrorButton.setCompoundDrawablesWithIntrinsicBounds(btnIcon, 0, 0, 0)
        }

        binding.loadingErrorButton.visibility = View.VISIBLE
        // Each call replaces the earlier click listener.
        binding.loadingErrorButton.setOnClickListener { listener.invoke() }
    }

    /**
     * Both branches animate alpha over 150 ms. Showing sets VISIBLE when the fade starts so the
     * fade-in can be seen. Hiding sets GONE only when the fade-out ends, so the fade-out stays on
     * screen until it finishes.
     */
    private fun setViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            this.animate()
                    .setDuration(150L)
                    .alpha(1F)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            this@LoadingErrorView.visibility = View.VISIBLE
                            super.onAnimationEnd(animation)
                        }
                    })
                    .start()
        } else {
            this.animate()
                    .alpha(0F)
                    .setDuration(150L)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            this@LoadingErrorView.visibility = View.GONE
                            super.onAnimationEnd(animation)
                        }
                    })
                    .start()
        }
    }
}
