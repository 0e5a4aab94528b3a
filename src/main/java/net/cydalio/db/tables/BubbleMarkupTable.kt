/*
 * Stores BubbleMarkup rows through the generated BubbleMarkupQueries and turns query rows back
 * into models with BubbleMarkupDbModelMapper. Each batch write (insert, insertOrReplace, update)
 * runs its whole list inside one delegate transaction, so an exception from any row undoes the
 * rows written before it. Deletes go straight to the queries.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.BubbleMarkupQueries
import net.cydalio.db.tables.dbModelMappers.BubbleMarkupDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity

class BubbleMarkupTable(
    private val delegate: BubbleMarkupQueries
) : Table<BubbleMarkup, UUID> {

    fun deleteAllBubbleMarkupsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Returns only the rows the query selects as active for this bubble, already mapped to
     * MarkupEntity; an empty result gives an empty list.
     */
    fun selectActiveBubbleMarkupEntityFor(bubbleId: UUID): List<MarkupEntity> {
        return delegate
            .selectActiveMarkupEntityForBubbleMarkupByBubbleId(bubbleId)
            .executeAsList()
            .let { BubbleMarkupDbModelMapper.mapToMarkupEntities(it) }
    }

    /**
     * Yields null when no row has this id, because executeAsOneOrNull returns null and the safe
     * call skips the mapper.
     */
    override fun findById(id: UUID): BubbleMarkup? =
        delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { BubbleMarkupDbModelMapper.mapToModel(it) }

    override fun insert(models: List<BubbleMarkup>) =
        delegate.transaction {
            models.forEach { markup ->
                try {
                    delegate.insert(
                        markup.id,
                        markup.geoData,
                        markup.bubbleId,
                        markup.projectId,
                        markup.createdAt,
                        markup.updatedAt,
                        markup.deviceCreatedAt,
                        markup.deviceUpdatedAt,
                        markup.deletedAt
                    )
                } catch (e: Throwable) {
                    // Logs the failing markup before rethrowing, so the log shows which row broke
                    // the batch.
                    Lumber.e(e, "BubbleMarkupsTable#insert $markup")
                    // Rethrowing lets the exception leave the transaction block, which rolls back
                    // the earlier inserts instead of committing a partial list.
                    throw e
                }
            }
        }

    override fun insertOrReplace(models: List<BubbleMarkup>) =
        delegate.transaction {
            models.forEach { markup ->
                delegate.insertOrReplace(
                    markup.id,
                    markup.geoData,
                    markup.bubbleId,
                    markup.projectId,
                    markup.createdAt,
                    markup.updatedAt,
                    markup.deviceCreatedAt,
                    markup.deviceUpdatedAt,
                    markup.deletedAt
                )
            }
        }

    override fun update(models: List<BubbleMarkup>) =
        delegate.transaction {
            // Each row is matched by id, which the update query takes as its last argument after
            // the new column values.
            models.forEach { markup ->
                delegate.update(
                    markup.geoData,
                    markup.bubbleId,
                    markup.projectId,
                    markup.createdAt,
                    markup.updatedAt,
                    markup.deviceCreatedAt,
                    markup.deviceUpdatedAt,
                    markup.deletedAt,
                    markup.id
                )
            }
        }

    /**
     * Only the ids are used, so the other fields of the passed models do not matter here.
     */
    override fun delete(models: List<BubbleMarkup>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    override val tableName: TableName = TableName.BUBBLE_MARKUPS
}
