/*
 * Supplies the row-building step for SelectActiveFloorplanHyperlinkCursorMapper. After that class
 * decodes 22 column values, this object receives them as a Function22 and places them into a
 * SelectActiveFloorplanHyperlink. It holds no state, so one shared instance can serve every query.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function22
import net.cydalio.db.local.SelectActiveFloorplanHyperlink
import org.joda.time.DateTime

/** Builds a [SelectActiveFloorplanHyperlink] row from the decoded column values. */
internal object SelectActiveFloorplanHyperlinkMapper : Function22<UUID,
        Long,
        Long,
        DateTime?,
        DateTime?,
        DateTime,
        DateTime,
        DateTime?,
        UUID,
        String?,
        Int?,
        Int?,
        UUID,
        UUID,
        UUID?,
        UUID?,
        String?,
        String?,
        String?,
        String?,
        String?,
        String?,
        SelectActiveFloorplanHyperlink> {
  /**
   * Arguments reach the constructor strictly by position, so this parameter order must match both
   * the cursor mapper's column order and the SelectActiveFloorplanHyperlink constructor. Swapping
   * two values of the same type, such as createdAt and updatedAt, would still compile and silently
   * mislabel data. The trailing underscore in id_ has no effect on the result.
   */
  override fun invoke(
    project_id: UUID,
    localId: Long,
    syncVersion: Long,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?,
    id_: UUID,
    title: String?,
    sortOrder: Int?,
    pageNumber: Int?,
    sheet_id: UUID,
    floorplan_id: UUID,
    attachmentId: UUID?,
    formId: UUID?,
    sheets_name: String?,
    sheets_number: String?,
    attachments_name: String?,
    attachments_server_storage_key: String?,
    floorplans_name: String?,
    forms_name: String?
  ): SelectActiveFloorplanHyperlink = SelectActiveFloorplanHyperlink(
    project_id,
    localId,
    syncVersion,
    createdAt,
    updatedAt,
    device_created_at,
    device_updated_at,
    deletedAt,
    id_,
    title,
    sortOrder,
    pageNumber,
    sheet_id,
    floorplan_id,
    attachmentId,
    formId,
    sheets_name,
    sheets_number,
    attachments_name,
    attachments_server_storage_key,
    floorplans_name,
    forms_name
  )
}
