package net.cydalio.models.lib

/**
 * Info required to download a Drawing tiles package.
 */
data class TilesPackageInfo(
  val tilesBaseUrl: String,
  val tilesRowCount: Int,
  val tilesColumnCount: Int
)
