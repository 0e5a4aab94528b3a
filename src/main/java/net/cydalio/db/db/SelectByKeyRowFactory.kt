/*
 * Builds a table row object from twelve column values that are already decoded, passing each
 * argument to the constructor unchanged and in the order received.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia

import org.joda.time.DateTime

/**
 * Its Function12 type matches the mapper that a cursor mapper takes, so this object can be handed
 * over as that mapper to get whole rows.
 */
internal object SelectByKeyRowFactory : Function12<UUID, String, BelmeTia.EntityType, UUID, UUID,
               Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, Hilti_qr_codes> {
  /**
   * Nullable timestamps stay null; nothing is checked or converted here.
   */
  override fun invoke(
    id: UUID,
    external_qr_code_id_: String,
    entity_type_: BelmeTia.EntityType,
    entity_id_: UUID,
    project_id: UUID,
    dirty: Long,
    deleted: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): Hilti_qr_codes =  Hilti_qr_codes(id, external_qr_code_id_, entity_type_, entity_id_,
      project_id, dirty, deleted, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at)
}
