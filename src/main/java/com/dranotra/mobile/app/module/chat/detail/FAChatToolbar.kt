/*
 * A chat header view that inflates its own layout when it is built. The screen then uses setters
 * to fill in the title, subtitle and avatar and to attach click actions. The binding is created
 * during construction, so every setter needs construction to have finished. The menu and close
 * buttons become visible only when a listener is set for them.
 */
package com.dranotra.mobile.app.module.chat.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FaChatToobarBinding

class FAChatToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: FaChatToobarBinding

    init {
        init(context)
    }

    fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FaChatToobarBinding.inflate(inflater, this, true)

        // Layout editor previews use the static primary color resource instead of the runtime main
        // color from ColorUtil.
        binding.rootContainer.setBackgroundColor(
            if (isInEditMode)
                ContextCompat.getColor(context, R.color.colorPrimary)
            else
                ColorUtil.getMainColor()
        )
    }

    fun setTitle(title: String?) {
        binding.toolbarTitle.text = title
    }

    fun setSubtitle(subtitle: String?) {
        // A null subtitle hides the row entirely, while an empty string still shows it.
        binding.toolbarSubtitle.visibility = if (subtitle != null) View.VISIBLE else View.GONE

        if (subtitle != null) { // Set the subtitle text as well
            binding.toolbarSubtitle.text = subtitle
        }
    }

    fun setMenuItemClickListener(callback: () -> Unit) {
        binding.menuItem.visibility = View.VISIBLE
        binding.menuItem.setOnClickListener {
            callback()
        }
    }

    fun setCloseBtnClickListener(callback: () -> Unit) {
        binding.closeBtn.visibility = View.VISIBLE
        binding.closeBtn.setOnClickListener {
            callback()
        }
    }

    /**
     * Passing null clears any earlier handler, so a tap no longer runs the previous callback.
     */
    fun setTitleContainerClickListener(callback: (() -> Unit)?) {
        if (callback == null) {
            binding.titleContainer.setOnClickListener(null)
        } else {
            binding.titleContainer.setOnClickListener { callback() }
        }
    }

    fun setupSingleIcon(extraUser: User) {
        AvatarImageLoaderView.showUserAvatar(binding.singleIconImage, extraUser)
    }

    /**
     * Group chats reuse the same single icon view, passing a group placeholder drawable along with
     * the image.
     */
    fun setupGroupIcons(groupImage: String?) {
        AvatarImageLoaderView.showAvatar(
            binding.singleIconImage,
            R.drawable.group_cell_image_placeholder,
            groupImage
        )
    }
}
