/*
 * Converts one cursor row of the select-by-external-code query into R. Each of the twelve columns
 * is fetched by index, decoded through the hilti_qr_codesAdapter column adapters where the stored
 * type differs from the Kotlin type, and then passed to the supplied mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import net.cydalio.models.BelmeTia
import org.joda.time.DateTime
import java.util.UUID

private class SelectByExternalQRCodeMapper<out R : Any>(
  private val mapper: (UUID, String, BelmeTia.EntityType, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?) -> R,
  private val impl: BelmeTiaCodesQueriesImpl,
) : Function1<SqlCursor, R> {
  override fun invoke(cursor: SqlCursor): R {
    // The text id is decoded to a UUID. Every !! in this method throws on an unexpected NULL in a
    // required column.
    val id = impl.database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!)
    val external_qr_code_id = cursor.getString(1)!!
    // The stored entity type string is decoded back to BelmeTia.EntityType, reversing the encode
    // the binders use.
    val entity_type =
        impl.database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!)
    val entity_id = impl.database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!)
    val project_id =
        impl.database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!)
    // x and y are plain longs. The nullable timestamps at indexes 7, 8 and 11 skip decoding when
    // NULL, while the device timestamps must be present.
    return mapper(
      id,
      external_qr_code_id,
      entity_type,
      entity_id,
      project_id,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)?.let { impl.database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { impl.database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) },
      impl.database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      impl.database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { impl.database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) }
    )
  }
}
