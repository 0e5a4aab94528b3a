/*
 * Converts a single attachments row from the cursor into a value of type T. It reads columns 0
 * through 19 by index and decodes each column through its adapter on
 * impl.database.attachmentsAdapter where one exists. It then passes all twenty values to the
 * mapper lambda in column order. The select list of the query must keep this exact order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * The mapper's parameters follow the cursor's column positions, and SelectByIdRow has this shape,
 * so passing it produces Attachments. impl is used only for its adapters.
 */
internal class SelectByIdMapper<out T : Any>(
  private val mapper: (
    id: UUID,
    name: String,
    description: String?,
    full_file_url: String,
    note: String?,
    tag: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    width: Double?,
    height: Double?,
    project_id: UUID,
    size: Long,
    version: Long,
    folder_id: UUID?,
    is_hidden: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T,
  private val impl: AttachmentQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Required columns are unwrapped with !!, so a NULL in any of them throws a
   * NullPointerException. Optional columns use let, so NULL passes through without calling an
   * adapter. is_hidden becomes true only when the stored integer is 1, so 0 yields false.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1)!!,
    cursor.getString(2),
    cursor.getString(3)!!,
    cursor.getString(4),
    cursor.getString(5),
    impl.database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
    cursor.getString(7)?.let { impl.database.attachmentsAdapter.originAdapter.decode(it) },
    cursor.getDouble(8),
    cursor.getDouble(9),
    impl.database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
    cursor.getLong(11)!!,
    cursor.getLong(12)!!,
    cursor.getString(13)?.let { impl.database.attachmentsAdapter.folder_idAdapter.decode(it) },
    cursor.getLong(14)?.let { it == 1L },
    cursor.getLong(15)?.let { impl.database.attachmentsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(16)?.let { impl.database.attachmentsAdapter.updated_atAdapter.decode(it) },
    impl.database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(17)!!),
    impl.database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(18)!!),
    cursor.getLong(19)?.let { impl.database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
}
