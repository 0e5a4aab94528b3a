/*
 * Stores and reads RFI attachment records through the generated RfiAttachmentsQueries delegate,
 * and turns query rows back into RfiAttachment models with RfiAttachmentsDbModelMapper. The
 * single-model insert, update and insertOrReplace defer to the Table interface's defaults. The
 * list versions send each model's fields to the delegate one row at a time inside a delegate
 * transaction. Deletes reduce models to their ids. The extra selectors hand filtering to the named
 * queries and only map the rows they return.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.models.lib.PhotoLink
import java.util.UUID
import net.cydalio.db.local.RfiAttachmentsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfiAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiAttachment

/**
 * The only state is the delegate, so any number of instances over the same queries object act on
 * the same table.
 */
class RfiAttachmentsTable(private val delegate: RfiAttachmentsQueries) : Table<RfiAttachment, UUID> {

    override val tableName: TableName get() = TableName.RFI_ATTACHMENTS

    /**
     * These three overrides add nothing and call the Table interface's default bodies.
     */
    override fun insert(model: RfiAttachment) = super.insert(model)

    override fun update(model: RfiAttachment) = super.update(model)

    override fun insertOrReplace(model: RfiAttachment) = super.insertOrReplace(model)

    override fun insert(models: List<RfiAttachment>) {
        // Passing noEnclosing = false lets this batch run inside a transaction the caller already
        // has open, instead of requiring a fresh one.
        delegate.transaction(noEnclosing = false) {
            models.forEach { rfiAttachment ->
                try {
                    // Every column is passed by name. A new column has to be added here, in
                    // insertOrReplace and in update, or those paths will drift apart.
                    delegate.insert(
                        id = rfiAttachment.id,
                        rfi_id = rfiAttachment.rfiId,
                        name = rfiAttachment.name,
                        kind = rfiAttachment.kind,
                        original_url = rfiAttachment.originalUrl,
                        file_url = rfiAttachment.fileUrl,
                        thumb_url = rfiAttachment.thumbUrl,
                        file_size = rfiAttachment.fileSize,
                        creator_user_id = rfiAttachment.creatorUserId,
                        last_editor_user_id = rfiAttachment.lastEditorUserId,
                        device_created_at = rfiAttachment.deviceCreatedAt,
                        device_updated_at = rfiAttachment.deviceUpdatedAt,
                        deleted_at = rfiAttachment.deletedAt,
                        created_at = rfiAttachment.createdAt,
                        updated_at = rfiAttachment.updatedAt,
                        project_id = rfiAttachment.projectId,
                        fw_object_id = rfiAttachment.fwObjectId,
                        attached_to = rfiAttachment.attachedTo,
                        attachment_id = rfiAttachment.attachmentId
                    )
                } catch (error: Throwable) {
                    // The failing model is logged in full, so the log shows which row in the batch
                    // broke.
                    Lumber.a(error, "RfiAttachmentsTable#insert $rfiAttachment")
                    // Rethrowing ends the loop at the first bad model and lets the surrounding
                    // transaction see the failure, so rows already inserted in this batch are not
                    // kept.
                    throw error
                }
            }
        }
    }

