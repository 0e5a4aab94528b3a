package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia

/**
 * Maps stored QR code rows into BelmeTia models one column to one field, with no conversion, so
 * values keep the types the generated row class gives them.
 */
object BelmeTiaCodeDbModelMapper : DbModelMapper<BelmeTia, Hilti_qr_codes> {
    override fun Hilti_qr_codes.mapToModel(): BelmeTia = BelmeTia(
        id = this.id,
        externalQRCodeId = this.external_qr_code_id,
        entityType = this.entity_type,
        entityId = this.entity_id,
        projectId = this.project_id,
        creatorUserId = this.creator_user_id,
        lastEditorUserId = this.last_editor_user_id,
        createdAt = this.created_at,
        deletedAt = this.deleted_at,
        deviceCreatedAt = this.device_created_at,
        deviceUpdatedAt = this.device_updated_at,
        updatedAt = this.updated_at
    )
}
