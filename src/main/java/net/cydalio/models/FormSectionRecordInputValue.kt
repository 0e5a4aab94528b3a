/*
 * Immutable record of one value attached to a form section record input, linked by UUIDs to its
 * input and record value; server timestamps may be null, while device timestamps are always set.
 */
package net.cydalio.models

import org.joda.time.DateTime
import java.util.UUID

data class FormSectionRecordInputValue(
  override val id: UUID,
  val valueId: UUID?,
  val valueType: ValueType?,
  val userId: Long?,
  val formSectionRecordInputId: UUID,
  val formSectionRecordValueId: UUID,
  val flattenedFileUrl: String?,
  val thumbUrl: String?,
  override val projectId: UUID,
  override val creatorUserId: Long,
  override val lastEditorUserId: Long,
  override val createdAt: DateTime?,
  override val updatedAt: DateTime?,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?,
) : ProjectResource<UUID> {
  /**
   * Kind of value held; valueType is nullable, so a value may also carry no kind at all.
   */
  enum class ValueType {
    DATA_TYPE,
    ATTACHMENT,
    FLOORPLAN,
    SIGNATURE,
    FILLABLE_PDF_FORM_ATTACHMENT,
    UNKNOWN,
  }
}