    /**
     * Unlike insert, there is no per-row catch here, so a failure propagates without the model
     * being logged.
     */
    override fun insertOrReplace(models: List<RfiAttachment>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach { rfiAttachment ->
                delegate.insertOrReplace(
                    id = rfiAttachment.id,
                    rfi_id = rfiAttachment.rfiId,
                    name = rfiAttachment.name,
                    kind = rfiAttachment.kind,
                    original_url = rfiAttachment.originalUrl,
                    file_url = rfiAttachment.fileUrl,
                    thumb_url = rfiAttachment.thumbUrl,
                    file_size = rfiAttachment.fileSize,
                    creator_user_id = rfiAttachment.creatorUserId,
                    last_editor_user_id = rfiAttachment.lastEditorUserId,
                    device_created_at = rfiAttachment.deviceCreatedAt,
                    device_updated_at = rfiAttachment.deviceUpdatedAt,
                    deleted_at = rfiAttachment.deletedAt,
                    created_at = rfiAttachment.createdAt,
                    updated_at = rfiAttachment.updatedAt,
                    project_id = rfiAttachment.projectId,
                    fw_object_id = rfiAttachment.fwObjectId,
                    attached_to = rfiAttachment.attachedTo,
                    attachment_id = rfiAttachment.attachmentId
                )
            }
        }
    }

    override fun update(models: List<RfiAttachment>) {
        // This uses the transaction defaults rather than passing noEnclosing explicitly as the two
        // methods above do.
        delegate.transaction {
            models.forEach {
                // The id is passed last to match its place in the statement. The other values
                // overwrite the columns of that row.
                delegate.update(
                    rfi_id = it.rfiId,
                    name = it.name,
                    kind = it.kind,
                    original_url = it.originalUrl,
                    file_url = it.fileUrl,
                    thumb_url = it.thumbUrl,
                    file_size = it.fileSize,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    project_id = it.projectId,
                    fw_object_id = it.fwObjectId,
                    attached_to = it.attachedTo,
                    attachment_id = it.attachmentId,
                    id = it.id
                )
            }
        }
    }

    /**
     * Only ids matter for deletion, so the models' other fields are ignored. An empty list reaches
     * deleteByIds as an empty id list.
     */
    override fun delete(models: List<RfiAttachment>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // All ids go to one statement rather than one call per id.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RfiAttachment? {
        // executeAsOneOrNull gives null when no row matches and throws if the query returns more
        // than one row.
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RfiAttachmentsDbModelMapper.mapToModel(it) }
    }

    /**
     * "Active" is decided entirely by the query. This method only maps the returned rows.
     */
    fun selectActiveRfiAttachmentsIn(rfiId: UUID): List<RfiAttachment> {
        return RfiAttachmentsDbModelMapper.mapToModels(
            delegate.selectActiveRfiAttachmentsIn(rfiId)
                .executeAsList()
        )
    }

    fun selectActiveMediaRfiAttachmentsIn(rfiId: UUID, attachmentId: UUID): List<RfiAttachment> {
        // The arguments are positional, and the query takes attachmentId before rfiId, the reverse
        // of this method's own parameters.
        return RfiAttachmentsDbModelMapper.mapToModels(
            delegate.selectActiveMediaRfiAttachmentsIn(attachmentId, rfiId)
                .executeAsList()
        )
    }

    /**
     * executeAsOne expects the exists query to yield exactly one row. A null fileUrl is passed
     * through to the query unchanged.
     */
    fun selectIsActiveRfiAttachmentPresent(fileUrl: String?): Boolean =
        delegate.selectExistsActiveRfiAttachment(fileUrl).executeAsOne()

    /**
     * This removes every attachment row for the project regardless of its deleted_at value, as far
     * as this call shows.
     */
    fun deleteAllRfiAttachmentsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Like findById, but it goes through the active-only query, so a row it filters out yields
     * null.
     */
    fun selectActiveRfiAttachment(id: UUID): RfiAttachment? =
        delegate.selectActiveRfiAttachment(id).executeAsOneOrNull()?.let { RfiAttachmentsDbModelMapper.mapToModel(it) }

    /**
     * with(RfiAttachmentsDbModelMapper) brings the mapper's mapToRfiPhotoLink extension into scope
     * for each joined row.
     */
    fun selectComponentsForPhotoLinkToRfiByAttachmentId(attachmentId: UUID): List<PhotoLink.RfiLink> =
        delegate.selectComponentsForPhotoLinkToRfiByAttachmentId(attachmentId).executeAsList()
            .map { with(RfiAttachmentsDbModelMapper) { it.mapToRfiPhotoLink() } }
}
