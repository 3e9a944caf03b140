package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.UrlPreviewViewItem

// Functions for BasicRecyclerAdapter to simplify management of composer cells.

internal fun BasicRecyclerAdapter<ViewItem>.hasEditedItems(): Boolean {
	// Only the first InputTextItem is checked; a missing item counts as no text change.
	val inputItem = items.firstOrNull { it is InputTextItem } as? InputTextItem
	val hasChangedText = inputItem?.isNotEmpty() ?: false

	// Any photo grid, document list, poll or URL preview counts as an edit, whatever its content.
	val otherItem = items.firstOrNull { it is PhotoGridItem || it is DocumentListItem || it is PollPreviewItem || it is UrlPreviewViewItem }

	return hasChangedText || otherItem != null
}

/**
 * Keeps order photos, then documents, then poll: a new grid goes before the document list, or
 * before the poll if there is no document list, else at the end. Returns the affected position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePhotoGridViewItem(newItem: PhotoGridItem): Int {
	val documentIdx = items.indexOfFirst { it is DocumentListItem }
	val pollIdx = items.indexOfFirst { it is PollPreviewItem }

	var inserted = -1

	items.indexOfFirst { it is PhotoGridItem }
		.let { position ->
			if (position == -1) {
				// The poll and document indices are read before any insert, so they are still
				// valid here.
				if (pollIdx == -1 && documentIdx == -1) {
					addAll(mutableListOf(newItem))
					inserted = items.size - 1
				}
				else if (documentIdx != -1) {
					insertAll(mutableListOf(newItem), documentIdx)
					inserted = documentIdx
				}
				else if (pollIdx != -1 && documentIdx == -1) {
					insertAll(mutableListOf(newItem), pollIdx)
					inserted = pollIdx
				}
			}
			else {
				// An existing grid is replaced in place, keeping its position.
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

internal fun BasicRecyclerAdapter<ViewItem>.getChips(): ChipListItem? {
	return items.indexOfFirst { it is ChipListItem }.let { position ->
		if (position == -1) null
		else items[position] as ChipListItem
	}
}

/**
 * Inserts a new document list before the poll if one exists, else at the end; an existing one is
 * replaced in place. Returns the affected position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.replaceDocumentListViewItem(newItem: DocumentListItem): Int {
	val pollIdx = items.indexOfFirst { it is PollPreviewItem }
	var inserted = -1

	items.indexOfFirst { it is DocumentListItem }
		.let { position ->
			if (position == -1) {
				if (pollIdx == -1) {
					addAll(mutableListOf(newItem))
					inserted = items.size -1
				}
				else {
					insertAll(mutableListOf(newItem), pollIdx)
					inserted = pollIdx
				}
			}
			else {
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

/**
 * Appends a new poll at the end, or replaces an existing one in place; returns its position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePollViewItem(newItem: PollPreviewItem): Int {
	var inserted = -1

	items.indexOfFirst { it is PollPreviewItem }
		.let { position ->
			if (position == -1) {
				addAll(mutableListOf(newItem))
				inserted = items.size - 1
			}
			else {
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

/**
 * A new URL preview is always appended, with no ordering against other cells.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateUrlPreviewViewItem(newItem: UrlPreviewViewItem): Int {
	var inserted = -1

	items.indexOfFirst { it is UrlPreviewViewItem }
		.let { position ->
			if (position == -1) {
				addAll(mutableListOf(newItem))
				inserted = items.size - 1
			}
			else {
				items[position] = newItem
				notifyItemChanged(position)
				inserted = position
			}
		}

	return inserted
}

/**
 * Removes only the first matching item; does nothing when none is present.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removePhotoGridViewItem() {
	val item = items.firstOrNull { it is PhotoGridItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeDocumentListViewItem() {
	val item = items.firstOrNull { it is DocumentListItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.removePollPreviewViewItem() {
	val item = items.firstOrNull { it is PollPreviewItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeUrlPreviewViewItem() {
	val item = items.firstOrNull { it is UrlPreviewViewItem }
	item?.let { remove(item) }
}

internal fun BasicRecyclerAdapter<ViewItem>.updateScheduleChip(scheduleTitle: String) {
	(items.firstOrNull { it is ChipListItem } as? ChipListItem)?.updateScheduleChip(scheduleTitle)
}

/**
 * Returns -1 when there is no document list.
 */
internal fun BasicRecyclerAdapter<ViewItem>.documentListIndex(): Int {
	return items.indexOfFirst { it is DocumentListItem }
}
