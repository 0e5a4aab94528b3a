/*
 * Stores and reads automatic hyperlinks, each placed on a sheet by a position and radius, through
 * a generated query object under the same Table contract keyed by UUID. Batch writes run in one
 * delegate transaction and copy each model's properties into named column parameters, and list
 * deletion reduces to ids. Reads map rows back to models with AutomaticHyperlinkDbModelMapper,
 * either one row by id or the active set for one sheet.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.AutomaticHyperlinkQueries
import net.cydalio.db.tables.dbModelMappers.AutomaticHyperlinkDbModelMapper
import net.cydalio.models.AutomaticHyperlink

class AutomaticHyperlinkTable(private val delegate: AutomaticHyperlinkQueries) : Table<AutomaticHyperlink, UUID> {
    override val tableName: TableName
        get() = TableName.AUTOMATIC_HYPERLINKS

    override fun insert(models: List<AutomaticHyperlink>) {
        // One transaction per call keeps the batch all-or-nothing, so an exception on any row
        // rolls back the rows inserted before it.
        delegate.transaction {
            models.forEach { hyperlink ->
                with(hyperlink) {
                    // The model's geoData property goes into the parameter spelled geodata, while
                    // the other multi-word columns split their words with an underscore.
                    delegate.insert(
                        id = id,
                        radius = radius,
                        position_x = positionX,
                        position_y = positionY,
                        geodata = geoData,
                        project_id = projectId,
                        sheet_id = sheetId,
                        floorplan_id = floorplanId,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt,
                        deleted_at = deletedAt
                    )
                }
            }
        }
    }

    override fun insertOrReplace(models: List<AutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                with(hyperlink) {
                    // This matches insert field for field, so a schema change has to touch insert,
                    // insertOrReplace and update together.
                    delegate.insertOrReplace(
                        id = id,
                        radius = radius,
                        position_x = positionX,
                        position_y = positionY,
                        geodata = geoData,
                        project_id = projectId,
                        sheet_id = sheetId,
                        floorplan_id = floorplanId,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt,
                        deleted_at = deletedAt
                    )
                }
            }
        }
    }

    override fun update(models: List<AutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                with(hyperlink) {
                    // Every field except id is rewritten, and id comes last as the row selector;
                    // named arguments make its position irrelevant to binding.
                    delegate.update(
                        radius = radius,
                        position_x = positionX,
                        position_y = positionY,
                        geodata = geoData,
                        project_id = projectId,
                        sheet_id = sheetId,
                        floorplan_id = floorplanId,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt,
                        deleted_at = deletedAt,
                        id = id
                    )
                }
            }
        }
    }

    override fun delete(models: List<AutomaticHyperlink>) {
        // Only the ids are kept, so deleting models and deleting by id share one code path.
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): AutomaticHyperlink? {
        // When no row exists, executeAsOneOrNull gives null and the safe call skips the mapper.
        return delegate.selectById(id).executeAsOneOrNull()?.let { AutomaticHyperlinkDbModelMapper.mapToModel(it) }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    fun selectActiveAutomaticHyperlinksFor(sheetId: UUID): List<AutomaticHyperlink> {
        // The whole result list is mapped at once, and a sheet with no matching rows gives an
        // empty list, not null.
        return AutomaticHyperlinkDbModelMapper.mapToModels(delegate.selectActiveAutomaticHyperlinkBySheetId(sheetId).executeAsList())
    }

    fun deleteAllAutomaticHyperlinksIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
