/*
 * Derives per-tile scale factors and a memory-cache tile limit from tile and file sizes; for
 * example, 256-pixel tiles and a 16 MiB cache give 64 tiles.
 */
package net.cydalio.widgets.views.sheetView

class TileLayout(
  val rowCount: Int,
  val columnCount: Int,
  val originalTileSize: Int,
  val originalFileWidth: Int,
  val originalFileHeight: Int,
  maxSizeOfMemoryCacheInBytes: Int
) {
  /**
   * A 256-pixel tile on a 1024-pixel-wide file gives a scaleX of 0.25.
   */
  val scaleX: Float = originalTileSize.toFloat() / originalFileWidth.toFloat()
  val scaleY: Float = originalTileSize.toFloat() / originalFileHeight.toFloat()
  // Each cached tile takes 4 bytes per pixel.
  val maxCachedTiles = maxSizeOfMemoryCacheInBytes / (originalTileSize * originalTileSize * 4)
}
