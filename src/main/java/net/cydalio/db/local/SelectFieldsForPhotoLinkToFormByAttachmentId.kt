package net.cydalio.db.local

import java.util.UUID
import org.joda.time.DateTime

/** A row of FormSectionRecordInputValues.selectFieldsForPhotoLinkToFormByAttachmentId, columns in select order. */
data class SelectFieldsForPhotoLinkToFormByAttachmentId(
  val fsriv_id: UUID,
  val fsriv_device_created_at: DateTime?,
  val form_id: UUID,
  val form_project_id: UUID,
  val form_name: String,
  val form_sequence_number: Long?,
  val form_template_name: String?,
  val form_status_name: String?
)
