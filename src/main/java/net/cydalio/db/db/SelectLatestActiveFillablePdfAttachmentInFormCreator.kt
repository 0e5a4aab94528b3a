/*
 * Exposes the SelectLatestActiveFillablePdfAttachmentInForm constructor as a singleton function
 * value of seventeen arguments. It serves as the default mapper that the matching cursor mapper
 * calls with decoded columns.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectLatestActiveFillablePdfAttachmentInForm
import org.joda.time.DateTime

/**
 * The nullable slots are createdAt, updatedAt, deletedAt and pages. They must stay nullable here
 * so the constructor can be passed where the cursor mapper's lambda type is expected.
 */
internal object SelectLatestActiveFillablePdfAttachmentInFormCreator : (
      UUID,
      UUID,
      UUID,
      DateTime,
      UUID,
      Long,
      Long,
      UUID,
      Boolean,
      DateTime?,
      DateTime?,
      DateTime,
      DateTime,
      DateTime?,
      String,
      Long?,
      String
    ) -> SelectLatestActiveFillablePdfAttachmentInForm {
  /**
   * Parameters are passed straight through in the same order. Reordering them would silently swap
   * same-typed fields such as the several UUIDs or DateTimes.
   */
  override fun invoke(
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    id: UUID,
    version: Long,
    revision: Long,
    project_id: UUID,
    isActive: Boolean,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?,
    name: String,
    pages: Long?,
    file_url: String
  ): SelectLatestActiveFillablePdfAttachmentInForm = SelectLatestActiveFillablePdfAttachmentInForm(
      input_id, value_id, fsriv_id, fsriv_device_created_at, id, version, revision, project_id,
      isActive, createdAt, updatedAt, device_created_at, device_updated_at, deletedAt, name, pages,
      file_url)
}
