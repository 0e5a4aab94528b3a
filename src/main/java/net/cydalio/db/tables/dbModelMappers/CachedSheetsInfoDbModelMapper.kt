/*
 * Maps a cached sheet row to CachedSheetInfo, passing the version, cache flags and timestamps
 * straight through in column order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Cached_sheets_info
import net.cydalio.models.CachedSheetInfo

internal object CachedSheetsInfoDbModelMapper : DbModelMapper<CachedSheetInfo, Cached_sheets_info> {
    override fun Cached_sheets_info.mapToModel() = run {
        CachedSheetInfo(sheet_id, floorplan_id, project_id, version, is_thumb_file_cached, is_full_file_cached, cached_at, freshness_checked_at)
    }
}
