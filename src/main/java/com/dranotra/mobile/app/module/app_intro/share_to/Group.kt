package com.dranotra.mobile.app.module.app_intro.share_to

import androidx.annotation.DrawableRes
import com.dranotra.mobile.app.data.model.common.ParentType
import java.io.Serializable

/**
 * Where a shared post goes: a whole network, one of its teams, or a channel ([parentType] and
 * [id]), shown by [name] with either an icon resource ([groupImgRes]) or an image URL
 * ([groupImg]). Serializable, as the group picker returns it in its result intent.
 */
data class Group(
    val parentType: ParentType,
    val id: String,
    val name: String,
    @DrawableRes val groupImgRes: Int? = null,
    val groupImg: String? = null
) : Serializable
