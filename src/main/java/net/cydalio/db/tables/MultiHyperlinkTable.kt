/*
 * Wraps the MultiHyperlinks queries as a table of MultiHyperlink models keyed by UUID. Reads run a
 * query and turn each row into a model through MultiHyperlinkDbModelMapper. Batch writes run one
 * query per model inside a single delegate transaction. Deletes by model reduce the models to
 * their ids before delegating.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.MultiHyperlinksQueries
import net.cydalio.db.tables.dbModelMappers.MultiHyperlinkDbModelMapper
import net.cydalio.models.MultiHyperlink

class MultiHyperlinkTable(
    internal val delegate: MultiHyperlinksQueries
) : net.cydalio.db.tables.Table<MultiHyperlink, UUID> {
    override val tableName: TableName
        get() = net.cydalio.db.tables.TableName.MULTI_HYPERLINKS

    /**
     * executeAsOneOrNull gives null when no row matches, so the mapper runs only on a found row;
     * it throws if the query yields more than one row.
     */
    override fun findById(id: UUID): net.cydalio.models.MultiHyperlink? =
        delegate.selectById(id).executeAsOneOrNull()?.let { MultiHyperlinkDbModelMapper.mapToModel(it) }

    /**
     * Same pattern as findById but uses the delegate's active-row query; the result is null when
     * that query returns no row.
     */
    fun selectActiveMultiHyperlinkById(multiHyperlinkId: UUID): MultiHyperlink? =
        delegate.selectActiveMultiHyperlinkById(multiHyperlinkId).executeAsOneOrNull()
            ?.let { MultiHyperlinkDbModelMapper.mapToModel(it) }

    /**
     * The whole result list goes to the mapper at once; a sheet with no matching rows gives an
     * empty list.
     */
    fun selectActiveMultiHyperlinksFor(sheetId: UUID): List<net.cydalio.models.MultiHyperlink> =
        MultiHyperlinkDbModelMapper.mapToModels(
            delegate
                .selectActiveMultiHyperlinkBySheetId(sheetId)
                .executeAsList()
        )

    /**
     * One transaction covers the whole list, so if any insert throws, the rows already written for
     * this call are rolled back; an empty list opens a transaction that writes nothing.
     */
    override fun insert(models: List<MultiHyperlink>) = delegate.transaction {
        for (hyperlink in models) {
            with(hyperlink) {
                delegate.insert(
                    projectId = projectId,
                    creatorUserId = creatorUserId,
                    lastEditorUserId = lastEditorUserId,
                    createdAt = createdAt,
                    updatedAt = updatedAt,
                    deviceCreatedAt = deviceCreatedAt,
                    deviceUpdatedAt = deviceUpdatedAt,
                    deletedAt = deletedAt,
                    id = id,
                    positionX = positionX,
                    positionY = positionY,
                    sheetId = sheetId
                )
            }
        }
    }

    /**
     * Same single-transaction loop as insert, but each row goes through the delegate's
     * insertOrReplace query.
     */
    override fun insertOrReplace(models: List<MultiHyperlink>) = delegate.transaction {
        for (hyperlink in models) {
            with(hyperlink) {
                delegate.insertOrReplace(
                    projectId = projectId,
                    creatorUserId = creatorUserId,
                    lastEditorUserId = lastEditorUserId,
                    createdAt = createdAt,
                    updatedAt = updatedAt,
                    deviceCreatedAt = deviceCreatedAt,
                    deviceUpdatedAt = deviceUpdatedAt,
                    deletedAt = deletedAt,
                    id = id,
                    positionX = positionX,
                    positionY = positionY,
                    sheetId = sheetId
                )
            }
        }
    }

    /**
     * A single query run outside any transaction here, and not tied to sheetId.
     */
    fun deleteAllMultiHyperlinksIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Rows are matched by id, which is passed last while every other column is passed as a new
     * value; arguments are named, so their order does not matter.
     */
    override fun update(models: List<MultiHyperlink>) = delegate.transaction {
        for (hyperlink in models) {
            with(hyperlink) {
                delegate.update(
                    projectId = projectId,
                    creatorUserId = creatorUserId,
                    lastEditorUserId = lastEditorUserId,
                    createdAt = createdAt,
                    updatedAt = updatedAt,
                    deviceCreatedAt = deviceCreatedAt,
                    deviceUpdatedAt = deviceUpdatedAt,
                    deletedAt = deletedAt,
                    positionX = positionX,
                    positionY = positionY,
                    sheetId = sheetId,
                    id = id
                )
            }
        }
    }

    /**
     * Only each model's id is used, so a model's other fields have no effect on which rows go.
     */
    override fun delete(models: List<MultiHyperlink>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

}
