/*
 * Exercises data binding under Robolectric with one inflater themed with AppTheme. The first test
 * inflates the timeline settings layout through DataBindingUtil, runs its pending bindings, then
 * checks that the generated Impl class coloured the toolbar from ColorUtil and that the root view
 * leads back to the same binding object. The second test gives a plainly inflated root another
 * layout's tag and expects bind to refuse it. The third inflates a row layout through its own
 * binding class.
 */
package com.dranotra.mobile.app

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.HelpLinkRowBinding
import com.dranotra.mobile.app.databinding.TimelineSettingsFragmentBinding
import com.dranotra.mobile.app.databinding.TimelineSettingsFragmentBindingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Layouts inflated through DataBindingUtil and the app's DataBinderMapperImpl. */
@RunWith(RobolectricTestRunner::class)
class DataBindingTest {

    /**
     * The theme wrapper lets attributes the layouts take from AppTheme resolve.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    )

    @Test
    fun timelineSettingsBindingTakesItsToolbarColourFromColorUtil() {
        val binding = DataBindingUtil.inflate<TimelineSettingsFragmentBinding>(
            inflater, R.layout.timeline_settings_fragment, null, false
        )
        assertTrue(binding is TimelineSettingsFragmentBindingImpl)
        // Data binding defers its expressions, so without this call the toolbar background would
        // not yet be set when it is read.
        binding.executePendingBindings()

        // The cast throws ClassCastException, failing the test, if the toolbar background is any
        // drawable other than a plain colour.
        assertEquals(ColorUtil.getBindedMainColor(), (binding.toolbar.background as ColorDrawable).color)
        // findBinding returns the binding stored on the root during inflation, so it must be the
        // very same object.
        assertSame(binding, DataBindingUtil.findBinding<TimelineSettingsFragmentBinding>(binding.root))
        assertNotNull(binding.recyclerView)
    }

    @Test
    fun mapperRefusesAViewWhoseRootTagNamesAnotherLayout() {
        val view = inflater.inflate(R.layout.timeline_settings_fragment, null)
        view.tag = "layout/help_link_row_0"
        // exceptionOrNull gives null when bind succeeds, so the assertion below fails unless bind
        // throws IllegalArgumentException.
        val error = runCatching { TimelineSettingsFragmentBinding.bind(view) }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }

    @Test
    fun layoutOutsideTheAppMapperBindsThroughTheBuildsMapper() {
        val binding = HelpLinkRowBinding.inflate(inflater)
        assertNotNull(binding.linkTitle)
    }
}
