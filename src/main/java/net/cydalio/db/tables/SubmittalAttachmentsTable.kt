package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.SubmittalAttachmentsQueries
import net.cydalio.db.local.Selranex_attachments
import net.cydalio.db.tables.dbModelMappers.SubmittalAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SubmittalAttachment

/**
 * Table wrapper over the SQLDelight queries for submittal attachments, keyed by UUID. Each batch
 * write runs in one transaction, so a failure on any row rolls back the whole batch.
 */
class SubmittalAttachmentsTable(private val delegate: SubmittalAttachmentsQueries) : Table<SubmittalAttachment, UUID> {
    override val tableName: TableName
        get() = TableName.SELRANEX_ATTACHMENTS

    override fun insert(models: List<SubmittalAttachment>) {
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
                                    attachment.submittalId,
                                    attachment.submittalActionId,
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
    override fun insertOrReplace(models: List<SubmittalAttachment>) {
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
                        attachment.submittalId,
                        attachment.submittalActionId,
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
    fun selectActiveSubmittalAttachmentsIn(projectId: UUID, submittalId: UUID): List<SubmittalAttachment> {
        return SubmittalAttachmentsDbModelMapper.mapToModels(
                delegate.selectActiveSubmittalAttachmentsIn(projectId, submittalId).executeAsList())
    }

    /**
     * executeAsOne expects exactly one row. An EXISTS-style query always produces one, so the
     * result is true or false, never null.
     */
    fun selectIsActiveSpecSectionPresentFor(url: String): Boolean {
        return delegate.selectExistsActiveSubmittalAttachment(url).executeAsOne()
    }

    /**
     * The id is passed last to fill the WHERE clause. An attachment with an unknown id updates
     * nothing and raises no error.
     */
    override fun update(models: List<SubmittalAttachment>) {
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
                        attachment.submittalId,
                        attachment.submittalActionId,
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

    fun deleteAllSubmittalAttachmentsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Delegates to deleteById using only the models' ids.
     */
    override fun delete(models: List<SubmittalAttachment>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun findById(id: UUID): SubmittalAttachment? {
        // Returns null when the id is absent. The mapper runs only on a found record.
        val delegateRecord: Selranex_attachments? = delegate.selectById(id).executeAsOneOrNull()
        return if (delegateRecord != null) SubmittalAttachmentsDbModelMapper.mapToModel(delegateRecord) else null
    }
}
