/*
 * Builds a SelectActiveNonSignAttachmentRecordInputValuesInForm from 25 untyped values. The vararg
 * invoke checks the count, casts each position to its expected type and forwards to the typed
 * invoke. The typed invoke then calls the record's constructor with the values in the same order.
 */
package net.cydalio.db.db

import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectActiveNonSignAttachmentRecordInputValuesInForm

internal object SelectActiveNonSignAttachmentRowFunction : FunctionN<SelectActiveNonSignAttachmentRecordInputValuesInForm> {
  /**
   * Tells callers of this FunctionN how many arguments it takes, so it must equal the size checked
   * in the vararg invoke.
   */
  override val arity: Int
    get() = 25

  /**
   * A wrong count throws IllegalArgumentException before any cast. A value of the wrong type at a
   * position makes its cast throw ClassCastException, and a null at a non-nullable position also
   * fails its cast.
   */
  override fun invoke(vararg p1: Any?) = if (p1.size != 25) {
    throw IllegalArgumentException("Expected 25 arguments")
  } else {
    invoke(
      p1[0] as java.util.UUID,
      p1[1] as java.util.UUID,
      p1[2] as java.util.UUID,
      p1[3] as org.joda.time.DateTime,
      p1[4] as String?,
      p1[5] as java.util.UUID,
      p1[6] as String,
      p1[7] as String?,
      p1[8] as String,
      p1[9] as String?,
      p1[10] as String?,
      p1[11] as net.cydalio.models.Attachment.Kind,
      p1[12] as net.cydalio.models.Attachment.Origin?,
      p1[13] as Double?,
      p1[14] as Double?,
      p1[15] as java.util.UUID,
      p1[16] as Long,
      p1[17] as Long,
      p1[18] as java.util.UUID?,
      p1[19] as Boolean?,
      p1[20] as org.joda.time.DateTime?,
      p1[21] as org.joda.time.DateTime?,
      p1[22] as org.joda.time.DateTime,
      p1[23] as org.joda.time.DateTime,
      p1[24] as org.joda.time.DateTime?
    )
  }

  /**
   * The parameter order is the constructor's order. Any reordering here or in the record must be
   * mirrored in the positional casts of the vararg invoke, or values land in the wrong fields or
   * fail their casts.
   */
  fun invoke(
    input_id: java.util.UUID,
    value_id: java.util.UUID,
    fsriv_id: java.util.UUID,
    fsriv_device_created_at: org.joda.time.DateTime,
    fsriv_value: String?,
    id: java.util.UUID,
    name: String,
    file_path: String?,
    full_file_url: String,
    thumbnail_url: String?,
    preview_url: String?,
    kind: net.cydalio.models.Attachment.Kind,
    origin: net.cydalio.models.Attachment.Origin?,
    width: Double?,
    height: Double?,
    project_id: java.util.UUID,
    version: Long,
    revision: Long,
    folder_id: java.util.UUID?,
    is_full_file_present: Boolean?,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?
  ): SelectActiveNonSignAttachmentRecordInputValuesInForm =
      SelectActiveNonSignAttachmentRecordInputValuesInForm(input_id,value_id,fsriv_id,fsriv_device_created_at,fsriv_value,id,name,file_path,full_file_url,thumbnail_url,preview_url,kind,origin,width,height,project_id,version,revision,folder_id,is_full_file_present,created_at,updated_at,device_created_at,device_updated_at,deleted_at)

}
