/*
 * Turns a list of module components into stacked child views inside a container layout, either in
 * the module detail cell or in the result dialog. Both binding paths clear the container and then
 * send each component through createSubView, which picks a renderer by component type and skips
 * UNKNOWN entries. Each renderer inflates its own binding, fills it from the component parameters
 * and wires taps to the ContentCellDelegate. A quiz renderer also stores its button layout in the
 * cell, so setButtonResults only takes effect after a quiz has been rendered.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.cells

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.widgets.FAButton
import com.dranotra.mobile.app.data.model.elearning.ModuleComponent
import com.dranotra.mobile.app.data.model.elearning.ModuleComponentParameterType
import com.dranotra.mobile.app.databinding.ElearningComponentImageBinding
import com.dranotra.mobile.app.databinding.ElearningComponentQuizBinding
import com.dranotra.mobile.app.databinding.ElearningComponentTextBinding
import com.dranotra.mobile.app.databinding.ElearningComponentVideoBinding
import com.dranotra.mobile.app.databinding.ElearningModuleDetailContentcellBinding
import com.dranotra.mobile.app.databinding.ElearningModuleResultDialogBinding
import com.dranotra.mobile.app.databinding.ElearningPdfAttachmentBinding
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButton
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout
import com.dranotra.mobile.app.module.timeline.TextHelper
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * The cell keeps its components and delegate for its whole life; each bind rebuilds every child
 * view from the components, so the views hold no state between binds except the stored quiz
 * layout.
 */
class ContentCell(val id: String, val title: String?, val components: List<ModuleComponent>, val delegate: ContentCellDelegate) : ViewItem(R.layout.elearning_module_detail_contentcell) {

    /**
     * Overwritten by every quiz render, so with several quiz components only the last one rendered
     * receives results.
     */
    private var quizButtonLayout: QuizButtonLayout? = null

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only on first use.
        val binding = DataBindingUtil.findBinding<ElearningModuleDetailContentcellBinding>(view) ?: ElearningModuleDetailContentcellBinding.bind(view)

