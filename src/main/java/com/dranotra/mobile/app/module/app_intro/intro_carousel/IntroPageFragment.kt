/*
 * Builds one intro page from three resource ids. newInstance stores them in the arguments bundle,
 * onCreateView inflates and keeps the binding, onViewCreated copies the ids onto the image and the
 * two texts, and onDestroyView drops the binding. The binding exists only between view creation
 * and view destruction, so every view access goes through a null-safe call.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.databinding.FragmentIntroPageBinding

/**
 * One page of the intro carousel: a picture, a title and a short description. What it shows
 * travels in its arguments, so a page the pager recreates shows the same.
 */
class IntroPageFragment : Fragment() {

    companion object {
        private const val ARG_IMAGE = "intro_page_image"
        private const val ARG_TITLE = "intro_page_title"
        private const val ARG_DESCRIPTION = "intro_page_description"

        /**
         * Expects a drawable id and two string ids; they are stored as plain ints, so passing the
         * wrong kind of id only shows up when the page binds.
         */
        fun newInstance(@DrawableRes image: Int, @StringRes title: Int, @StringRes description: Int): IntroPageFragment {
            return IntroPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_IMAGE, image)
                    putInt(ARG_TITLE, title)
                    putInt(ARG_DESCRIPTION, description)
                }
            }
        }
    }

    private var binding: FragmentIntroPageBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentIntroPageBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the page keeps the layout's own defaults rather than reading zeros
        // from a missing bundle.
        val args = arguments ?: return
        binding?.apply {
            image.setImageResource(args.getInt(ARG_IMAGE))
            title.setText(args.getInt(ARG_TITLE))
            description.setText(args.getInt(ARG_DESCRIPTION))
        }
    }

    /**
     * Clearing the binding lets the old view hierarchy be collected while the pager keeps the
     * fragment itself.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
