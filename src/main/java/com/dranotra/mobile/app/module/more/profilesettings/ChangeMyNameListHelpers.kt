/*
 * Reads, writes and focuses the adapter's name rows by position, so callers never index the list
 * themselves. A missing row gives null on a read and is skipped on a write or a focus request,
 * without throwing.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter

// The name page lists two input rows: the first name, then the last name.

internal fun BasicRecyclerAdapter<NameInputCell>.getFirstName(): String? = items.getOrNull(0)?.getText()

internal fun BasicRecyclerAdapter<NameInputCell>.getLastName(): String? = items.getOrNull(1)?.getText()

internal fun BasicRecyclerAdapter<NameInputCell>.updateFirstName(firstName: String) {
    items.getOrNull(0)?.setText(firstName)
}

internal fun BasicRecyclerAdapter<NameInputCell>.updateLastName(lastName: String) {
    items.getOrNull(1)?.setText(lastName)
}

internal fun BasicRecyclerAdapter<NameInputCell>.firstNameRequestFocus() {
    items.getOrNull(0)?.giveFocus()
}

/**
 * Clears focus on every row in the adapter, not only the two name rows.
 */
internal fun BasicRecyclerAdapter<NameInputCell>.clearAllInputFocus() {
    items.forEach { it.clearFocus() }
}
