/*
 * Sorts chat items oldest first by the wrapper's createdAt. It does not use the source date.
 * compareValues ranks a null date before any date.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.FAObject

import java.util.Comparator

class ChatObjectCreatedAtComparator : Comparator<FAObject<*>> {
    override fun compare(o1: FAObject<*>, o2: FAObject<*>): Int {
        return compareValues(
            o1.createdAt,
            o2.createdAt
        )
    }
}
