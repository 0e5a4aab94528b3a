/*
 * Persists Sheet models through the generated SheetsQueries, meeting the Table contract keyed by
 * UUID. It adds floorplan- and project-scoped lookups over sheet versions and active sheets.
 * Writes batch one statement per model inside a delegate transaction. Reads turn rows into Sheet
 * models through SheetsDbModelMapper. One query returns a row type other than Sheets, and its rows
 * are first rebuilt as Sheets so the same mapper applies. Version lookups pair with one another: a
 * threshold version, the latest sheet, and the sheet before a given version.
 */
package net.cydalio.db.tables.sqlDelight

import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.ListMultimap
import java.util.UUID

import net.cydalio.db.local.Sheets
import net.cydalio.db.local.SheetsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.SheetsDbModelMapper
import net.cydalio.models.Sheet

class SheetsTable(private val delegate: SheetsQueries) : Table<Sheet, UUID> {

    override val tableName = TableName.SHEETS

    /**
     * Arguments are positional and many share a type, such as the widths and heights. They must
     * follow the generated insert's parameter order exactly, or values land in the wrong columns
     * without a compile error.
     */
    override fun insert(models: List<Sheet>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insert(
                    model.id,
                    model.name,
                    model.version,
                    model.description,
                    model.notes,
                    model.hasConflicts,
                    model.hasErrors,
                    model.thumbUrl,
                    model.androidFullFileUrl,
                    model.fileWidth,
                    model.fileHeight,
                    model.androidWidth,
                    model.androidHeight,
                    model.originalWidth,
                    model.originalHeight,
                    model.metersPerPixel,
                    model.pdfWidth,
                    model.pdfHeight,
                    model.rotateDegrees,
                    model.textContentUrl,
                    model.tileSize,
                    model.tilesBaseUrl,
                    model.tilesPackageUrl,
                    model.projectId,
                    model.floorplanId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt
                )
            }
        }
    }

    /**
     * Same positional rule as insert, except the id comes last because it selects the row. Every
     * other column, deletedAt included, is overwritten from the model.
     */
    override fun update(models: List<Sheet>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    model.name,
                    model.version,
                    model.description,
                    model.notes,
                    model.hasConflicts,
                    model.hasErrors,
                    model.thumbUrl,
                    model.androidFullFileUrl,
                    model.fileWidth,
                    model.fileHeight,
                    model.androidWidth,
                    model.androidHeight,
                    model.originalWidth,
                    model.originalHeight,
                    model.metersPerPixel,
                    model.pdfWidth,
                    model.pdfHeight,
                    model.rotateDegrees,
                    model.textContentUrl,
                    model.tileSize,
                    model.tilesBaseUrl,
                    model.tilesPackageUrl,
                    model.projectId,
                    model.floorplanId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.id
                )
            }
        }
    }

    /**
     * Only ids are used, so this is equivalent to deleteById on the mapped ids.
     */
    override fun delete(models: List<Sheet>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Uses the same 29-argument order as insert, with the id first.
     */
    override fun insertOrReplace(models: List<Sheet>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.id,
                    model.name,
                    model.version,
                    model.description,
                    model.notes,
                    model.hasConflicts,
                    model.hasErrors,
                    model.thumbUrl,
                    model.androidFullFileUrl,
                    model.fileWidth,
                    model.fileHeight,
                    model.androidWidth,
                    model.androidHeight,
                    model.originalWidth,
                    model.originalHeight,
                    model.metersPerPixel,
                    model.pdfWidth,
                    model.pdfHeight,
                    model.rotateDegrees,
                    model.textContentUrl,
                    model.tileSize,
                    model.tilesBaseUrl,
                    model.tilesPackageUrl,
                    model.projectId,
                    model.floorplanId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt
                )
            }
        }
    }

    /**
     * Returns null when no row matches, and throws if more than one row does.
     */
    override fun findById(id: UUID): Sheet? {
        val sheet = delegate.selectById(id).executeAsOneOrNull()

        return sheet?.let { SheetsDbModelMapper.mapToModel(it) }
    }

    /**
     * Takes a Set, so duplicate ids cannot be passed. Sheets missing from the table are simply
     * absent from the result.
     */
    fun findByIds(ids: Set<UUID>): List<Sheet> {
        val sheets = delegate.selectByIds(ids).executeAsList()

        return SheetsDbModelMapper.mapToModels(sheets)
    }

    /**
     * Returns bare ids without mapping, for callers that need no full model.
     */
    fun selectActiveSheetIdsInProject(projectId: UUID): List<UUID> =
        delegate.selectActiveSheetIdsInProject(projectId).executeAsList()

    /**
     * The query's generated row type is not Sheets, so each row is copied into a Sheets instance
     * positionally before mapping. The constructor order must match the Sheets column order, or
     * same-typed fields swap.
     */
    fun selectAllWithFloorplanIdInProject(projectId: UUID): List<Sheet> {
        val sheets =
            delegate.selectAllWithFloorplanIdInProject(projectId).executeAsList().map {
                with(it) { Sheets(id, name, version, description, notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height, android_file_width, android_file_height, original_width, original_height, meters_per_pixel, pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url, tiles_package_url, project_id, floorplan_id, created_at, updated_at, device_updated_at, deleted_at) }
            }

        return SheetsDbModelMapper.mapToModels(sheets)
    }

    fun deleteAllSheetsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * maxFreshSheetCount is passed as the query's offset_value. Only the version of the matching
     * row is returned, or null when the query yields no row.
     */
    fun findOldSheetVersionThresholdFor(
        floorplanId: UUID,
        maxFreshSheetCount: Long
    ): Int? {
        val oldSheet =
            delegate.findOldSheetVersionThresholdFor(
                floorplan_id = floorplanId,
                offset_value = maxFreshSheetCount
            ).executeAsOneOrNull()

        return oldSheet?.version
    }

    fun findLatestActiveSheetFor(floorplanId: UUID): Sheet? {
        val sheet = delegate.findLatestActiveSheetFor(floorplanId).executeAsOneOrNull()

        return sheet?.let { SheetsDbModelMapper.mapToModel(it) }
    }

    /**
     * Looks up relative to the given version within one floorplan. Returns null when the query
     * finds no such sheet.
     */
    fun findPreviousActiveSheetFor(
        floorplanId: UUID,
        version: Int
    ): Sheet? {
        val sheet =
            delegate.findPreviousActiveSheetFor(
                floorplan_id = floorplanId,
                version = version
            ).executeAsOneOrNull()

        return sheet?.let { SheetsDbModelMapper.mapToModel(it) }
    }

    /**
     * The query takes the project id in two parameters, so it is passed twice. ArrayListMultimap
     * keeps row order per key and allows repeats, so the version order comes entirely from the
     * query. For example, rows (F1,S1), (F1,S2), (F2,S3) give F1 → [S1,S2] and F2 → [S3].
     */
    fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId: UUID): ListMultimap<UUID, UUID> {
        val multimap = ArrayListMultimap.create<UUID, UUID>()
        delegate.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId, projectId).executeAsList()
            .forEach {
                // The !! throws NullPointerException if any returned row has a null floorplan id,
                // which aborts the whole build.
                multimap.put(it.sheets_floorplan_id!!, it.sheets_id)
            }

        return multimap
    }

    fun findActiveSheet(sheetId: UUID): Sheet? {
        val sheet = delegate.findActiveSheet(sheetId).executeAsOneOrNull()

        return sheet?.let { SheetsDbModelMapper.mapToModel(it) }
    }

    /**
     * Maps each row with the mapper's mapToSheet extension, brought into scope by with, rather
     * than with mapToModels.
     */
    fun selectAllDeletedSheetsThatAreCached(): List<Sheet> =
        delegate.selectAllDeletedSheetsThatAreCached()
            .executeAsList()
            .map { with(SheetsDbModelMapper) { it.mapToSheet() } }

    /**
     * The mapper keeps the row order, so the version ordering is whatever the query produces.
     */
    fun findActiveSheetsOrderedByVersionFor(floorplanId: UUID): List<Sheet> {
        val sheets =
            delegate.findActiveSheetsOrderedByVersionFor(floorplanId).executeAsList()

        return SheetsDbModelMapper.mapToModels(sheets)
    }
}
