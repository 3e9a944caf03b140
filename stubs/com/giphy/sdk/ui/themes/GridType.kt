// Stands in for GridType of the GIF search SDK com.giphy.sdk:ui: the GIF picker's layout; only the
// one the app uses.
package com.giphy.sdk.ui.themes

@Suppress("EnumEntryName")
enum class GridType {
    waterfall
}
