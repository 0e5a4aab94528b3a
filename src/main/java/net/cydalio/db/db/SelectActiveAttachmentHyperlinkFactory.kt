/*
 * Builds a SelectActiveAttachmentHyperlink from twenty-two column values by passing each argument
 * through unchanged and in the same order. Its parameter types match the mapper function that
 * SelectActiveAttachmentHyperlinkMapper expects, so this object can serve as that mapper.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveAttachmentHyperlink
import org.joda.time.DateTime

/**
 * The values reach the constructor by position, so the parameter order must stay in step with it.
 * Here attachment_id is a non-null UUID, unlike the nullable slot that the sheet-wide attachment
 * mapper passes.
 */
private object SelectActiveAttachmentHyperlinkFactory : Function22<UUID, Long, Long, DateTime?, DateTime?, DateTime,
    DateTime, DateTime?, UUID, String?, Int?, Int?, UUID, UUID?, UUID, UUID?, String?, String?, String?, String?,
    String?, String?, SelectActiveAttachmentHyperlink> {
  override fun invoke(
    project_id: UUID,
    column1: Long,
    column2: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id_: UUID,
    column9: String?,
    column10: Int?,
    column11: Int?,
    sheet_id: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID,
    form_id: UUID?,
    column16: String?,
    column17: String?,
    column18: String?,
    column19: String?,
    column20: String?,
    column21: String?
  ) = SelectActiveAttachmentHyperlink(
    project_id,
    column1,
    column2,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    id_,
    column9,
    column10,
    column11,
    sheet_id,
    floorplan_id,
    attachment_id,
    form_id,
    column16,
    column17,
    column18,
    column19,
    column20,
    column21
  )
}
