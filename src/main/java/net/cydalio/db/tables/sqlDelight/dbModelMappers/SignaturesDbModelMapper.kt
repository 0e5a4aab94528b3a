/*
 * Converts a Signatures database row into the Signature model. Every column, including the signer
 * designation and signature string, is copied by name without change.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Signatures
import net.cydalio.models.Signature

object SignaturesDbModelMapper : DbModelMapper<Signature, Signatures> {
    /**
     * Named arguments keep this mapping correct even if the constructor's parameter order changes.
     */
    override fun Signatures.mapToModel() = Signature(id = id, fileUrl = file_url, signingAs = signing_as, projectId = project_id, creatorUserId = creator_user_id, lastEditorUserId = last_editor_user_id, createdAt = created_at, updatedAt = updated_at, deviceCreatedAt = device_created_at, deviceUpdatedAt = device_updated_at, deletedAt = deleted_at,
    signerDesignation = signer_designation,
    signatureString = signature_string,)
}
