/*
 * Shows a survey video as a clickable thumbnail. The thumbnail is sized to the screen width less
 * 24 dp on each side, at a 1.77:1 ratio. Glide loads it with a 200 ms cross-fade, and a
 * broken-image placeholder appears if loading fails. A tap runs the given action.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.SurveyVideoCellBinding

class SurveyVideoCell(
	private val thumbUrl: String,
	private val action: () -> Unit,
) : ViewItem(R.layout.survey_video_cell) {

	override fun bind(view: View) {
		val binding: SurveyVideoCellBinding = DataBindingUtil.findBinding(view)
			?: SurveyVideoCellBinding.bind(view)

		val margin = ScreenUtils.dpToPx(24f * 2, view.context)
		// This is the whole screen's width, not the parent's.
		val videoWidth = Resources.getSystem().displayMetrics.widthPixels - margin
		val lp: ViewGroup.LayoutParams = binding.videoComponent.layoutParams
		// Example: on a 1080 px wide screen at density 3, the margin is 144 px, so the width is
		// 936 and the height is 936 / 1.77 = 528.8, truncated to 528.
		lp.height = (videoWidth / 1.77f).toInt()
		lp.width = videoWidth
		binding.videoComponent.invalidate()

		Glide.with(view.context)
			.load(thumbUrl)
			.transition(DrawableTransitionOptions.withCrossFade(200))
			.error(R.drawable.broken_image_placeholder)
			.into(binding.videoComponent)
		binding.videoComponent.setOnClickListener { action() }
	}

}
