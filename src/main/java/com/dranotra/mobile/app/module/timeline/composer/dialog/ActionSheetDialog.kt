/*
 * Shows a bottom sheet of selectable actions, with an optional horizontal row of emoji reactions,
 * and reports the user's pick through a callback before closing itself. The caller configures it
 * with setUpDialog before the view is created. onViewCreated then reads the stored fields once,
 * turns the four option collections into OptionItem rows in a fixed order, and fills the emoji row
 * when emojis are given. Each row's click goes through finishDialogWithAction or
 * finishDialogWithEmoji, which call the listener and then dismiss.
 */
package com.dranotra.mobile.app.module.timeline.composer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.databinding.ActionSheetDialogBinding
import com.dranotra.mobile.app.databinding.SheetDialogEmojiOptionBinding
import com.dranotra.mobile.app.databinding.SheetDialogOptionBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Keeps its configuration in plain fields written by setUpDialog and read only in onViewCreated.
 */
class ActionSheetDialog : BottomSheetDialogFragment()  {

    private var actionListener: DialogActions? = null
    private var titleText: String? = null
    private var titleRes: Int = 0
    /**
     * String resource for the selected label; it is used only when selectedItemString is null.
     */
    private var selectedItemKey: Int? = null
    private var selectedItemString: String? = null
    /**
     * Resolved selected label; each row compares it with its displayed title to decide whether to
     * show the check icon.
     */
    private var selectedItem: String? = null

    /**
     * Stays 0 unless changed elsewhere. OptionItem treats 0 as "use defaults": dark_gray_3 for
     * icons and dark_gray_6 for titles.
     */
    private var iconTint: Int = 0

    private var emojis: List<EmojiReaction>? = null
    private var emojiListener: EmojiActions? = null

    private val actionsAdapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()
    private val emojisAdapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    /**
     * Key is the title's string resource and also the action key; value is the icon drawable.
     */
    private var optionsWithLogo: LinkedHashMap<Int, Int> = linkedMapOf()
    private var optionsWithoutLogo: ArrayList<Int> = arrayListOf()
    /**
     * Value holds the icon drawable and an optional color resource that tints both the icon and
     * the title.
     */
    private var optionsWithLogoAndColor: LinkedHashMap<Int, Pair<Int, Int?>> = linkedMapOf()
    /**
     * Each entry holds the action key, the literal title and the subtitle.
     */
    private var optionsStringWithoutLogo: ArrayList<Triple<Int, String, String>> = arrayListOf()

    private var binding: ActionSheetDialogBinding? = null

    /**
     * A null collection argument keeps the current collection rather than clearing it. Maps are
     * copied into LinkedHashMaps, which keep the caller's iteration order. The ArrayLists are
     * stored as passed.
     */
    fun setUpDialog(
        @StringRes titleRes: Int = 0,
        title: String? = null,
        selectedItemString: String? = null,
        @StringRes selectedItemKey: Int? = null,
        optionsWithLogoAndColor: Map<Int, Pair<Int, Int?>>? = null,
        optionsWithLogo: Map<Int, Int>? = null,
        optionsWithoutLogo: ArrayList<Int>? = null,
        optionsStringWithoutLogo: ArrayList<Triple<Int, String, String>>? = null,
        listener: DialogActions? = null,
        emojis: List<EmojiReaction>? = null,
        emojiListener: EmojiActions? = null,
    ) {
        this.titleText = title
        this.titleRes = titleRes
        this.actionListener = listener
        this.emojis = emojis
        this.emojiListener = emojiListener

        optionsWithLogo?.let { this.optionsWithLogo = LinkedHashMap(optionsWithLogo) }
        optionsWithoutLogo?.let { this.optionsWithoutLogo = optionsWithoutLogo }
        optionsWithLogoAndColor?.let { this.optionsWithLogoAndColor = LinkedHashMap(optionsWithLogoAndColor) }
        optionsStringWithoutLogo?.let { this.optionsStringWithoutLogo = optionsStringWithoutLogo }

        // A null selection argument keeps any selection set earlier instead of clearing it.
        selectedItemString?.let { this.selectedItemString = selectedItemString }
        selectedItemKey?.let { this.selectedItemKey = selectedItemKey }
    }

    /**
     * The listener is notified before the dismiss; with no listener the sheet just closes.
     */
    private fun finishDialogWithAction(key: Int) {
        actionListener?.onActionSelected(key)
        dismiss()
    }

