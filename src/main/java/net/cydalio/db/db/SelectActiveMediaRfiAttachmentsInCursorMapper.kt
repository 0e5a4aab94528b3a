/*
 * Turns one result row of the active-media attachment query into a caller-chosen value T. The 20
 * columns are read by index, decoded through the column adapters on
 * impl.database.rfi_attachmentsAdapter, and passed in the same order to mapper. The column order
 * of the query, the cursor indices and the mapper's parameter order must stay in step.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.models.RfiAttachment

import org.joda.time.DateTime

/**
 * mapper receives the decoded row, and impl supplies the database whose adapters convert raw
 * strings and longs into UUIDs, enums and DateTimes.
 */
private class SelectActiveMediaRfiAttachmentsInCursorMapper<out T : Any>(
  private val mapper: (UUID, UUID, String?, RfiAttachment.Kind, String?, String?, String?, String?, Int?, Long, Long, DateTime, DateTime, DateTime?, DateTime?, DateTime?, UUID, UUID?, RfiAttachment.AttachedTo, UUID?) -> T,
  private val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlCursor) -> T {
  /**
   * Columns read with !! throw if the value is null, while ?.let columns pass null on without
   * calling the adapter. Column 8 is read as a Long and cut down with toInt, which keeps only the
   * low 32 bits.
   */
  override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor) = mapper(
    impl.database.rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
    impl.database.rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
    cursor.getString(2),
    impl.database.rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(3)!!),
    cursor.getString(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getLong(8)?.toInt(),
    cursor.getLong(9)!!,
    cursor.getLong(10)!!,
    impl.database.rfi_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
    impl.database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
    cursor.getLong(13)?.let { impl.database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
    cursor.getLong(14)?.let { impl.database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(15)?.let { impl.database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
    impl.database.rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(16)!!),
    cursor.getString(17)?.let { impl.database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
    impl.database.rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(18)!!),
    cursor.getString(19)?.let { impl.database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
  )
}
