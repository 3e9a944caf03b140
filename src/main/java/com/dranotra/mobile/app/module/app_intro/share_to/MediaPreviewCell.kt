package com.dranotra.mobile.app.module.app_intro.share_to

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * The preview of what is shared, under the text input: the shared photos and videos
 * ([AttachmentPreviewCell]) or the shared document ([DocumentPreviewCell]). A share shows at most
 * one of them.
 */
abstract class MediaPreviewCell(@LayoutRes layoutId: Int) : ViewItem(layoutId)
