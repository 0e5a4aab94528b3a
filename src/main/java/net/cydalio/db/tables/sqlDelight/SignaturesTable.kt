/*
 * Stores Signature models in local storage through the generated SignaturesQueries. Every batch
 * write loops over its list inside a single delegate.transaction, so a throw on any row aborts the
 * whole batch and rolls back the rows already written in it. Deletes go straight to single queries
 * by id list, by project or for all rows. findById turns a stored row back into a Signature
 * through SignaturesDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.SignaturesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.SignaturesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Signature
import java.util.UUID

/**
 * A Table keyed by each Signature's UUID id. The class keeps no state beyond the delegate, and all
 * storage work is handed to it.
 */
class SignaturesTable(
    private val delegate: SignaturesQueries
) : Table<Signature, UUID> {
    /**
     * Removes every signature row for one project in a single statement, without reading or
     * mapping the rows first.
     */
    fun deleteAllSignaturesIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun insert(models: List<Signature>) {

        delegate.transaction {
            models.forEach {
                // On any failure the model being written is logged and the same throwable is
                // rethrown, so the transaction still aborts. An empty list opens and closes the
                // transaction with no writes.
                try {
                        delegate.insert(
                        project_id = it.projectId,
                        creator_user_id = it.creatorUserId,
                        last_editor_user_id = it.lastEditorUserId,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        deleted_at = it.deletedAt,
                        id = it.id,
                        file_url = it.fileUrl,
                        signing_as = it.signingAs,
                        signer_designation = it.signerDesignation,
                        signature_string = it.signatureString
                    )
                } catch (e: Throwable) {
                    Lumber.log(e, "SignaturesTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<Signature>) {
        delegate.transaction {
            models.asSequence().forEach {
                // Writes the same columns as insert, but through the insertOrReplace query and
                // with no logging, so a failing row propagates its throwable unrecorded.
                delegate.insertOrReplace(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    id = it.id,
                    file_url = it.fileUrl,
                    signing_as = it.signingAs,
                    signer_designation = it.signerDesignation,
                    signature_string = it.signatureString
                )
            }
        }
    }

    override fun update(models: List<Signature>) {
        delegate.transaction {
            models.forEach {
                // Every column, id included, is passed by name, so id coming last here does not
                // change which parameter it binds to.
                delegate.update(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    file_url = it.fileUrl,
                    signing_as = it.signingAs,
                    signer_designation = it.signerDesignation,
                    signature_string = it.signatureString,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<Signature>) {
        // Only the ids are used; all other fields of each model are ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull yields null when no row matches and throws when more than one does. A
     * null skips the mapper and is returned as is.
     */
    override fun findById(id: UUID): Signature? =
        delegate.selectById(id).executeAsOneOrNull()?.let { SignaturesDbModelMapper.mapToModel(it) }

    /**
     * Identifies this table as SIGNATURES wherever a TableName is used.
     */
    override val tableName: TableName
        get() = TableName.SIGNATURES
}
