/*
 * Persists CachedSheetInfo records through SQLDelight-generated CachedSheetsInfoQueries, passing
 * each model field to the column of the same meaning. The batch writers wrap their loops in
 * delegate.transaction, so a row that throws rolls back the whole list rather than leaving part of
 * it written. Single-row reads go through executeAsOneOrNull and CachedSheetsInfoDbModelMapper to
 * turn a row back into a model. The conditional methods let a caller touch or remove a cache entry
 * only when it still holds the values that caller last saw.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.CachedSheetsInfoQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.CachedSheetsInfoDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.CachedSheetInfo

import org.joda.time.DateTime

class CachedSheetsInfoTable(
        private val delegate: CachedSheetsInfoQueries)
    : Table<CachedSheetInfo, UUID> {
    override val tableName: TableName get() = TableName.CACHED_SHEETS_INFO

    /**
     * Only insert catches per-row failures; the other batch writers let exceptions leave the
     * transaction unlogged.
     */
    override fun insert(models: List<CachedSheetInfo>) =
            delegate.transaction {
                models.forEach {
                    try {
                        delegate.insert(
                                sheet_id = it.sheetId,
                                floorplan_id = it.floorplanId,
                                project_id = it.projectId,
                                version = it.version,
                                is_thumb_file_cached = it.isThumbFileCached,
                                is_full_file_cached = it.isFullFileCached,
                                cached_at = it.cachedAt,
                                freshness_checked_at = it.freshnessCheckedAt
                        )
                    } catch (e: Throwable) {
                        // The model's string form is logged so the failing row can be identified
                        // among the batch.
                        val errorDetails = "CachedSheetsInfoTable#insert $it"
                        Lumber.e(
                                throwable = e,
                                message = errorDetails
                        )
                        // Rethrowing is what makes the transaction roll back; swallowing here
                        // would commit every other row of the batch while this one is silently
                        // missing.
                        throw e
                    }
                }
            }

    /**
     * Unlike insert, an existing row with the same key is overwritten rather than causing an
     * error, assuming the generated query does OR REPLACE as its name says.
     */
    override fun insertOrReplace(models: List<CachedSheetInfo>) =
            delegate.transaction {
                models.forEach {
                    delegate.insertOrReplace(
                            sheet_id = it.sheetId,
                            floorplan_id = it.floorplanId,
                            project_id = it.projectId,
                            version = it.version,
                            is_thumb_file_cached = it.isThumbFileCached,
                            is_full_file_cached = it.isFullFileCached,
                            cached_at = it.cachedAt,
                            freshness_checked_at = it.freshnessCheckedAt
                    )
                }
            }

    override fun update(models: List<CachedSheetInfo>) =
            delegate.transaction {
                models.forEach {
                    // sheet_id is passed last because it selects the row; every other column is
                    // overwritten with the model's values, so a stale model reverts newer data.
                    delegate.update(
                            floorplan_id = it.floorplanId,
                            project_id = it.projectId,
                            version = it.version,
                            is_thumb_file_cached = it.isThumbFileCached,
                            is_full_file_cached = it.isFullFileCached,
                            cached_at = it.cachedAt,
                            freshness_checked_at = it.freshnessCheckedAt,
                            sheet_id = it.sheetId
                    )
                }
            }

    /**
     * Rows are removed by each model's id, collected into one list and deleted in a single call.
     */
    override fun delete(models: List<CachedSheetInfo>) =
            deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) =
            delegate.deleteByIds(ids)

    override fun deleteAll() =
            delegate.deleteAll()

    /**
     * Yields null when no row matches; executeAsOneOrNull throws if the query returns more than
     * one row.
     */
    override fun findById(id: UUID): CachedSheetInfo? =
            delegate.selectById(id).executeAsOneOrNull()?.let { CachedSheetsInfoDbModelMapper.mapToModel(it) }

    fun deleteAllCachedSheetsInfoIn(projectId: UUID) =
            delegate.deleteByProjectId(projectId)

    // Only bumps the freshness timestamp when the stored row still matches the given one.
    fun updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        // If no row exists, findItem is null, the equality check fails and nothing is written.
        val findItem = findById(cachedSheetInfo.id)
        // Relies on CachedSheetInfo equality: any field changed since the caller read the model,
        // such as version or cachedAt, skips the update.
        if (cachedSheetInfo == findItem) {
            // Every column except freshness_checked_at is rewritten with the values just confirmed
            // equal, so only the timestamp actually changes.
            delegate.update(
                    floorplan_id = cachedSheetInfo.floorplanId,
                    project_id = cachedSheetInfo.projectId,
                    version = cachedSheetInfo.version,
                    is_thumb_file_cached = cachedSheetInfo.isThumbFileCached,
                    is_full_file_cached = cachedSheetInfo.isFullFileCached,
                    cached_at = cachedSheetInfo.cachedAt,
                    freshness_checked_at = DateTime.now(),
                    sheet_id = cachedSheetInfo.sheetId
            )
        }
    }

    fun deletedBySheedId(sheetId: UUID) =
            delegate.deleteBySheetId(sheetId)

    /**
     * Hands every field of the model to the query, both timestamps included, not just the sheet
     * id.
     */
    fun deleteIfUnchanged(cachedSheetInfo: CachedSheetInfo) =
            delegate.deleteIfUnchanged(
                    sheet_id = cachedSheetInfo.sheetId,
                    floorplan_id = cachedSheetInfo.floorplanId,
                    project_id = cachedSheetInfo.projectId,
                    version = cachedSheetInfo.version,
                    is_thumb_file_cached = cachedSheetInfo.isThumbFileCached,
                    is_full_file_cached = cachedSheetInfo.isFullFileCached,
                    cached_at = cachedSheetInfo.cachedAt,
                    freshness_checked_at = cachedSheetInfo.freshnessCheckedAt
            )


    /**
     * Returns null when nothing qualifies; the choice and ordering of the candidate row live in
     * the generated query.
     */
    fun findTopCachedSheetInfoToCheckFreshnessFor(): CachedSheetInfo? =
            delegate.selectTopCachedSheetInfoToCheckFreshnessFor()
                    .executeAsOneOrNull()
                    ?.let { CachedSheetsInfoDbModelMapper.mapToModel(it) }

}
