package com.dranotra.mobile.app.common.util

import com.bumptech.glide.load.model.GlideUrl

/**
 * A Glide model for a signed media URL (`...image.jpg?X-Amz-Signature=...&Expires=...`). The
 * server signs each URL anew, so the same image comes back under a new query string every time;
 * the cache key is the URL without its query, so a re-signed URL of an image already loaded is
 * served from Glide's caches instead of being downloaded again. The request itself uses the full
 * URL.
 *
 * Glide loads it with its usual URL loader, since it is a [GlideUrl]; equality and hashing follow
 * the cache key too. The URL must not be null or empty.
 */
class GlideSignedUrl(private val url: String?) : GlideUrl(url) {

    override fun getCacheKey(): String {
        val full = url ?: return super.getCacheKey()
        val queryStart = full.indexOf('?')
        return if (queryStart >= 0) full.substring(0, queryStart) else full
    }
}
