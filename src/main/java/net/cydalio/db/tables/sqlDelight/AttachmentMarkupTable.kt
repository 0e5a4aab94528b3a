/*
 * Stores and reads attachment markup rows through the generated AttachmentMarkupQueries and
 * fulfils the UUID-keyed Table contract. Reads turn raw rows into AttachmentMarkup models or
 * MarkupEntity values via AttachmentMarkupDbModelMapper. Batch writes run every row of a list
 * inside one delegate transaction, so an exception partway rolls the whole batch back. Model
 * deletes reduce to deleteById.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.AttachmentMarkupQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.AttachmentMarkupDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

class AttachmentMarkupTable(private val delegate: AttachmentMarkupQueries) : Table<AttachmentMarkup, UUID> {

    override val tableName: TableName
        get() = TableName.ATTACHMENT_MARKUPS

    fun deleteAllAttachmentMarkupsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns null when no row has this id. A found row is passed through the mapper, not returned
     * raw.
     */
    override fun findById(id: UUID): AttachmentMarkup? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { AttachmentMarkupDbModelMapper.mapToModel(it) }
    }

    /**
     * The whole row list is converted by one call to the mapper's mapToMarkupEntities extension,
     * which is only in scope inside the with block.
     */
    fun selectActiveAttachmentMarkupInfoFor(markupableId: UUID): List<MarkupEntity> {
        return with(AttachmentMarkupDbModelMapper) { (delegate.selectActiveAttachmentMarkupByMarkupableId(markupableId).executeAsList()).mapToMarkupEntities() }
    }

    /**
     * Arguments are positional, so their order must match the generated update signature, which
     * takes id last. Several are UUIDs, so a swapped pair would still compile and write the wrong
     * columns.
     */
    override fun update(models: List<AttachmentMarkup>) {
        delegate.transaction {
            for (markup in models) {
                delegate.update(markup.geoData,
                        markup.markupableId,
                        markup.markupableType,
                        markup.lastEditorUserId,
                        markup.creatorUserId,
                        markup.projectId,
                        markup.createdAt,
                        markup.updatedAt,
                        markup.deviceCreatedAt,
                        markup.deviceUpdatedAt,
                        markup.deletedAt,
                        markup.id)
            }
        }
    }

    /**
     * The argument order differs from update (id first, editor and creator before the markupable
     * fields) because it follows the generated insertOrReplace signature.
     */
    override fun insertOrReplace(models: List<AttachmentMarkup>) {
        delegate.transaction {
            for (markup in models) {
                delegate.insertOrReplace(markup.id,
                        markup.geoData,
                        markup.lastEditorUserId,
                        markup.creatorUserId,
                        markup.markupableId,
                        markup.markupableType,
                        markup.projectId,
                        markup.createdAt,
                        markup.updatedAt,
                        markup.deviceCreatedAt,
                        markup.deviceUpdatedAt,
                        markup.deletedAt)
            }
        }
    }

    override fun insert(models: List<AttachmentMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                try {
                    delegate.insert(markup.id,
                            markup.geoData,
                            markup.lastEditorUserId,
                            markup.creatorUserId,
                            markup.markupableId,
                            markup.markupableType,
                            markup.projectId,
                            markup.createdAt,
                            markup.updatedAt,
                            markup.deviceCreatedAt,
                            markup.deviceUpdatedAt,
                            markup.deletedAt)
                } catch (e: Throwable) {
                    Lumber.e(e, "AttachmentMarkupsTable#insert $markup")
                    throw e
                }
            }
        }
    }

    override fun delete(models: List<AttachmentMarkup>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOne throws rather than returning null if the count query yields no row.
     */
    fun countMarkupsFor(markupableId: UUID): Long =
        delegate.countMarkupsByMarkupableId(markupableId).executeAsOne()
}
