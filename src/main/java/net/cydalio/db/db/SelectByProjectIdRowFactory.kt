/*
 * Collects twelve decoded column values into one row object, so that a project query can return
 * full rows rather than a custom type.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia

import org.joda.time.DateTime

/**
 * The type parameters list the same twelve values, in the same order, as the mapper a cursor
 * mapper expects, and the row object is the result.
 */
internal object SelectByProjectIdRowFactory : Function12<UUID, String, BelmeTia.EntityType, UUID,
               UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?,
               Hilti_qr_codes> {
  /**
   * Every argument is forwarded to the constructor in its position; nullable timestamps stay null.
   */
  override fun invoke(
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id_: UUID,
    dirty: Long,
    deleted: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): Hilti_qr_codes =  Hilti_qr_codes(id, external_qr_code_id, entity_type, entity_id,
      project_id_, dirty, deleted, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at)
}
