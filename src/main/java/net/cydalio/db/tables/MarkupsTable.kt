/*
 * Adapts the MarkupQueries delegate to the Table interface for Markup models keyed by UUID. Each
 * batch write copies model fields into delegate calls inside one delegate transaction, and insert
 * logs the failing model before rethrowing. Deletion by model is routed through deleteById, so
 * both paths share one delegate query. Lookups take an id or sheet id together with a creator user
 * id and map the rows through MarkupDbModelMapper.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.MarkupQueries
import net.cydalio.db.tables.dbModelMappers.MarkupDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Markup

class MarkupsTable(private val delegate: MarkupQueries) : Table<Markup, UUID> {
    override val tableName: TableName
        get() = TableName.MARKUPS

    /**
     * All markups are inserted in one delegate transaction, so a failure on the third of five
     * models also discards the first two.
     */
    override fun insert(models: List<Markup>) {

        delegate.transaction {
            models.forEach {
                // The catch records which markup failed in the log, including its fields through
                // string interpolation, and then lets the error continue.
                try {
                    delegate.insert(
                        project_id = it.projectId,
                        creator_user_id = it.creatorUserId,
                        last_editor_user_id = it.lastEditorUserId,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deleted_at = it.deletedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        geo_data = it.geoData,
                        id = it.id,
                        private = it.isPrivate,
                        sheet_id = it.sheetId
                    )
                } catch (e: Throwable) {
                    Lumber.logger.e(e, "MarkupsTable#insert $it")
                    // Rethrowing is required, because swallowing the error would let the
                    // transaction carry on and commit the remaining rows while hiding the failure
                    // from the caller.
                    throw e
                }
            }
        }
    }

    /**
     * Unlike insert, a failure here is not logged in this class; it propagates straight out of the
     * transaction.
     */
    override fun insertOrReplace(models: List<Markup>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    geo_data = it.geoData,
                    id = it.id,
                    private = it.isPrivate,
                    sheet_id = it.sheetId
                )
            }
        }
    }

    /**
     * Each model is written back using its id, and every listed column, including created_at, is
     * overwritten with the model's current value.
     */
    override fun update(models: List<Markup>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    geo_data = it.geoData,
                    sheet_id = it.sheetId,
                    private = it.isPrivate,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<Markup>) {
        // Only ids are used: deleting markups A and B becomes deleteById of the list containing A
        // and B.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // The whole id list is passed to one delegate call, with no explicit transaction opened
        // here.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllMarkupsIn(projectId: UUID) {
        // Clears markups by project id rather than by individual markup ids.
        delegate.deleteByProjectId(projectId)
    }

    override fun findById(id: UUID): Markup? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { MarkupDbModelMapper.mapToModel(it) }
    }

    /**
     * Returns null when the delegate query yields no row for this id and creatorUserId pair.
     */
    fun selectActiveMarkup(id: UUID, creatorUserId: Long): Markup? {
        return delegate.selectActiveMarkupById(id, creatorUserId)
            .executeAsOneOrNull()
            ?.let { MarkupDbModelMapper.mapToModel(it) }
    }

    /**
     * Maps every row the query returns for this sheet and creator, so an empty result gives an
     * empty list.
     */
    fun selectActiveMarkupsFor(sheetId: UUID, creatorUserId: Long): List<Markup> {
        return MarkupDbModelMapper.mapToModels(
            delegate.selectActiveMarkupsBySheetId(sheetId, creatorUserId)
                .executeAsList()
        )
    }
}
