/*
 * Turns an untyped 24-argument call into a typed one that builds a
 * SelectActiveAttachmentRecordInputValuesInRecordValue. The vararg invoke checks the count and
 * casts each slot to its column type. It then forwards to the typed invoke, which passes every
 * value to the constructor in the same order.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectActiveAttachmentRecordInputValuesInRecordValue
import net.cydalio.models.Attachment
import org.joda.time.DateTime

internal object SelectActiveAttachmentRecordInputValuesArgsMapper : FunctionN<Any> {
  /**
   * Matches the number of slots the vararg invoke accepts.
   */
  override val arity: Int
    get() = 24

  override fun invoke(vararg args: Any?): Any {
    // A call with the wrong count fails here instead of with an index or cast error below.
    if (args.size != 24) throw IllegalArgumentException("Expected 24 arguments")
    // Slots 15 and 16 are cast to Number and widened with toLong, so any boxed numeric type is
    // accepted. Any other mismatched type throws ClassCastException, as does a null in a non-null
    // slot.
    return invoke(
        args[0] as UUID,
    args[1] as UUID,
    args[2] as UUID,
    args[3] as DateTime,
    args[4] as UUID,
    args[5] as String,
    args[6] as String?,
    args[7] as String,
    args[8] as String?,
    args[9] as String?,
    args[10] as Attachment.Kind,
    args[11] as Attachment.Origin?,
    args[12] as Double?,
    args[13] as Double?,
    args[14] as UUID,
    (args[15] as Number).toLong(),
    (args[16] as Number).toLong(),
    args[17] as UUID?,
    args[18] as Boolean?,
    args[19] as DateTime?,
    args[20] as DateTime?,
    args[21] as DateTime,
    args[22] as DateTime,
    args[23] as DateTime?
    )
  }

  fun invoke(
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    original_file_url: String?,
    original_file_content_type: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    width: Double?,
    height: Double?,
    project_id: UUID,
    size: Long,
    fillable_pdf_size: Long,
    folder_id: UUID?,
    is_public: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): SelectActiveAttachmentRecordInputValuesInRecordValue =
      SelectActiveAttachmentRecordInputValuesInRecordValue(input_id, value_id, fsriv_id,
      fsriv_device_created_at, id, name, thumb_url, full_file_url, original_file_url,
      original_file_content_type, kind, origin, width, height, project_id, size, fillable_pdf_size,
      folder_id, is_public, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at)
}
