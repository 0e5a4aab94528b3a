/*
 * Row factory for the select-by-external-code query that builds a Hilti_qr_codes by passing the
 * twelve decoded column values straight to its constructor.
 */
package net.cydalio.db.db

import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia
import org.joda.time.DateTime
import java.util.UUID

private object SelectByExternalQRCodeCreator :
    Function12<UUID, String, BelmeTia.EntityType, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime,
        DateTime, DateTime?, Hilti_qr_codes> {
  /**
   * Arguments go by position, so this order must stay in step with both the mapper's column order
   * and the Hilti_qr_codes constructor.
   */
  override operator fun invoke(
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    x: Long,
    y: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
  ): Hilti_qr_codes = Hilti_qr_codes(
      id,
      external_qr_code_id,
      entity_type,
      entity_id,
      project_id,
      x,
      y,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
  )
}
