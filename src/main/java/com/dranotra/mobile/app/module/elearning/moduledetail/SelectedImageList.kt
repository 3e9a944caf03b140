/*
 * Pairs preview attachment files with a position in that list.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

data class SelectedImageList(

    val list: List<AttachmentFile>,
    val pos: Int

)
