/*
 * Copies the eleven decoded column values of an attachments_multi_hyperlink row straight into an
 * Attachments_multi_hyperlink in the same order, so it can serve as the Function11 given to
 * SelectByIdCursorMapper.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function11
import net.cydalio.db.local.Attachments_multi_hyperlink
import org.joda.time.DateTime

internal object SelectByIdRowMapper : Function11<UUID, UUID, UUID, UUID, String?, String?,
    DateTime?, DateTime?, DateTime, DateTime, DateTime?, Attachments_multi_hyperlink> {
  /**
   * The parameter order mirrors the cursor's column order, so a swapped argument of the same type
   * would still compile but misplace data.
   */
  public override operator fun invoke(
    id_: UUID,
    project_id: UUID,
    attachment_id: UUID,
    multi_hyperlink_id: UUID,
    label: String?,
    notes: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): Attachments_multi_hyperlink = Attachments_multi_hyperlink(
    id_,
    project_id,
    attachment_id,
    multi_hyperlink_id,
    label,
    notes,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at
  )
}
