/*
 * Callbacks through which ContentCell passes taps on quiz options, images, PDFs, hints and video
 * play buttons to its host.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.cells

import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout

interface ContentCellDelegate {
    fun tappedQuestion(view: QuizButtonLayout)
    fun tappedImageView(source: String)
    fun tappedPdf(source: String)
    fun tappedShowHint(hintText: String)
    fun didClickVideoPlayButton(source: String)

}
