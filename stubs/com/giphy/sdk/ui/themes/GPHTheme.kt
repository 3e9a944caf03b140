// Stands in for GPHTheme of the GIF search SDK com.giphy.sdk:ui: the GIF picker's colours; only the
// theme the app uses.
package com.giphy.sdk.ui.themes

enum class GPHTheme {
    Light
}
