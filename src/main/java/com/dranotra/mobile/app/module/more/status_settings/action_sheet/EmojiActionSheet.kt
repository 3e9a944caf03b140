/*
 * Shows an emoji picker in a bottom sheet. The caller must call setUpDialog with a callback before
 * showing the sheet. When an emoji is tapped, the callback receives its unicode string and the
 * sheet dismisses itself. If no callback was set, taps do nothing and the sheet stays open. The
 * picker is set up with app colours when the view is created and torn down when the view is
 * destroyed.
 */
package com.dranotra.mobile.app.module.more.status_settings.action_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.EmojiActionSheetDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vanniktech.emoji.EmojiTheming
import com.vanniktech.emoji.EmojiView
import com.vanniktech.emoji.listeners.OnEmojiClickListener

class EmojiActionSheet : BottomSheetDialogFragment() {
    /**
     * The callback is kept only in this field, not in the fragment arguments.
     */
    private var emojiSelectedCallback: ((String) -> Unit)? = null
    private var binding: EmojiActionSheetDialogBinding? = null

    fun setUpDialog(
        emojiSelectedCallback: (String) -> Unit
    ) {
        this.emojiSelectedCallback = emojiSelectedCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return EmojiActionSheetDialogBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The emoji view is torn down while the binding is still held, before the reference is
        // dropped.
        binding?.emojiView?.tearDown()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also {
            // The picker is hosted in mainLayout, and its theme colours are resolved from the
            // emoji view's context. The primary colour comes from ColorUtil.mainColor instead of a
            // resource.
            it.emojiView.setUp(
                it.mainLayout,
                OnEmojiClickListener { emoji ->
                    emojiSelectedCallback?.let { callback ->
                        callback(emoji.unicode)
                        // The sheet dismisses only inside the let block, so only after a callback
                        // has actually been called.
                        this.dismiss()
                    }
                },
                null,
                null,
                theming =
                EmojiTheming(
                    backgroundColor = ContextCompat.getColor(
                        it.emojiView.context,
                        R.color.fa_white
                    ),
                    textColor = ContextCompat.getColor(
                        it.emojiView.context,
                        R.color.dark_gray_6
                    ),
                    primaryColor = ColorUtil.mainColor,
                    secondaryColor = ContextCompat.getColor(
                        it.emojiView.context,
                        R.color.light_gray
                    ),
                    dividerColor = ContextCompat.getColor(
                        it.emojiView.context,
                        R.color.dark_gray_6
                    ),
                    iconColor = ContextCompat.getColor(
                        it.emojiView.context,
                        R.color.gray
                    )
                )
            )
        }
    }
}
