/*
 * Copies a Signatures row into a Signature model field by field, with no conversion.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Signatures
import net.cydalio.models.Signature

internal object SignaturesDbModelMapper : DbModelMapper<Signature, Signatures> {
    /**
     * The expression body lets Kotlin infer Signature as the return type. designation comes from
     * signer_designation, the only field whose name does not match its column.
     */
    override fun mapToModel(row: Signatures) =
        Signature(
            projectId = row.project_id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at,
            id = row.id,
            fileUrl = row.file_url,
            signingAs = row.signing_as,
            designation = row.signer_designation,
            signatureString = row.signature_string

        )
}
