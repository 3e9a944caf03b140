package com.dranotra.mobile.app.module.app_intro.share_to

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell

// Keeps the share-to list in one order, whichever cell arrives first:
// organisation, network, group, text input, media or document preview, conversations, shared-data cell.
// Each replace puts the new cell in the place of the old one of its kind, or inserts it at its
// place in that order; each remove drops the cell of its kind if there is one.
// The helpers can be called on the adapter (`adapter.replaceInputCell(cell)`) or with the adapter
// as first argument (`replaceInputCell(adapter, cell)`); both do the same.

fun BasicRecyclerAdapter<ViewItem>.replaceChangeOrganisationCell(cell: ChangeOrganisationCell) {
    replaceOrInsert(cell, ORGANISATION)
}

fun BasicRecyclerAdapter<ViewItem>.replaceChangeNetworkCell(cell: ChangeNetworkCell) {
    replaceOrInsert(cell, NETWORK)
}

fun BasicRecyclerAdapter<ViewItem>.removeChangeNetworkCell() {
    removeCellOfKind(NETWORK)
}

fun BasicRecyclerAdapter<ViewItem>.replaceChangeGroupCell(cell: ChangeGroupCell) {
    replaceOrInsert(cell, GROUP)
}

fun BasicRecyclerAdapter<ViewItem>.replaceInputCell(cell: TextInputCell) {
    replaceOrInsert(cell, INPUT)
}

fun BasicRecyclerAdapter<ViewItem>.replaceMediaPreviewCell(cell: MediaPreviewCell) {
    replaceOrInsert(cell, MEDIA)
}

fun BasicRecyclerAdapter<ViewItem>.removeMediaPreviewCell() {
    removeCellOfKind(MEDIA)
}

/** Puts [cells] in place of the conversation rows (share to chat), keeping the other cells. */
fun BasicRecyclerAdapter<ViewItem>.replaceConversationCells(cells: List<ViewItem>) {
    // Every OrganisationCell counts as a conversation row here, so all of them go, wherever they
    // were.
    items.removeAll { kindOf(it) == CONVERSATION }
    // -1 when no earlier kind is present, so the rows then go to the top.
    val after = items.indexOfLast { other -> kindOf(other)?.let { it < CONVERSATION } ?: false }
    items.addAll(after + 1, cells)
    // The row count and the positions after the insert can change, so item-level notifications
    // would be wrong here.
    notifyDataSetChanged()
}

fun BasicRecyclerAdapter<ViewItem>.replaceContentCell(cell: TestDataCell) {
    replaceOrInsert(cell, CONTENT)
}

/**
 * An extension compiles to a static method with the receiver as its first parameter, so each
 * wrapper below would clash on the JVM with its extension without its own JvmName.
 */
@JvmName("replaceChangeOrganisationCellIn")
fun replaceChangeOrganisationCell(adapter: BasicRecyclerAdapter<ViewItem>, cell: ChangeOrganisationCell) =
    adapter.replaceChangeOrganisationCell(cell)

@JvmName("replaceChangeNetworkCellIn")
fun replaceChangeNetworkCell(adapter: BasicRecyclerAdapter<ViewItem>, cell: ChangeNetworkCell) =
    adapter.replaceChangeNetworkCell(cell)

@JvmName("removeChangeNetworkCellIn")
fun removeChangeNetworkCell(adapter: BasicRecyclerAdapter<ViewItem>) = adapter.removeChangeNetworkCell()

@JvmName("replaceChangeGroupCellIn")
fun replaceChangeGroupCell(adapter: BasicRecyclerAdapter<ViewItem>, cell: ChangeGroupCell) =
    adapter.replaceChangeGroupCell(cell)

@JvmName("replaceInputCellIn")
fun replaceInputCell(adapter: BasicRecyclerAdapter<ViewItem>, cell: TextInputCell) = adapter.replaceInputCell(cell)

@JvmName("replaceMediaPreviewCellIn")
fun replaceMediaPreviewCell(adapter: BasicRecyclerAdapter<ViewItem>, cell: MediaPreviewCell) =
    adapter.replaceMediaPreviewCell(cell)

@JvmName("removeMediaPreviewCellIn")
fun removeMediaPreviewCell(adapter: BasicRecyclerAdapter<ViewItem>) = adapter.removeMediaPreviewCell()

@JvmName("replaceContentCellIn")
fun replaceContentCell(adapter: BasicRecyclerAdapter<ViewItem>, cell: TestDataCell) = adapter.replaceContentCell(cell)

// The place of each kind of cell in the list, top to bottom.
private const val ORGANISATION = 0
private const val NETWORK = 1
private const val GROUP = 2
private const val INPUT = 3
private const val MEDIA = 4
private const val CONVERSATION = 5
private const val CONTENT = 6

/**
 * The place of [item] in the share-to order, or null for a cell of another kind.
 */
private fun kindOf(item: ViewItem): Int? = when (item) {
    is ChangeOrganisationCell -> ORGANISATION
    is ChangeNetworkCell -> NETWORK
    is ChangeGroupCell -> GROUP
    is TextInputCell -> INPUT
    is MediaPreviewCell -> MEDIA
    is OrganisationCell -> CONVERSATION
    is TestDataCell -> CONTENT
    else -> null
}

private fun BasicRecyclerAdapter<ViewItem>.replaceOrInsert(cell: ViewItem, kind: Int) {
    // Only the first cell of a kind is replaced; later duplicates stay.
    val index = items.indexOfFirst { kindOf(it) == kind }
    if (index >= 0) {
        items[index] = cell
        notifyItemChanged(index)
        return
    }
    // Right after the last cell that comes before it in the order; cells of unknown kinds keep
    // their places.
    val after = items.indexOfLast { other -> kindOf(other)?.let { it < kind } ?: false }
    insertAll(listOf(cell), after + 1)
}

private fun BasicRecyclerAdapter<ViewItem>.removeCellOfKind(kind: Int) {
    // Removes only the first cell of the kind.
    items.firstOrNull { kindOf(it) == kind }?.let { remove(it) }
}
