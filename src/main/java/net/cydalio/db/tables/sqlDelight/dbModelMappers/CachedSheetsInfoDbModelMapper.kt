/*
 * Turns a cached sheet info row into a CachedSheetInfo model. It carries the version, the two
 * flags recording whether the thumbnail and full file are cached, and the cache and
 * freshness-check times.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Cached_sheets_info
import net.cydalio.models.CachedSheetInfo

object CachedSheetsInfoDbModelMapper : DbModelMapper<CachedSheetInfo, Cached_sheets_info> {

    override fun Cached_sheets_info.mapToModel() = CachedSheetInfo(
        sheetId = sheet_id,
        floorplanId = floorplan_id,
        projectId = project_id,
        version = version,
        isThumbFileCached = is_thumb_file_cached,
        isFullFileCached = is_full_file_cached,
        cachedAt = cached_at,
        freshnessCheckedAt = freshness_checked_at
    )
}
