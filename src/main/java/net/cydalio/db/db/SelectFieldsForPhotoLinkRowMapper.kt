/*
 * Wraps the nine decoded values from SelectFieldsForPhotoLinkCursorMapper into a
 * SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId without changing their order.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function9
import net.cydalio.db.local.SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId
import org.joda.time.DateTime

internal object SelectFieldsForPhotoLinkRowMapper : Function9<UUID, UUID, String, String?, UUID?,
    String?, String, UUID, DateTime, SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId> {
  /**
   * Nullability follows the cursor mapper: only sheet_description, floorplan_id and floorplan_url
   * may be null, so these are the only result fields a caller must null-check.
   */
  public override operator fun invoke(
    sheet_project_id: UUID,
    sheet_id: UUID,
    sheet_name: String,
    sheet_description: String?,
    floorplan_id: UUID?,
    floorplan_url: String?,
    floorplan_name: String,
    multi_hyperlink_id: UUID,
    attachments_multi_hyperlink_device_created_at: DateTime
  ): SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId =
      SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(
    sheet_project_id,
    sheet_id,
    sheet_name,
    sheet_description,
    floorplan_id,
    floorplan_url,
    floorplan_name,
    multi_hyperlink_id,
    attachments_multi_hyperlink_device_created_at
  )
}
