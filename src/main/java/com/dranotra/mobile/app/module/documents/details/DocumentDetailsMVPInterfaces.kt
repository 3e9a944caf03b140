package com.dranotra.mobile.app.module.documents.details

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.documents.DocumentViewModel

/**
 * Contract between the details screen of a document or folder (DocumentDetailsFragment) and its
 * presenter.
 */
class DocumentDetailsMVPInterfaces {

    interface View {
        fun updateList(viewItems: List<ViewItem>)
        fun openProfile(userId: String)
        /**
         * Sets the favourite button of the toolbar: whether it can be tapped, its icon, and
         * whether it shows at all.
         */
        fun updateMenu(enabled: Boolean, drawableRes: Int, isVisible: Boolean = true)
    }

    interface Presenter {
        /**
         * The document shown; replaced when its favourite state changes.
         */
        var documentViewModel: DocumentViewModel
        fun attach(view: View)
        fun detach()
        fun created()
        fun resumed()
        fun favoriteClicked()
    }
}
