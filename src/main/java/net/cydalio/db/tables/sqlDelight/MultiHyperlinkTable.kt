/*
 * Adapts the generated MultiHyperlinksQueries to the generic Table contract for MultiHyperlink
 * rows keyed by UUID, and adds project- and sheet-scoped helpers. Each batch write loops over the
 * list inside one delegate transaction, so a failing row aborts the whole batch. Deletes all go
 * through lists of ids, and reads turn generated rows into models through
 * MultiHyperlinkDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.MultiHyperlinksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.MultiHyperlinkDbModelMapper
import net.cydalio.models.MultiHyperlink
import java.util.UUID

class MultiHyperlinkTable(private val delegate: MultiHyperlinksQueries) :
    Table<MultiHyperlink, UUID> {

    override val tableName get() = TableName.MULTI_HYPERLINKS

    /**
     * Each model becomes one insert call with its twelve columns. The id sits between deletedAt
     * and positionX because the arguments are positional and must follow the generated query's
     * parameter order.
     */
    override fun insert(models: List<MultiHyperlink>) = delegate.transaction {
        models.forEach {
            delegate.insert(
                it.projectId,
                it.creatorUserId,
                it.lastEditorUserId,
                it.createdAt,
                it.updatedAt,
                it.deviceCreatedAt,
                it.deviceUpdatedAt,
                it.deletedAt,
                it.id,
                it.positionX,
                it.positionY,
                it.sheetId
            )
        }
    }

    override fun insertOrReplace(models: List<MultiHyperlink>) = delegate.transaction {
        models.forEach {
            delegate.insertOrReplace(
                it.projectId,
                it.creatorUserId,
                it.lastEditorUserId,
                it.createdAt,
                it.updatedAt,
                it.deviceCreatedAt,
                it.deviceUpdatedAt,
                it.deletedAt,
                it.id,
                it.positionX,
                it.positionY,
                it.sheetId
            )
        }
    }

    /**
     * Unlike insert, id is passed last here, matching the update query's parameter order. Moving
     * it would shift every other positional argument into the wrong column.
     */
    override fun update(models: List<MultiHyperlink>) = delegate.transaction {
        models.forEach {
            delegate.update(
                it.projectId,
                it.creatorUserId,
                it.lastEditorUserId,
                it.createdAt,
                it.updatedAt,
                it.deviceCreatedAt,
                it.deviceUpdatedAt,
                it.deletedAt,
                it.positionX,
                it.positionY,
                it.sheetId,
                it.id
            )
        }
    }

    /**
     * Deletion needs only the ids, so the models are reduced to their ids and removal always goes
     * through deleteById.
     */
    override fun delete(models: List<MultiHyperlink>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): MultiHyperlink? {
        // Returns null when no row matches. executeAsOneOrNull throws if the query yields more
        // than one row.
        return delegate.selectById(id).executeAsOneOrNull()?.let { MultiHyperlinkDbModelMapper.mapToModel(it) }
    }

    fun deleteAllMultiHyperlinksIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveMultiHyperlinksFor(sheetId: UUID) : List<MultiHyperlink> {
        // The whole result list is mapped in one mapper call. A sheet with no matching rows gives
        // an empty list.
        return MultiHyperlinkDbModelMapper.mapToModels(delegate.selectActiveMultiHyperlinkBySheetId(sheetId).executeAsList())
    }

    fun selectActiveMultiHyperlinkById(multiHyperlinkId: UUID) : MultiHyperlink? {
        return delegate.selectActiveMultiHyperlinkById(multiHyperlinkId).executeAsOneOrNull()
            ?.let { MultiHyperlinkDbModelMapper.mapToModel(it) }
    }
}
