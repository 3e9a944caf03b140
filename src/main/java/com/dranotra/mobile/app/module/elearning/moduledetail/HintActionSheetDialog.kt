/*
 * Bottom sheet that shows a single hint string. newInstance stores the text in the fragment
 * arguments, onCreateView inflates the layout, and onViewCreated copies the text into the dialog
 * body.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotra.mobile.app.databinding.ElearningModuleHintDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class HintActionSheetDialog : BottomSheetDialogFragment() {

    var binding : ElearningModuleHintDialogBinding? = null

    companion object {

        private const val HINT_TEXT = "HINT_TEXT"

        /**
         * Create instances only through this factory, because onViewCreated reads the text back
         * from the arguments Bundle, which Android keeps when it recreates the fragment.
         */
        fun newInstance(hintText: String): HintActionSheetDialog {
            return HintActionSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(HINT_TEXT, hintText)
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {

        binding = ElearningModuleHintDialogBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released because it still refers to the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            arguments?.let {
                // Throws if arguments exist but lack the hint key.
                val hintText = arguments?.getString(HINT_TEXT)!!
                binding?.dialogBody?.text = hintText
            }

        }

    }
}
