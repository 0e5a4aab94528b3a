/*
 * Describes a project sheet and derives tile-grid and highlight-scale values from its optional
 * size fields. It also builds tile URLs by inserting a "_V1_0_<col>_<row>" suffix before the base
 * URL's last dot. Zip entry names are parsed back into that suffix through
 * TILE_INFO_IDENTIFIER_PATTERN, and grids are listed column by column.
 */
package net.cydalio.models

import java.util.UUID
import java.util.regex.Pattern
import kotlin.math.max
import org.joda.time.DateTime
import text.LazyFactory

data class Sheet(
    override val id: UUID,
    val name: String,
    val version: Int,
    val description: String?,
    val notes: String?,
    val hasConflicts: Boolean,
    val hasErrors: Boolean,
    val thumbUrl: String?,
    val androidFullFileUrl: String?,
    val fileWidth: Int?,
    val fileHeight: Int?,
    val androidWidth: Int?,
    val androidHeight: Int?,
    val originalWidth: Int?,
    val originalHeight: Int?,
    val metersPerPixel: Float?,
    val pdfWidth: Float?,
    val pdfHeight: Float?,
    val rotateDegrees: Int?,
    val textContentUrl: String?,
    val tileSize: Int?,
    val tilesBaseUrl: String?,
    val tilesPackageUrl: String?,
    override val projectId: UUID,
    val floorplanId: UUID?,
    override val createdAt: DateTime,
    override val updatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : Model<UUID>, RemoteCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, Deletable<UUID>, Listable<UUID>,
        ProjectModel<UUID> {

    override val listDisplayName: String
        get() = description ?: name

    /**
     * Rounds up so that a partial tile still counts as a column: a width of 1000 with a tile size
     * of 256 gives 3.90625, which becomes 4. The result is null when either value is missing.
     * tilesRowCount does the same with the height.
     */
    val tilesColumnCount: Int?
        get() = originalWidth?.let { width ->
            tileSize?.let { size ->
                getToCeiledInt(width.toFloat() / size.toFloat())
            }
        }

    val tilesRowCount: Int?
        get() = originalHeight?.let { height ->
            tileSize?.let { size ->
                getToCeiledInt(height.toFloat() / size.toFloat())
            }
        }

    class InvalidSheetTileNameException(detailMessage: String) : Exception(detailMessage)

    /**
     * A missing size falls back to 1. The two factors of 2 cancel, so the result is
     * max(originalWidth, originalHeight) divided by the larger scaled PDF side, multiplied by
     * fileWidth / originalWidth.
     */
    val scaleFactorForPtsHighlights: Double by LazyFactory.create {
        val intFileWidth = fileWidth ?: 1 // The fileWidth are the sheet viewing pixels that we need to have as highlight resolution for the tiles.
        val intOriginalWidth = originalWidth ?: 1
        val intOriginalHeight = originalHeight ?: 1
        val mPdfWidth = (pdfWidth ?: 1f) * 2834.64582f
        val mPdfHeight = (pdfHeight ?: 1f) * 2834.64582f

        // UI highlights are always running in 2 times the original width.
        val highlightWidth = 2.0 * max(intOriginalWidth, intOriginalHeight)

        val scaleFactor = highlightWidth / max(mPdfWidth, mPdfHeight)

        return@create scaleFactor * (intFileWidth / (intOriginalWidth * 2.0))
    }

    companion object {
        /**
         * The greedy ".+" together with find() captures the last suffix anywhere in the name, so
         * trailing text such as an extension is allowed: "a_V1_0_3_5.png" captures "_V1_0_3_5".
         */
        private val TILE_INFO_IDENTIFIER_PATTERN = Pattern.compile(".+(_V1_0_\\d+_\\d+)")

        @Throws(InvalidSheetTileNameException::class)
        fun computeTileUrlFromZipEntryName(tilesBaseUrl: String, zipEntryName: String): String {
            val matcher = TILE_INFO_IDENTIFIER_PATTERN.matcher(zipEntryName)
            if (!matcher.find()) {
                throw InvalidSheetTileNameException("Match not found. Zip entry: $zipEntryName; Base tile url: $tilesBaseUrl")
            }
            if (matcher.groupCount() != 1) {
                throw InvalidSheetTileNameException("Group count is: ${matcher.groupCount()}; Tile zip file name: $zipEntryName; Base tile url: $tilesBaseUrl")
            }
            val tileInfoId = matcher.group(1)!!
            return computeTileUrlStringFor(tilesBaseUrl, tileInfoId)
        }

        /**
         * Inserts the id before the last dot. For example, "base.png" with "_V1_0_2_7" gives
         * "base_V1_0_2_7.png". An exception is thrown if there is no dot or the only dot is at
         * index 0.
         */
        private fun computeTileUrlStringFor(tilesBaseUrl: String, tileInfoId: String): String {
            val lastDotPosition = tilesBaseUrl.lastIndexOf('.')
            if (lastDotPosition <= 0)
                throw InvalidSheetTileNameException("base tile url: $tilesBaseUrl")
            return tilesBaseUrl.substring(0, lastDotPosition) + tileInfoId + tilesBaseUrl.substring(lastDotPosition)
        }

        /**
         * The column number comes before the row number in the suffix, which is the order the zip
         * entry names carry.
         */
        fun computeTileUrlStringFor(tilesBaseUrl: String, rowNumber: Int, colNumber: Int) : String{
            return computeTileUrlStringFor(tilesBaseUrl, "_V1_0_${colNumber}_$rowNumber")
        }

        private fun getToCeiledInt(value: Float): Int {
            return Math.ceil(value.toDouble()).toInt()
        }

        /**
         * Lists URLs in column-major order, with every row of column 0 first, then column 1, and
         * so on. A count of zero yields an empty list.
         */
        fun computeTilesUrlsFor(tilesBaseUrl: String, rowCount: Int, colCount: Int): List<String> {
            return ArrayList<String>(rowCount * colCount).apply {
                (0..colCount-1).forEach { c ->
                    (0..rowCount-1).forEach { r ->
                        add(computeTileUrlStringFor(tilesBaseUrl, r, c))
                    }
                }
            }
        }
    }
}