        val layoutInflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The view may be rebound after recycling, so old children must be removed or every
        // component would appear again under the previous set.
        binding.containerLayout.removeAllViews()
        for (component: ModuleComponent in components) {
            val childView = createSubView(layoutInflater, component)
            childView?.let {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Every child gets the same bottom spacing, so the last component also has a gap
                // beneath it.
                params.bottomMargin = view.context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)

                binding.containerLayout.addView(it, params)
            }
        }
    }

    /**
     * Same steps as bind, but on the result dialog layout; rendering a quiz here points
     * quizButtonLayout at the dialog's buttons instead of the cell's.
     */
    fun bindResultComponents(view: View) {
        val binding = DataBindingUtil.findBinding<ElearningModuleResultDialogBinding>(view) ?: ElearningModuleResultDialogBinding.bind(view)
        val layoutInflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding.containerLayout.removeAllViews()
        for (component: ModuleComponent in components) {
            val childView = createSubView(layoutInflater, component)
            childView?.let {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.bottomMargin = view.context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)

                binding.containerLayout.addView(it, params)
            }
        }
    }

    /**
     * Returns null only for UNKNOWN, and callers leave that component out; plain and external
     * videos share one renderer.
     */
    fun createSubView(layoutInflater: LayoutInflater, component: ModuleComponent): View? {
        return when (component.type) {
            ModuleComponentParameterType.UNKNOWN -> null
            ModuleComponentParameterType.TEXT -> renderText(layoutInflater, component)
            ModuleComponentParameterType.QUIZ -> renderQuiz(layoutInflater, component)
            ModuleComponentParameterType.PDF -> renderPDF(layoutInflater, component)
            ModuleComponentParameterType.IMAGE -> renderImage(layoutInflater, component)
            ModuleComponentParameterType.VIDEO, ModuleComponentParameterType.EXTERNAL_VIDEO -> renderVideo(layoutInflater, component)

        }
    }

    /**
     * When the text parameter is null, the inflated text view is returned unchanged.
     */
    private fun renderText(layoutInflater: LayoutInflater, component: ModuleComponent): View {
        val binding = ElearningComponentTextBinding.inflate(layoutInflater)
        component.parameters.text?.let {
            // Called when a link in the markdown is tapped; only a string that validateURL accepts
            // opens in a Custom Tab tinted with the main color, and any other tap does nothing.
            val text = TextHelper.applyMarkdownToString(it, layoutInflater.context, { str ->
                val validURL = TextHelper.validateURL(str)
                if (validURL != null) {
                    val customTab = CustomTabsIntent.Builder()
                    customTab.setToolbarColor(ColorUtil.mainColor)
                    val customTabsIntent = customTab.build()
                    customTabsIntent.launchUrl(layoutInflater.context, Uri.parse(validURL))
                }
            })
            // Without a link movement method, the link spans in the styled text would show but
            // would not respond to taps.
            binding.academyTextComponent.movementMethod = BetterLinkMovementMethod.getInstance()
            binding.academyTextComponent.text = text
        }
        return binding.root
    }

    private fun renderQuiz(layoutInflater: LayoutInflater, component: ModuleComponent): View {
        val binding = ElearningComponentQuizBinding.inflate(layoutInflater)
        // Stored so setButtonResults can reach this quiz's buttons after the user answers.
        quizButtonLayout = binding.quizButtonLayout
        quizButtonLayout?.setQuestionID(component.id)

        binding.quizQuestionTextview.text = component.parameters.text
        // multipleChoice may be null; comparing with true treats null as single choice and hides
        // the multiple-choice label.
        quizButtonLayout?.setIsMultipleChoice(component.parameters.multipleChoice == true)
        binding.quizQuestionMultiple.visibility = if (component.parameters.multipleChoice == true) View.VISIBLE else View.GONE

        component.parameters.options?.let { options ->
            quizButtonLayout?.resetButtons()
            for (option in options) {
                val button = QuizButton(layoutInflater.context)
                button.setUp(option.id, option.text, option.selected)

                quizButtonLayout?.addView(button)
                // Runs on each loop pass, so with an empty option list no change callback is set;
                // the callback casts the reported view and passes it to the delegate.
                quizButtonLayout?.setChangedCallBack { quizButtonLayout ->
                    delegate.tappedQuestion(quizButtonLayout as QuizButtonLayout)
                }
            }
        }

        // The hint button goes into the same layout, after the options.
        component.parameters.hint?.let { hintText ->
            val button = FAButton(layoutInflater.context)
            button.setText(R.string.elearning_module_detail_quiz_hint_button)
            button.setIcon(R.drawable.ic_elearning_hint)
            button.setTextStyle(Typeface.ITALIC)
            button.setTextColor(android.R.color.darker_gray)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // setMargins takes raw pixels, so the 20 gap varies in physical size with screen
            // density.
            params.setMargins(0, 20, 0, 0)
            quizButtonLayout?.addView(button, params)
            button.setOnClickListener {
                delegate.tappedShowHint(hintText)

            }
        }
        return binding.root
    }

    /**
     * Does nothing if no quiz has been rendered, because quizButtonLayout is still null.
     */
    fun setButtonResults(correctOptionIds: List<String>, wrongOptionIds: List<String>?) {
        quizButtonLayout?.setButtonResults(correctOptionIds, wrongOptionIds)
    }

    private fun renderPDF(layoutInflater: LayoutInflater, component: ModuleComponent): View {
        val binding = ElearningPdfAttachmentBinding.inflate(layoutInflater)

        // With no attachment path, the view shows no file name and ignores taps.
        val url = component.parameters.attachment?.path
        url?.let { urlString ->
            binding.weekName.text = component.parameters.attachment?.fileName
            binding.root.setOnClickListener { delegate.tappedPdf(urlString) }
            binding.weekName.setOnClickListener { delegate.tappedPdf(urlString) }
        }
        return binding.root
    }

    private fun renderImage(layoutInflater: LayoutInflater, component: ModuleComponent): View {
        val binding = ElearningComponentImageBinding.inflate(layoutInflater)
        val url = component.parameters.attachment?.path
        // meteData is optional; without it, the image takes the full container width.
        val meta = component.parameters.attachment?.meteData

        url?.let { imageUrl ->
            binding.imageView.setOnClickListener { delegate.tappedImageView(imageUrl) }
            meta?.let { meatdata ->
                val imageWidth = (meatdata.width * layoutInflater.context.resources.displayMetrics.density)
                val displayWidth = layoutInflater.context.resources.displayMetrics.widthPixels
                binding.imageView.layoutParams.width = if (imageWidth < displayWidth) imageWidth.toInt() else ViewGroup.LayoutParams.MATCH_PARENT
            } ?: run {
                binding.imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }


            // The URL is wrapped in GlideSignedUrl before loading; a failed load shows the
            // broken-image placeholder, and a success fades in over 200 ms.
            Glide.with(binding.imageView.context)
                .load(GlideSignedUrl(imageUrl))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.imageView)
        }

        return binding.root
    }

    private fun renderVideo(layoutInflater: LayoutInflater, component: ModuleComponent): View {
        val binding = ElearningComponentVideoBinding.inflate(layoutInflater)
        // Tap handlers are set only when a thumbnail path exists, so a video without a thumbnail
        // cannot be started from this view.
        component.parameters.attachment?.thumbPath?.let {
            Glide.with(binding.thumbImageView.context)
                .load(GlideSignedUrl(it))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(CenterCrop()))
                .into(binding.thumbImageView)

            // Passes the component id rather than a URL, so the delegate has to resolve the video
            // itself.
            binding.root.setOnClickListener { delegate.didClickVideoPlayButton(component.id) }
            binding.playButton.setOnClickListener { delegate.didClickVideoPlayButton(component.id) }
        }

        return binding.root
    }
}
