package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Signatures
import net.cydalio.models.Signature

/**
 * Columns are passed positionally, so their order must match the Signature constructor parameters.
 */
object SignaturesDbModelMapper : DbModelMapper<Signature, Signatures> {
    override fun Signatures.mapToModel() = Signature(id, file_url, signing_as, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
    deviceUpdatedAt = device_updated_at,
    deletedAt = deleted_at,)
}
