package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerPhotoGridItemBinding
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel

/**
 * The photos and videos of a message (or of the composer) as a grid [width] pixels wide. One
 * medium fills the width at its own aspect ratio (between 1:2 and 5:4); two stand side by side;
 * three show one wide tile over two; four or more show four tiles, the last with a "+N" counter
 * for the rest. A tap reports the index of the medium.
 */
class PhotoGridItem(
    private val photoGridViewModel: PhotoGridViewModel,
    private val width: Int,
    private val actions: PhotoGridActions
) : ViewItem(R.layout.attachment_composer_photo_grid_item) {

    companion object {
        private const val MAX_NO_OF_TILES = 4
        private const val SPAN_COUNT = 2
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerPhotoGridItemBinding>(view)
            ?: AttachmentComposerPhotoGridItemBinding.bind(view)

        val media = photoGridViewModel.mediaList
        // With five media, four tiles are shown and the fourth carries "+1" (hiddenCount 1).
        val shown = media.take(MAX_NO_OF_TILES)
        val hiddenCount = media.size - shown.size
        // Integer division: a width of 1081 gives 540-pixel tiles, one pixel short of the full
        // width.
        val halfWidth = width / SPAN_COUNT

        // fullRow must agree with getSpanSize below: the tile that spans both columns is the one
        // sized to the full width.
        val tiles = shown.mapIndexed { index, medium ->
            val fullRow = shown.size == 1 || (shown.size == 3 && index == 0)
            val tileWidth = if (fullRow) width else halfWidth
            val tileHeight = when {
                // Only a lone tile follows the medium's ratio; every other tile is a half-width
                // square.
                shown.size == 1 -> singleTileHeight(medium.mediaWidth, medium.mediaHeight)
                else -> halfWidth
            }
            GridImageViewItem(
                tileWidth,
                tileHeight,
                medium.thumbnailUrl,
                medium.mediaURL,
                medium.isVideo,
                if (index == shown.lastIndex) hiddenCount else 0,
                medium.isLocalResource
            ) { actions.onItemClicked(index) }
        }

        val layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With three media, position 0 spans both columns and 1 and 2 share the next row.
            override fun getSpanSize(position: Int): Int =
                if (shown.size == 1 || (shown.size == 3 && position == 0)) SPAN_COUNT else 1
        }
        // A new adapter and layout manager on every bind, so a recycled grid never keeps another
        // message's tiles.
        val adapter = BasicRecyclerAdapter<GridImageViewItem>()
        binding.gridList.layoutManager = layoutManager
        binding.gridList.adapter = adapter
        adapter.replaceItems(tiles)
    }

    /**
     * Height of a lone tile: the medium's aspect ratio at full width, kept between half and five
     * quarters of the width; square when the size is unknown.
     */
    private fun singleTileHeight(mediaWidth: Int?, mediaHeight: Int?): Int {
        // Missing or non-positive sizes give a square, which also keeps the division below away
        // from zero.
        if (mediaWidth == null || mediaHeight == null || mediaWidth <= 0 || mediaHeight <= 0) return width
        // Long math keeps width times mediaHeight from overflowing Int. At width 1000, a 4000x3000
        // medium gives 750 and a 1000x3000 one gives 3000.
        val height = (width.toLong() * mediaHeight / mediaWidth).toInt()
        // At width 1000, the height stays between 500 and 1250, so the 3000 above becomes 1250.
        return height.coerceIn(width / 2, width * 5 / 4)
    }
}
