/*
 * Shows which users reacted to a chat message, as a bottom sheet holding a ViewPager2 with one
 * page per reaction and a tab strip whose titles pair each reaction's character with its count.
 * newInstance packs the conversation, message, group flag, selected reaction and reaction list
 * into the fragment arguments. onViewCreated reads them back, swaps in a
 * ViewPagerBottomSheetBehavior, builds the pages and selects the chosen reaction. updateTabs
 * changes one reaction's count in availableReactions and redraws the titles, so it works only
 * after onViewCreated has set that list.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.databinding.UserReactionsSheetDialogBinding
import com.dranotra.mobile.app.module.events.guestlist.GenericStatePagerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.imxie.exvpbs.BottomSheetVP2Helper
import com.imxie.exvpbs.ViewPagerBottomSheetBehavior

class UserReactionsSheetDialog : BottomSheetDialogFragment() {
    /**
     * Created in onViewCreated and handed to the pager; its pages are added only once the
     * arguments have been read.
     */
    private lateinit var pagerAdapter: GenericStatePagerAdapter<UserReactionsPageFragment>

    /**
     * Holds the inflated layout from onCreateView until onDestroyView clears it, so it is null
     * whenever the fragment has no view.
     */
    var binding: UserReactionsSheetDialogBinding? = null

    /**
     * Set only inside the arguments block of onViewCreated; calling updateTabs or updateTabTitles
     * before then throws UninitializedPropertyAccessException. Its order fixes both the page order
     * and the tab title order.
     */
    private lateinit var availableReactions: List<MessageReaction>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        UserReactionsSheetDialogBinding.inflate(inflater).let {
            binding = it
            binding?.root
        }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)

        // The sheet's behavior is replaced with a ViewPagerBottomSheetBehavior that peeks at
        // 264dp, can be hidden and does not skip the collapsed state. The height is set to
        // MATCH_PARENT so the sheet can open to full height.
        dialog?.run {
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            val params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = ViewPagerBottomSheetBehavior<View>().apply {
                // Set a custom peek height
                peekHeight = ScreenUtils.dpToPx(264f, context)
                skipCollapsed = false
                isHideable = true
                setBottomSheetCallback(object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            // Once the sheet is dragged to STATE_HIDDEN, the whole dialog fragment
                            // is dismissed.
                            this@UserReactionsSheetDialog.dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                })
            }
            params.behavior = behavior
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            view.invalidate()
        }

        binding?.also { binding ->
            BottomSheetVP2Helper.setupViewPager(binding.viewPager)
            // Keeps one page on each side of the current page alive.
            binding.viewPager.offscreenPageLimit = 1
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.registerOnPageChangeCallback(ReactionPageChangeCallback(binding,
                this@UserReactionsSheetDialog
            ))

            arguments?.also { arguments ->
                val conversationID = arguments.getString(CONVERSATION_ID_EXTRA)!!
                val isGroupChat = arguments.getBoolean(IS_GROUP_CHAT)
                val messageID = arguments.getString(MESSAGE_ID_EXTRA)!!
                val selectedReaction = arguments.getString(SELECTED_REACTION_EXTRA)!!
                val rawReactionList = arguments.getSerializable(AVAILABLE_REACTIONS_EXTRA)
                availableReactions = rawReactionList as ArrayList<MessageReaction>

                // One page per reaction, in list order, so page i matches tab title i.
                val pages = ArrayList<UserReactionsPageFragment>(availableReactions.size)
                for (reaction in availableReactions) {
                    pages.add(UserReactionsPageFragment.newInstance(
                        conversationID, isGroupChat, messageID, reaction.shortName
                    ))
                }
                pagerAdapter.addPages(pages)

                // indexOfFirst gives -1 when selectedReaction matches no shortName.
                binding.viewPager.currentItem = availableReactions.indexOfFirst {
                    it.shortName == selectedReaction
                }
                updateTabTitles()
            }
        }
    }

    /**
     * Finds the reaction by shortName, overwrites its count in place, then rebuilds every title;
     * an unknown shortName changes no count. Example: with counts 2 and 5, updating the second
     * reaction to 6 gives titles ending in 2 and 6.
     */
    fun updateTabs(shortName: String, count: Int) {
        val reactionButton = availableReactions.firstOrNull {
            it.shortName == shortName
        }
        reactionButton?.count = count

        updateTabTitles()
    }

    private fun updateTabTitles() {
        // Each title is the reaction's character, a space, then its count.
        val tabTitles = availableReactions.map {
            "${it.character} ${it.count}"
        }
        // Does nothing once binding is null; the !! is reached only after binding?.tabs was
        // non-null.
        binding?.tabs?.updateTabsWithPager(binding!!.viewPager, tabTitles)
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val IS_GROUP_CHAT = "IS_GROUP_CHAT"
        private const val MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA"
        private const val SELECTED_REACTION_EXTRA = "SELECTED_REACTION_EXTRA"
        private const val AVAILABLE_REACTIONS_EXTRA = "AVAILABLE_REACTIONS_EXTRA"

        fun newInstance(conversationId: String,
                        isGroupChat: Boolean,
                        messageId: String,
                        selectedReaction: String,
                        availableReactions: List<MessageReaction>
        ): UserReactionsSheetDialog {
            val dialog = UserReactionsSheetDialog()
            val args = Bundle().apply {
                putString(CONVERSATION_ID_EXTRA, conversationId)
                putBoolean(IS_GROUP_CHAT, isGroupChat)
                putString(MESSAGE_ID_EXTRA, messageId)
                putString(SELECTED_REACTION_EXTRA, selectedReaction)
                // Copied into an ArrayList because putSerializable needs a Serializable value and
                // onViewCreated casts it back to ArrayList.
                putSerializable(AVAILABLE_REACTIONS_EXTRA, ArrayList(availableReactions))
            }
            dialog.arguments = args
            return dialog
        }
    }
}
