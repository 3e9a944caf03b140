// Stands in for Media of the GIF search SDK com.giphy.sdk (core models): a GIF the picker returns,
// with the fields a listener reads to post the GIF (its title and the URL and size of the original
// rendition).
package com.giphy.sdk.core.models

class Media(
    val id: String,
    val title: String? = null,
    val images: Images = Images()
)

/** The renditions of a GIF. */
class Images(
    /** The GIF at its original size. */
    val original: Image? = null
)

/** One rendition of a GIF. */
class Image(
    val gifUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
