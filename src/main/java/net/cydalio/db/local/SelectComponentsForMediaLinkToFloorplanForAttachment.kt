package net.cydalio.db.local

import java.util.UUID

/** A row of Attachment.selectComponentsForMediaLinkToFloorplanForAttachment, columns in select order. */
data class SelectComponentsForMediaLinkToFloorplanForAttachment(
  val floorplan_id: UUID,
  val sheet_id: UUID,
  val multi_hyperlink_id: UUID
)
