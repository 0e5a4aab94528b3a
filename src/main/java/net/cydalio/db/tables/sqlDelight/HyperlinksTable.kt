/*
 * Stores, replaces, updates, deletes and reads hyperlink rows for the generic Table interface,
 * keyed by UUID, by passing each Hyperlink's fields to the generated HyperlinksQueries delegate.
 * Batch writes loop over the list inside one delegate transaction, while deletes and reads issue
 * single queries. Reads turn result rows into models through HyperlinksDbModelMapper: by id as the
 * general Hyperlink, by id as one of three typed lib Hyperlink variants, or by sheet as lists of
 * HyperlinkInfo per kind.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.HyperlinksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.HyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Hyperlink
import net.cydalio.models.lib.HyperlinkInfo

class HyperlinksTable(private val delegate: HyperlinksQueries) : Table<Hyperlink, UUID> {

    // Table

    override val tableName: TableName
        get() = TableName.HYPERLINKS

    // Insert

    override fun insert(models: List<Hyperlink>) {
        // One transaction covers the whole list, so a throw on any row ends the batch and the
        // transaction is not committed.
        delegate.transaction {
            models.forEach { hyperlink ->
                try {
                    delegate.insert(
                        hyperlink.projectId, hyperlink.creatorUserId, hyperlink.lastEditorUserId, hyperlink.createdAt,
                        hyperlink.updatedAt, hyperlink.deviceCreatedAt, hyperlink.deviceUpdatedAt, hyperlink.deletedAt,
                        hyperlink.id, hyperlink.description, hyperlink.positionX, hyperlink.positionY,
                        hyperlink.sheetId, hyperlink.floorplanId, hyperlink.attachmentId, hyperlink.formId
                    )
                } catch (throwable: Throwable) {
                    // The failing model is logged with the error, then rethrown so the exception
                    // leaves the transaction block instead of skipping that row.
                    Lumber.error(throwable, "HyperlinksTable#insert $hyperlink")
                    throw throwable
                }
            }
        }
    }

    /**
     * The arguments follow the same column order as insert, with id as the ninth value.
     */
    override fun insertOrReplace(models: List<Hyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.insertOrReplace(
                    hyperlink.projectId, hyperlink.creatorUserId, hyperlink.lastEditorUserId, hyperlink.createdAt,
                    hyperlink.updatedAt, hyperlink.deviceCreatedAt, hyperlink.deviceUpdatedAt, hyperlink.deletedAt,
                    hyperlink.id, hyperlink.description, hyperlink.positionX, hyperlink.positionY,
                    hyperlink.sheetId, hyperlink.floorplanId, hyperlink.attachmentId, hyperlink.formId
                )
            }
        }
    }

    // Update

    override fun update(models: List<Hyperlink>) {
        // Unlike insert, id is passed last, after formId, to match the generated update's
        // parameter order; passing it ninth would shift every argument.
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.update(
                    hyperlink.projectId, hyperlink.creatorUserId, hyperlink.lastEditorUserId, hyperlink.createdAt,
                    hyperlink.updatedAt, hyperlink.deviceCreatedAt, hyperlink.deviceUpdatedAt, hyperlink.deletedAt,
                    hyperlink.description, hyperlink.positionX, hyperlink.positionY, hyperlink.sheetId,
                    hyperlink.floorplanId, hyperlink.attachmentId, hyperlink.formId, hyperlink.id
                )
            }
        }
    }

    // Delete

    override fun delete(models: List<Hyperlink>) {
        // Only each model's id is used, so the other fields of the passed models have no effect on
        // what is deleted.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // The whole id list goes to the delegate in a single call, not one query per id.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull gives null when no row matches, and the mapper is then skipped;
     * SQLDelight throws if more than one row comes back.
     */
    override fun findById(id: UUID): Hyperlink? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let(HyperlinksDbModelMapper::mapToModel)
    }

    /**
     * This runs one delete for the project without opening its own transaction.
     */
    fun deleteAllHyperlinksIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The return type is the lib Hyperlink.Attachment, not the imported models Hyperlink, and it
     * is null when the query finds no row for the id.
     */
    fun selectActiveAttachmentHyperlink(hyperlinkId: UUID): net.cydalio.models.lib.Hyperlink.Attachment? {
        return delegate.selectActiveAttachmentHyperlink(hyperlinkId)
            .executeAsOneOrNull()
            ?.let(HyperlinksDbModelMapper::mapToAttachmentHyperlink)
    }

    fun selectActiveFloorplanHyperlink(hyperlinkId: UUID): net.cydalio.models.lib.Hyperlink.Floorplan? {
        return delegate.selectActiveFloorplanHyperlink(hyperlinkId)
            .executeAsOneOrNull()
            ?.let(HyperlinksDbModelMapper::mapToFloorplanHyperlink)
    }

    fun selectActiveFormHyperlink(hyperlinkId: UUID): net.cydalio.models.lib.Hyperlink.Form? {
        return delegate.selectActiveFormHyperlink(hyperlinkId)
            .executeAsOneOrNull()
            ?.let(HyperlinksDbModelMapper::mapToFormHyperlink)
    }

    /**
     * An empty list comes back when no rows match the sheet; each row is mapped separately into
     * HyperlinkInfo.Form.
     */
    fun selectActiveFormHyperlinks(sheetId: UUID): List<HyperlinkInfo.Form> {
        return delegate.selectActiveFormHyperlinks(sheetId)
            .executeAsList()
            .map(HyperlinksDbModelMapper::mapToFormHyperlinkInfo)
    }

    fun selectActiveAttachmentHyperlinks(sheetId: UUID): List<HyperlinkInfo.Attachment> {
        return delegate.selectActiveAttachmentHyperlinks(sheetId)
            .executeAsList()
            .map(HyperlinksDbModelMapper::mapToAttachmentHyperlinkInfo)
    }

    fun selectActiveFloorplanHyperlinks(sheetId: UUID): List<HyperlinkInfo.Floorplan> {
        return delegate.selectActiveFloorplanHyperlinks(sheetId)
            .executeAsList()
            .map(HyperlinksDbModelMapper::mapToFloorplanHyperlinkInfo)
    }
}
