/*
 * Maps automatic hyperlink models to and from the generated automatic-hyperlink queries, and
 * implements the same UUID-keyed Table contract. Reads execute a query and convert rows through
 * AutomaticHyperlinkDbModelMapper. Batch writes spread each model's radius, position, geo data,
 * owning ids and timestamps over named parameters inside one delegate transaction. Deleting models
 * turns them into ids first, and the class keeps no state besides the delegate.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.AutomaticHyperlinkQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.AutomaticHyperlinkDbModelMapper
import net.cydalio.models.AutomaticHyperlink

/**
 * Each batch write is wrapped in delegate.transaction, while deletes run as single query calls
 * without one.
 */
class AutomaticHyperlinkTable(private val delegate: AutomaticHyperlinkQueries) : Table<AutomaticHyperlink, UUID> {
    override val tableName = TableName.AUTOMATIC_HYPERLINKS

    /**
     * Removes the project's hyperlink rows in one call, without loading models first.
     */
    fun deleteAllAutomaticHyperlinksIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The sheet's rows are mapped in one mapper call, and a sheet with none gives an empty list.
     */
    fun selectActiveAutomaticHyperlinksFor(sheetId: UUID): List<AutomaticHyperlink> =
        delegate.selectActiveAutomaticHyperlinkBySheetId(sheetId)
            .executeAsList()
            .let(AutomaticHyperlinkDbModelMapper::mapToModels)

    /**
     * If any insert in the list throws, the transaction also rolls back the rows already inserted
     * in this call.
     */
    override fun insert(models: List<AutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.insert(
                    id = hyperlink.id,
                    radius = hyperlink.radius,
                    position_x = hyperlink.positionX,
                    position_y = hyperlink.positionY,
                    geo_data = hyperlink.geoData,
                    project_id = hyperlink.projectId,
                    sheet_id = hyperlink.sheetId,
                    floorplan_id = hyperlink.floorplanId,
                    created_at = hyperlink.createdAt,
                    updated_at = hyperlink.updatedAt,
                    device_created_at = hyperlink.deviceCreatedAt,
                    device_updated_at = hyperlink.deviceUpdatedAt,
                    deleted_at = hyperlink.deletedAt
                )
            }
        }
    }

    /**
     * Uses the same parameters and transaction as insert, but calls the delegate's insertOrReplace
     * statement.
     */
    override fun insertOrReplace(models: List<AutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.insertOrReplace(
                    id = hyperlink.id,
                    radius = hyperlink.radius,
                    position_x = hyperlink.positionX,
                    position_y = hyperlink.positionY,
                    geo_data = hyperlink.geoData,
                    project_id = hyperlink.projectId,
                    sheet_id = hyperlink.sheetId,
                    floorplan_id = hyperlink.floorplanId,
                    created_at = hyperlink.createdAt,
                    updated_at = hyperlink.updatedAt,
                    device_created_at = hyperlink.deviceCreatedAt,
                    device_updated_at = hyperlink.deviceUpdatedAt,
                    deleted_at = hyperlink.deletedAt
                )
            }
        }
    }

    /**
     * The id is passed last and only as the key argument, while every other column value is taken
     * from the model.
     */
    override fun update(models: List<AutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                val id = hyperlink.id
                delegate.update(
                    radius = hyperlink.radius,
                    position_x = hyperlink.positionX,
                    position_y = hyperlink.positionY,
                    geo_data = hyperlink.geoData,
                    project_id = hyperlink.projectId,
                    sheet_id = hyperlink.sheetId,
                    floorplan_id = hyperlink.floorplanId,
                    created_at = hyperlink.createdAt,
                    updated_at = hyperlink.updatedAt,
                    device_created_at = hyperlink.deviceCreatedAt,
                    device_updated_at = hyperlink.deviceUpdatedAt,
                    deleted_at = hyperlink.deletedAt,
                    id = id
                )
            }
        }
    }

    /**
     * For models [h1, h2] this calls deleteById([h1.id, h2.id]).
     */
    override fun delete(models: List<AutomaticHyperlink>) {
        deleteById(
            ids = models.map(AutomaticHyperlink::id)
        )
    }

    /**
     * Sends the whole id list in one query call.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Clears the table in one delegate call that is not limited to any project.
     */
    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row matches; executeAsOneOrNull throws if more than one row does.
     */
    override fun findById(id: UUID): AutomaticHyperlink? =
        delegate.selectById(id)
            .executeAsOneOrNull()?.let(AutomaticHyperlinkDbModelMapper::mapToModel)
}
