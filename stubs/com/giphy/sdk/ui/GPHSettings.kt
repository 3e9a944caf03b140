// Stands in for GPHSettings of the GIF search SDK com.giphy.sdk:ui: how the GIF picker looks and what
// it offers; only the settings the app passes.
package com.giphy.sdk.ui

import com.giphy.sdk.ui.themes.GPHTheme
import com.giphy.sdk.ui.themes.GridType

class GPHSettings(
    var gridType: GridType = GridType.waterfall,
    var theme: GPHTheme = GPHTheme.Light,
    var mediaTypeConfig: Array<GPHContentType> = arrayOf(GPHContentType.gif),
    /** Whether a chosen GIF is shown for confirmation before it is returned (the stand-in picker returns it at once). */
    var confirmationRequired: Boolean = false
)
