/*
 * Adapts the generated CachedSheetsInfoQueries to the Table interface for CachedSheetInfo keyed by
 * UUID. Models go in as named column arguments, and rows come back through
 * CachedSheetsInfoDbModelMapper. Batch insert, insertOrReplace and update each run inside one
 * delegate transaction per call. Besides the generic operations, it adds project-wide and
 * per-sheet deletes and a compare-then-write path for freshness checks:
 * findTopCachedSheetInfoToCheckFreshnessFor yields a candidate that callers then pass to
 * updateFreshnessCheckedAtIfUnchanged or deleteIfUnchanged.
 */
package net.cydalio.db.tables

import java.util.UUID

import org.joda.time.DateTime

import net.cydalio.db.local.CachedSheetsInfoQueries
import net.cydalio.db.tables.dbModelMappers.CachedSheetsInfoDbModelMapper
import net.cydalio.models.CachedSheetInfo

internal class CachedSheetsInfoTable(private val delegate: CachedSheetsInfoQueries): Table<CachedSheetInfo, UUID> {
    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllCachedSheetsInfoIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId = projectId)
    }

    /**
     * Hands the query every field of the snapshot, not just sheetId, so the whole stored row can
     * be compared rather than the key alone.
     */
    fun deleteIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        delegate.deleteIfUnchanged(
            sheetId = cachedSheetInfo.sheetId,
            floorplanId = cachedSheetInfo.floorplanId,
            projectId = cachedSheetInfo.projectId,
            version = cachedSheetInfo.version,
            isThumbFileCached = cachedSheetInfo.isThumbFileCached,
            isFullFileCached = cachedSheetInfo.isFullFileCached,
            cachedAt = cachedSheetInfo.cachedAt,
            freshnessCheckedAt = cachedSheetInfo.freshnessCheckedAt
        )
    }

    fun deletedBySheedId(sheetId: UUID) {
        delegate.deleteBySheetId(sheetId)
    }

    /**
     * Returns null when the query yields no row; executeAsOneOrNull throws if it yields more than
     * one.
     */
    fun findTopCachedSheetInfoToCheckFreshnessFor(): CachedSheetInfo? {
        return delegate.selectTopCachedSheetInfoToCheckFreshnessFor().executeAsOneOrNull()
            ?.let { CachedSheetsInfoDbModelMapper.mapToModel(it) }
    }

    override fun getTableName(): TableName {
        return TableName.CACHED_SHEETS_INFO
    }

    // Only stamps the freshness check if cachedSheetInfo still matches the stored row
    fun updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        // Rereads the row before writing, so a row that was removed or rewritten after the caller
        // read it is left as it is.
        val freshCachedSheetInfo = findById(cachedSheetInfo.id)

        // A missing row gives null here, which never equals the non-null argument, so nothing is
        // written.
        if(cachedSheetInfo != freshCachedSheetInfo) return

        // Writes back the caller's own values, with only freshnessCheckedAt replaced by the
        // current time.
        delegate.update(
            floorplanId = cachedSheetInfo.floorplanId,
            projectId = cachedSheetInfo.projectId,
            version = cachedSheetInfo.version,
            isFullFileCached = cachedSheetInfo.isFullFileCached,
            isThumbFileCached = cachedSheetInfo.isThumbFileCached,
            cachedAt = cachedSheetInfo.cachedAt,
            freshnessCheckedAt = DateTime.now(),
            id = cachedSheetInfo.sheetId
        )
    }

    override fun findById(id: UUID): CachedSheetInfo? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { CachedSheetsInfoDbModelMapper.mapToModel(it) }
    }

    override fun delete(models: List<CachedSheetInfo>) {
        // Collects each model's id and hands the whole list to one deleteByIds call.
        return deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<CachedSheetInfo>) {
        // If any insert throws, the rows already inserted in this call are rolled back with it.
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    sheetId = it.sheetId,
                    floorplanId = it.floorplanId,
                    projectId = it.projectId,
                    version = it.version,
                    isThumbFileCached = it.isThumbFileCached,
                    isFullFileCached = it.isFullFileCached,
                    cachedAt = it.cachedAt,
                    freshnessCheckedAt = it.freshnessCheckedAt
                )
            }
        }
    }

    /**
     * Same single-transaction batching as insert, using the replacing query.
     */
    override fun insertOrReplace(models: List<CachedSheetInfo>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    sheetId = it.sheetId,
                    floorplanId = it.floorplanId,
                    projectId = it.projectId,
                    version = it.version,
                    isThumbFileCached = it.isThumbFileCached,
                    isFullFileCached = it.isFullFileCached,
                    cachedAt = it.cachedAt,
                    freshnessCheckedAt = it.freshnessCheckedAt
                )
            }
        }
    }

    /**
     * The key goes last as id, taken from sheetId, while the other fields supply the new column
     * values.
     */
    override fun update(models: List<CachedSheetInfo>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    floorplanId = it.floorplanId,
                    projectId = it.projectId,
                    version = it.version,
                    isThumbFileCached = it.isThumbFileCached,
                    isFullFileCached = it.isFullFileCached,
                    cachedAt = it.cachedAt,
                    freshnessCheckedAt = it.freshnessCheckedAt,
                    id = it.sheetId
                )
            }
        }
    }
}
