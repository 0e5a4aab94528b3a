package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function17
import net.cydalio.db.local.SelectActiveAttachmentHyperlinks
import org.joda.time.DateTime

/** Builds a [SelectActiveAttachmentHyperlinks] row from the decoded column values. */
internal object SelectActiveAttachmentHyperlinksMapper : Function17<UUID,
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
        UUID?,
        UUID?,
        UUID?,
        String,
        SelectActiveAttachmentHyperlinks> {
  /**
   * Arguments are passed through in declaration order with no conversion, so the parameter order
   * must match the constructor of SelectActiveAttachmentHyperlinks exactly. Swapping two UUID or
   * two DateTime arguments still compiles, because the types agree, but it would silently put
   * values in the wrong fields.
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
    id: UUID,
    title: String?,
    sortOrder: Int?,
    pageNumber: Int?,
    sheet_id_: UUID,
    floorplanId: UUID?,
    attachmentId: UUID?,
    formId: UUID?,
    attachment_name: String
  ): SelectActiveAttachmentHyperlinks = SelectActiveAttachmentHyperlinks(
    project_id,
    localId,
    syncVersion,
    createdAt,
    updatedAt,
    device_created_at,
    device_updated_at,
    deletedAt,
    id,
    title,
    sortOrder,
    pageNumber,
    sheet_id_,
    floorplanId,
    attachmentId,
    formId,
    attachment_name
  )
}
