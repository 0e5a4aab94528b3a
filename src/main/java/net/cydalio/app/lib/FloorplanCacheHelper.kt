/*
 * Reads the floorplan id, tile base URL, tile package URL and tile grid size from a sheet. Only
 * when all five are present does it queue the tiles with the given cacher, under the fixed
 * floorplan cache directory, together with the sheet's project, id and version.
 */
package net.cydalio.app.lib

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.models.Sheet
import text.StringChecks

object FloorplanCacheHelper {
    private val floorplanDirectory = CacheDirectory.FLOORPLAN

    /** Hands the sheet's tiles to the cacher; returns false when the tile data is incomplete. */
    fun cacheFloorplan(sheet: Sheet, filesCacher: FilesCacher): Boolean {
        val floorplanId = sheet.floorplanId
        val floorplanUrlPrefix = sheet.tilesBaseUrl
        val tilePackageUrl = sheet.tilesPackageUrl
        val rows = sheet.tilesRowCount
        val columns = sheet.tilesColumnCount

        // Any one missing piece returns false before anything is queued. The !! on the two URLs
        // below relies on this guard having passed.
        if (floorplanId == null || !StringChecks.isPresent(tilePackageUrl) ||
                !StringChecks.isPresent(floorplanUrlPrefix) || rows == null || columns == null)
            return false

        // Argument order matters: package URL, target directory, project, floorplan, sheet id,
        // version, then base URL, rows and columns.
        filesCacher.queueSheetTiles(
                tilePackageUrl!!, floorplanDirectory, sheet.projectId,
                floorplanId, sheet.id, sheet.version,
                floorplanUrlPrefix!!, rows, columns)

        return true
    }
}
