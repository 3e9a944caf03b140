package com.dranotra.mobile.app.module.timeline.composer

import java.io.Serializable

/**
 * The media of one photo grid, in the order they are shown.
 */
class PhotoGridViewModel(
    val mediaList: List<MediaViewModel>
) : Serializable
