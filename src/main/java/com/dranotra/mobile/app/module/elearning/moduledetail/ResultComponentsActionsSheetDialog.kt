/*
 * Shows quiz feedback in a bottom sheet that cannot be dragged and is not cancelled by a touch
 * outside it. newInstance packs the course id, module id, last-module flag and a QuizEvaluation
 * into the fragment arguments. onViewCreated reads them back, builds a ModuleDetailInteractor,
 * loads the module, finds the answered screen and renders that quiz's correct or incorrect
 * feedback components through a ContentCell. The cell calls back into this fragment as its
 * delegate, and the PDF, image and video handlers depend on the interactor and components set
 * during onViewCreated.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.elearning.ModuleComponent
import com.dranotra.mobile.app.databinding.ElearningModuleResultDialogBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCell
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCellDelegate
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class ResultComponentsActionsSheetDialog : BottomSheetDialogFragment(), ContentCellDelegate {

    /**
     * Created in onViewCreated for the given course and module; the tap handlers depend on it and
     * do nothing while it is null.
     */
    var interactor: ModuleDetailVIPInterfaces.Interactor? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so the view hierarchy is not held
     * after the view is destroyed.
     */
    var binding: ElearningModuleResultDialogBinding? = null
    /**
     * The feedback components being shown, kept so the image and video handlers can look up the
     * tapped source among them.
     */
    var components: List<ModuleComponent>? = null

    companion object {
        private const val IS_LAST = "IS_LAST"
        private const val COURSE_ID = "COURSE_ID"
        private const val MODULE_ID = "MODULE_ID"
        private const val QUIZ_EVALUATION = "QUIZ_EVALUATION"

        /**
         * Values go into arguments rather than fields so the Android framework can restore them
         * when it recreates the fragment.
         */
        fun newInstance(
            isLast: Boolean,
            courseId: String,
            moduleId: String,
            quizEvaluation: QuizEvaluation
        ) = ResultComponentsActionsSheetDialog().apply {
            arguments = Bundle().apply {
                putString(COURSE_ID, courseId)
                putString(MODULE_ID, moduleId)
                putBoolean(IS_LAST, isLast)
                putParcelable(QUIZ_EVALUATION, quizEvaluation)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ElearningModuleResultDialogBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * When the sheet is shown, it is fully expanded and dragging is disabled, so the user leaves
     * through the next button rather than by swiping it away.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener {
                val bottomSheet =
                    findViewById<FrameLayout>(com.dranotra.mobile.app.R.id.design_bottom_sheet)
                val bottomSheetBehavior =
                    bottomSheet?.let { BottomSheetBehavior.from(it) }
                bottomSheetBehavior?.isDraggable = false
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            setCanceledOnTouchOutside(false)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->

            val isLast = arguments?.getBoolean(IS_LAST) ?: return
            val courseId = arguments?.getString(COURSE_ID)!!
            val moduleId = arguments?.getString(MODULE_ID)!!
            val quizEvaluation: QuizEvaluation? = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    arguments?.getParcelable(QUIZ_EVALUATION, QuizEvaluation::class.java)
                }
                else -> @Suppress("DEPRECATION") arguments?.getParcelable(QUIZ_EVALUATION)
            }
            // Both values are required: newInstance always supplies an evaluation, and without one
            // this line throws.
            val screenId = quizEvaluation?.screenId!!
            val isCorrect = quizEvaluation?.isCorrect!!
            // A new interactor is built from the Application's shared managers each time the view
            // is created.
            val model = (requireContext().applicationContext as Application).model
            val moduleInteractor: ModuleDetailVIPInterfaces.Interactor = ModuleDetailInteractor(
                courseId,
                moduleId,
                model.userDataManager,
                model.elearningManager
            )
            interactor = moduleInteractor
            // Load the module synchronously so the current screen can be resolved below
            moduleInteractor.fetchModuleDetail()?.blockingGet()
            // The current screen is chosen by the evaluated screen id, and nothing is rendered if
            // that screen has no quiz.
            interactor?.setCurrentScreenById(screenId)
            val screen = interactor?.getCurrentScreen()
            val quiz = screen?.quiz ?: return

            // Treated as false when there is no interactor.
            val shouldShowCorrectAnswers = interactor?.shouldShowCorrectAnswers() ?: false
            // A correct answer shows the quiz's correctFeedback components and any other outcome
            // shows incorrectFeedback.
            components = when {
                isCorrect -> quiz.parameters.correctFeedback
                else -> quiz.parameters.incorrectFeedback
            }

            // Passing this as the delegate routes taps inside the rendered components to the
            // handlers below.
            val contentCell = ContentCell(
                screen.id,
                screen.title,
                components!!,
                this
            )

            contentCell.bindResultComponents(view)

            binding.nextButton.setOnClickListener {
                dialog?.dismiss()
                dismiss()
            }

            // On the last module the button reads as completing the course, otherwise as
            // continuing.
            binding.nextButton.setText(when {
                isLast -> R.string.complete_btn
                else -> R.string.elearning_modulel_continue_btn
            })

            // A correct answer gets a green title and button with the info line hidden; a wrong
            // one gets red, with the info line shown only when correct answers may be revealed.
            when {
                isCorrect -> {
                    binding.dialogInfo.visibility = View.GONE
                    binding.dialogTitle.text = getString(R.string.quiz_feedback_correct_label)
                    binding.dialogTitle.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.system_green
                        )
                    )
                    binding.nextButton.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.system_green
                        )
                    )
                }
                else -> {
                    when (shouldShowCorrectAnswers) {
                        true -> {
                            binding.dialogInfo.visibility = View.VISIBLE
                            // n counts answer ids, not matched texts, and picks the plural string
                            // when above one.
                            val n = quizEvaluation?.correctAnswers?.size ?: 0
                            // A separator is only added once some text has been collected
                            val correctWords = quizEvaluation?.correctAnswers?.fold("") { words, id ->
                                val text = quiz.parameters.options?.firstOrNull {
                                    it.id == id
                                }?.text ?: ""
                                // Example: ids a and b matching options Red and Blue give "Red"
                                // and then "Red, Blue"; an id matching no option adds empty text.
                                if (words.isNotEmpty()) "$words, $text" else words + text
                            } ?: ""
                            binding.dialogInfo.text =
                                getString(
                                    when {
                                        n > 1 -> R.string.elearning_module_detail_quiz_feedback_incorrect_feedback_multiple
                                        else -> R.string.elearning_module_detail_quiz_feedback_incorrect_feedback_single
                                    },
                                    correctWords
                                )
                        }
                        else -> binding.dialogInfo.visibility = View.GONE
                    }
                    binding.dialogTitle.text = getString(R.string.quiz_feedback_wrong_label)
                    binding.dialogTitle.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.system_red
                        )
                    )
                    binding.nextButton.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.system_red
                        )
                    )
                }
            }
        }
    }

    /**
     * Opens the PDF source as a URI with ACTION_VIEW, leaving the choice of viewer to the system.
     */
    override fun tappedPdf(source: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(source)
            )
        )
    }

    /**
     * Questions cannot be answered from the result sheet, so question taps are ignored.
     */
    override fun tappedQuestion(view: QuizButtonLayout) {}

    /**
     * The interactor finds the tapped image among the shown components and returns the image list
     * with a position, which opens in AttachmentPreviewActivity; nothing happens without a match
     * or an attached context.
     */
    override fun tappedImageView(source: String) {
        val imageList = interactor?.getSelectImageListFromComponents(source, components!!)
        if (imageList != null) {
            context?.let {
                startActivity(
                    AttachmentPreviewActivity.Contract().createIntent(
                        it,
                        AttachmentPreviewActivity.AttachmentPreviewConfig(
                            imageList.list.toCollection(ArrayList()),
                            false,
                            false,
                            imageList.pos,
                            false,
                            false,
                        )
                    )
                )
            }
        }
    }

    /**
     * YouTube attachments with a video id open in YouTubeVideoActivity; otherwise an attachment
     * with a path opens in VideoViewActivity; with neither, or no matching attachment, the tap is
     * ignored.
     */
    override fun didClickVideoPlayButton(source: String) {
        val attachment = interactor?.getAttachmentFromComponents(source, components!!)
        when {
            attachment != null -> {
                when {
                    attachment.platform != null && attachment.platform == "youtube" && attachment.videoId != null ->
                        startActivity(
                            YouTubeVideoActivity.newIntent(
                                requireContext(),
                                attachment.videoId
                            )
                        )
                    attachment.path != null ->
                        startActivity(
                            VideoViewActivity.newIntent(
                                requireContext(),
                                attachment.path,
                                0L
                            )
                        )
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Hints are not offered in the result sheet, so this does nothing.
     */
    override fun tappedShowHint(hintText: String) {}

}
