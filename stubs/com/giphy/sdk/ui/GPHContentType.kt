// Stands in for GPHContentType of the GIF search SDK com.giphy.sdk:ui: the kinds of content the GIF
// picker offers; only those the app asks for.
package com.giphy.sdk.ui

@Suppress("EnumEntryName")
enum class GPHContentType {
    /**
     * The SDK's enum has more entries, such as sticker, text and emoji.
     */
    gif,
    recents
}
