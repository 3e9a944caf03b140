package com.dranotra.mobile.app

import android.view.LayoutInflater
import android.view.View
import android.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The layouts as the build processes them: a data-binding layout inflates with the root tag that
 * DataBinderMapperImpl checks, and the bound toolbar carries the slot tag that the given
 * TimelineSettingsFragmentBindingImpl reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutResourcesTest {

    /**
     * Inflates in the app theme so that themed attributes in the layout resolve.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    )

    @Test
    fun dataBindingLayoutCarriesTheTagsItsBindingReads() {
        val root = inflater.inflate(R.layout.timeline_settings_fragment, null)

        // The root tag is the layout name with a "_0" suffix, which the mapper compares.
        assertEquals("layout/timeline_settings_fragment_0", root.tag)
        // The toolbar carries slot tag binding_1; the Impl looks its views up by these tags.
        assertEquals("binding_1", root.findViewById<View>(R.id.toolbar).tag)
        assertNotNull(root.findViewById<View>(R.id.recycler_view))
    }
}
