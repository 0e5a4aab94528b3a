package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.SelranexAttachmentsQueries
import net.cydalio.db.local.Selranex_attachments
import net.cydalio.db.tables.dbModelMappers.SelranexAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SelranexAttachment

/**
 * Table wrapper over the SQLDelight queries for selranex attachments, keyed by UUID. Each batch
 * write runs in one transaction, so a failure on any row rolls back the whole batch.
 */
class SelranexAttachmentsTable(private val delegate: SelranexAttachmentsQueries) : Table<SelranexAttachment, UUID> {
    override val tableInsignia: TableInsignia
        get() = TableInsignia.SELRANEX_ATTACHMENTS

    override fun insert(models: List<SelranexAttachment>) {
        delegate.transaction {
            models
                    .forEach { attachment ->
                        try {
                            // The positional arguments must match the column order of the
                            // generated insert. insert, insertOrReplace and update all list the
                            // same fields and must be edited together.
                            delegate.insert(attachment.id,
                                    attachment.creatorUserId,
                                    attachment.lastEditorUserId,
                                    attachment.projectId,
                                    attachment.createdAt,
                                    attachment.updatedAt,
                                    attachment.deviceCreatedAt,
                                    attachment.deviceUpdatedAt,
                                    attachment.deletedAt,
                                    attachment.selranexId,
                                    attachment.selranexActionId,
                                    attachment.attachmentId,
                                    attachment.name,
                                    attachment.kind,
                                    attachment.originalUrl,
                                    attachment.fileUrl,
                                    attachment.thumbUrl,
                                    attachment.fileSize,
                                    attachment.flattenedFileUrl
                            )
                        } catch (error: Throwable) {
                            // The offending attachment is logged, then the error is rethrown.
                            // Without the rethrow the transaction would commit a partial batch.
                            Lumber.logger.e(error, "SelranexAttachmentsTable#insert $attachment")
                            throw error
                        }
                    }
        }
    }

    /**
     * An attachment whose id already exists overwrites the stored row rather than raising a
     * conflict.
     */
    override fun insertOrReplace(models: List<SelranexAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insertOrReplace(attachment.id,
                        attachment.creatorUserId,
                        attachment.lastEditorUserId,
                        attachment.projectId,
                        attachment.createdAt,
                        attachment.updatedAt,
                        attachment.deviceCreatedAt,
                        attachment.deviceUpdatedAt,
                        attachment.deletedAt,
                        attachment.selranexId,
                        attachment.selranexActionId,
                        attachment.attachmentId,
                        attachment.name,
                        attachment.kind,
                        attachment.originalUrl,
                        attachment.fileUrl,
                        attachment.thumbUrl,
                        attachment.fileSize,
                        attachment.flattenedFileUrl
                )
            }
        }
    }

    /**
     * The whole result is read at once with executeAsList and mapped to models. An empty list
     * means no matching rows.
     */
    fun selectActiveSelranexAttachmentsIn(projectId: UUID, selranexId: UUID): List<SelranexAttachment> {
        return SelranexAttachmentsDbModelMapper.mapToModels(
                delegate.selectActiveSelranexAttachmentsIn(projectId, selranexId).executeAsList())
    }

    /**
     * executeAsOne expects exactly one row. An EXISTS-style query always produces one, so the
     * result is true or false, never null.
     */
    fun selectIsActiveSpecSectionPresentFor(url: String): Boolean {
        return delegate.selectExistsActiveSelranexAttachment(url).executeAsOne()
    }

    /**
     * The id is passed last to fill the WHERE clause. An attachment with an unknown id updates
     * nothing and raises no error.
     */
    override fun update(models: List<SelranexAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.update(attachment.creatorUserId,
                        attachment.lastEditorUserId,
                        attachment.projectId,
                        attachment.createdAt,
                        attachment.updatedAt,
                        attachment.deviceCreatedAt,
                        attachment.deviceUpdatedAt,
                        attachment.deletedAt,
                        attachment.selranexId,
                        attachment.selranexActionId,
                        attachment.attachmentId,
                        attachment.name,
                        attachment.kind,
                        attachment.originalUrl,
                        attachment.fileUrl,
                        attachment.thumbUrl,
                        attachment.fileSize,
                        attachment.flattenedFileUrl,
                        attachment.id
                )
            }
        }
    }

    fun deleteAllSelranexAttachmentsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Delegates to deleteById using only the models' ids.
     */
    override fun delete(models: List<SelranexAttachment>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun findById(id: UUID): SelranexAttachment? {
        // Returns null when the id is absent. The mapper runs only on a found record.
        val delegateRecord: Selranex_attachments? = delegate.selectById(id).executeAsOneOrNull()
        return if (delegateRecord != null) SelranexAttachmentsDbModelMapper.mapToModel(delegateRecord) else null
    }
}
