/*
 * Persists BubbleMarkup models by passing each field to the BubbleMarkupQueries delegate, and maps
 * rows read back into models through BubbleMarkupDbModelMapper. Each batch write (insert,
 * insertOrReplace, update) wraps its whole list in one delegate transaction, so an exception from
 * any row leaves the block and the batch is not committed. Deletes go straight to the delegate,
 * with delete first reducing models to their ids. Beyond the Table contract, it can remove every
 * markup of a project and list the active markup entities of one bubble.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.BubbleMarkupQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.BubbleMarkupDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity
import java.util.UUID

/**
 * Rows are keyed by the markup's UUID, which is the id type used by findById and deleteById.
 */
class BubbleMarkupTable(private val delegate: BubbleMarkupQueries): Table<BubbleMarkup, UUID> {

    override val tableName: TableName get() {
        return TableName.BUBBLE_MARKUPS
    }

    override fun insert(models: List<BubbleMarkup>) {
        delegate.transaction {
            for (markup in models) {
                try {
                    delegate.insert(
                        id = markup.id,
                        geo_data = markup.geoData,
                        bubble_id = markup.bubbleId,
                        project_id = markup.projectId,
                        created_at = markup.createdAt,
                        updated_at = markup.updatedAt,
                        device_created_at = markup.deviceCreatedAt,
                        device_updated_at = markup.deviceUpdatedAt,
                        deleted_at = markup.deletedAt
                    )
                } catch (error: Throwable) {
                    // Logs the failing markup with its string form, then rethrows so the exception
                    // still leaves the transaction block instead of being swallowed and letting
                    // later rows commit.
                    Lumber.a(error, "BubbleMarkupsTable#insert $markup")
                    throw error
                }
            }
        }
    }

    /**
     * Unlike insert, a failing row here is not logged; its exception propagates unchanged out of
     * the transaction.
     */
    override fun insertOrReplace(models: List<BubbleMarkup>) {
        delegate.transaction {
            for (markup in models) {
                delegate.insertOrReplace(
                    id = markup.id,
                    geo_data = markup.geoData,
                    bubble_id = markup.bubbleId,
                    project_id = markup.projectId,
                    created_at = markup.createdAt,
                    updated_at = markup.updatedAt,
                    device_created_at = markup.deviceCreatedAt,
                    device_updated_at = markup.deviceUpdatedAt,
                    deleted_at = markup.deletedAt
                )
            }
        }
    }

    override fun update(models: List<BubbleMarkup>) {
        delegate.transaction {
            for (markup in models) {
                // Every stored column except id is written from the model; id, passed last, names
                // the row to change.
                delegate.update(
                    geo_data = markup.geoData,
                    bubble_id = markup.bubbleId,
                    project_id = markup.projectId,
                    created_at = markup.createdAt,
                    updated_at = markup.updatedAt,
                    device_created_at = markup.deviceCreatedAt,
                    device_updated_at = markup.deviceUpdatedAt,
                    deleted_at = markup.deletedAt,
                    id = markup.id
                )
            }
        }
    }

    override fun delete(models: List<BubbleMarkup>) {
        // Example: deleting markups with ids a and b becomes a single deleteByIds([a, b]) call.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): BubbleMarkup? {
        // executeAsOneOrNull returns null when no row matches and throws if the query yields more
        // than one row.
        val markup = delegate.selectById(id).executeAsOneOrNull()
        return markup?.let { BubbleMarkupDbModelMapper.mapToModel(it) }
    }

    /**
     * Removes markups by their project_id column, without touching the bubbles they belong to.
     */
    fun deleteAllBubbleMarkupsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    fun selectActiveBubbleMarkupEntityFor(bubbleId: UUID): List<MarkupEntity> {
        val markupEntities = delegate.selectActiveMarkupEntityForBubbleMarkupByBubbleId(bubbleId).executeAsList()
        // The with block brings the mapper's extension mapToMarkupEntities into scope for the row
        // list.
        return with(BubbleMarkupDbModelMapper) { markupEntities.mapToMarkupEntities() }
    }
}
