package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Hyperlinks
import org.joda.time.DateTime

/**
 * Builds a Hyperlinks row from the 16 values produced by SelectByIdCursorMapper, keeping the same
 * argument order.
 */
internal object SelectByIdMapper : Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime,
    DateTime, DateTime?, UUID, String?, Int?, Int?, UUID, UUID?, UUID?, UUID?, Hyperlinks> {
  /**
   * Arguments are forwarded positionally, so several same-typed neighbours can be swapped without
   * a compile error.
   */
  override operator fun invoke(
    project_id: UUID,
    project_org_id_hash: Long,
    project_project_id_hash: Long,
    project_created_at: DateTime?,
    project_updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_deleted_at: DateTime?,
    id_: UUID,
    title: String?,
    x_position: Int?,
    y_position: Int?,
    sheet_id: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    document_id: UUID?
  ): Hyperlinks = Hyperlinks(
    project_id,
    project_org_id_hash,
    project_project_id_hash,
    project_created_at,
    project_updated_at,
    device_created_at,
    device_updated_at,
    project_deleted_at,
    id_,
    title,
    x_position,
    y_position,
    sheet_id,
    floorplan_id,
    attachment_id,
    document_id
  )
}
