/*
 * Wraps the SelectFieldsForPhotoLinkToFormByAttachmentId constructor in a singleton function value
 * that takes eight arguments. Callers that expect a row-mapper lambda of this shape can then build
 * the row object directly.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectFieldsForPhotoLinkToFormByAttachmentId
import org.joda.time.DateTime

internal object SelectFieldsForPhotoLinkToFormByAttachmentIdCreator : (
      UUID,
      DateTime,
      UUID,
      UUID,
      String,
      Long?,
      String,
      String
    ) -> SelectFieldsForPhotoLinkToFormByAttachmentId {
  /**
   * Arguments are forwarded by position in declaration order. Several neighbours share the type
   * UUID or String, so a swapped order would still compile but would fill the wrong fields.
   */
  override fun invoke(
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    form_id: UUID,
    form_project_id: UUID,
    form_name: String,
    form_fillable_pdf_revision: Long?,
    form_template_name: String,
    form_status_name: String
  ): SelectFieldsForPhotoLinkToFormByAttachmentId =
      SelectFieldsForPhotoLinkToFormByAttachmentId(fsriv_id, fsriv_device_created_at, form_id,
      form_project_id, form_name, form_fillable_pdf_revision, form_template_name, form_status_name)
}
