/*
 * Serves as the default mapper for the task and project query, packing its twelve decoded column
 * values into one row object without changing any of them.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia

import org.joda.time.DateTime

/**
 * Its twelve input types line up with the mapper parameter of a cursor mapper, with created,
 * updated and deleted times nullable and both device times required.
 */
internal object SelectByTaskIdAndProjectIdRowFactory : Function12<UUID, String, BelmeTia.EntityType,
               UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?,
               Hilti_qr_codes> {
  /**
   * Arguments go to the constructor in the order received, so that order must match the
   * constructor's.
   */
  override fun invoke(
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id_: UUID,
    project_id_: UUID,
    dirty: Long,
    deleted: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): Hilti_qr_codes =  Hilti_qr_codes(id, external_qr_code_id, entity_type, entity_id_,
      project_id_, dirty, deleted, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at)
}
