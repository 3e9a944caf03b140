package com.dranotra.mobile.app.module.chat.detail.reactions

import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.databinding.UserReactionsSheetDialogBinding

/**
 * Tells the reaction page that comes on screen in the sheet's pager that it was selected. The
 * pager's FragmentStateAdapter keeps its pages in the sheet's child fragment manager under the tag
 * "f" + item id.
 */
class ReactionPageChangeCallback(
    private val binding: UserReactionsSheetDialogBinding,
    private val dialog: UserReactionsSheetDialog
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // Without an adapter there is no page to tell.
        val itemId = binding.viewPager.adapter?.getItemId(position) ?: return
        // The sheet may already be gone when a late page change arrives.
        if (!dialog.isAdded) return
        // A page the adapter has not created yet has no fragment under its tag, so nothing is
        // told.
        val page = dialog.childFragmentManager.findFragmentByTag("f$itemId") as? UserReactionsPageFragment
        page?.onPageSelected()
    }
}