    private fun finishDialogWithEmoji(emoji: EmojiReaction) {
        emojiListener?.onEmojiSelected(emoji)
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ActionSheetDialogBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means onViewCreated's early return and the next onCreateView
        // decide which binding is in use.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The literal string wins over the resource. For example, "Public" passed as
        // selectedItemString is used even if a key is also given. If the context is null, the key
        // yields no selection.
        selectedItem = if (selectedItemString != null) selectedItemString
            else selectedItemKey?.let { context?.getString(it) }

        val binding = binding ?: return

        val dialogTitle = binding.dialogTitle

        dialogTitle.apply {
            // The title is hidden only when the text is empty and titleRes is 0. When both are
            // set, titleRes takes precedence.
            visibility = if (titleText.isNullOrEmpty() && titleRes == 0) {
                View.GONE
            } else {
                text = when {
                    titleRes != 0 -> getString(titleRes)
                    else -> titleText
                }
                View.VISIBLE
            }
        }

        val items: ArrayList<ViewItem> = arrayListOf()

        // Rows appear in this order: logo options, plain options, colored options, then string
        // options. Within each group the insertion order is kept.
        optionsWithLogo.forEach {
            items.add(
                OptionItem(
                    stringId = it.key,
                    icon = optionsWithLogo[it.key],
                    tint = iconTint,
                    selectedItem = selectedItem,
                    action = { finishDialogWithAction(it.key) }
                )
            )
        }

        optionsWithoutLogo.forEach {
            items.add(
                OptionItem(
                    stringId = it,
                    selectedItem = selectedItem,
                    action = { finishDialogWithAction(it) }
                )
            )
        }

        optionsWithLogoAndColor.forEach {
            // Starts from the dialog-wide tint. A non-null color resource replaces it and turns on
            // title tinting for this row only.
            var colorItem = iconTint
            var tintTitle = false

            optionsWithLogoAndColor[it.key]?.second?.also { color ->
                tintTitle = true
                colorItem = ContextCompat.getColor(view.context, color)
            }

            items.add(
                OptionItem(
                    stringId = it.key,
                    icon = optionsWithLogoAndColor[it.key]?.first,
                    selectedItem = selectedItem,
                    tint = colorItem,
                    tintTitle = tintTitle,
                    action = { finishDialogWithAction(it.key) }

                )
            )
        }

        // These rows get no stringId, so OptionItem shows titleText. They also get no
        // selectedItem, so they never show the check icon.
        optionsStringWithoutLogo.forEach {
            items.add(
                OptionItem(
                    titleText = it.second,
                    subtitleText = it.third,
                    action = { finishDialogWithAction(it.first) }
                )
            )
        }

        actionsAdapter.replaceItems(items)
        binding.actionsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.actionsRecyclerView.adapter = actionsAdapter

        // The emoji row is set up only when emojis is non-null; an empty list gives an empty row.
        emojis?.let {
            binding.emojiRecyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            binding.emojiRecyclerView.adapter = emojisAdapter

            val emojiItems: ArrayList<ViewItem> = arrayListOf()

            it.forEach { emoji ->
                emojiItems.add(
                    EmojiItem(emoji.character) { finishDialogWithEmoji(emoji) }
                )
            }

            emojisAdapter.replaceItems(emojiItems)
        }
    }

    /**
     * One row of the sheet; bind is called with the inflated sheet_dialog_option view.
     */
    class OptionItem(
        /** String resource used as the title; falls back to titleText when absent */
        private val stringId: Int? = null,
        private val icon: Int? = null,
        private val tint: Int = 0,
        private val tintTitle: Boolean = false,
        private val selectedItem: String? = null,
        private val titleText: String? = null,
        private val subtitleText: String? = null,
        private val action: () -> Unit
    ) : ViewItem(R.layout.sheet_dialog_option) {

        override fun bind(view: View) {
            // Reuses the binding already attached to a recycled view; otherwise binds the view
            // fresh.
            val binding = DataBindingUtil.findBinding<SheetDialogOptionBinding>(view) ?: SheetDialogOptionBinding.bind(view)

            view.setOnClickListener { action() }

            if (icon != null) {
                binding.optionIcon.visibility = View.VISIBLE
                binding.optionIcon.setImageResource(icon)

                val ctx = view.context
                binding.optionIcon.setColorFilter(
                    when (tint) {
                        // A tint of 0 means no custom color, so the default gray resource is used.
                        0 -> ContextCompat.getColor(ctx, R.color.dark_gray_3)
                        else -> tint
                    }
                )
            } else {
                binding.optionIcon.visibility = View.GONE
            }

            var finalTitle = titleText

            // A string resource, when present, replaces titleText as the shown title.
            if (stringId != null) {
                view.context.getString(stringId)?.also {
                    finalTitle = it
                }
            }

            binding.name.text = finalTitle

            binding.name.setTextColor(
                when {
                    // The title takes the tint only when the row asked for it and the tint is
                    // non-zero; every other case uses dark_gray_6.
                    tintTitle && tint != 0 -> tint
                    else -> ContextCompat.getColor(view.context, R.color.dark_gray_6)
                }
            )

            with(binding.selectedIcon) {
                visibility = when {
                    // The match compares displayed text, so every row whose title equals the
                    // selected label shows the check.
                    selectedItem != null && selectedItem == finalTitle -> View.VISIBLE
                    else -> View.GONE
                }
            }

            with(binding.subtitle) {
                if (subtitleText != null) {
                    text = subtitleText
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * A single emoji cell in the horizontal row. Clicking anywhere on its root runs the action,
     * which reports the emoji and dismisses.
     */
    class EmojiItem(private val character: String, private val action: () -> Unit) : ViewItem(R.layout.sheet_dialog_emoji_option) {

        override fun bind(view: View) {
            val binding = DataBindingUtil.findBinding<SheetDialogEmojiOptionBinding>(view) ?: SheetDialogEmojiOptionBinding.bind(view)
            binding.emojiLabel.text = character
            binding.rootView.setOnClickListener { action() }
        }
    }

    /**
     * The key is the option's string resource for resource-based rows, or the first element of the
     * triple for string rows.
     */
    interface DialogActions {
        fun onActionSelected(key: Int)
    }

    interface EmojiActions {
        fun onEmojiSelected(emojiReaction: EmojiReaction)
    }
}
