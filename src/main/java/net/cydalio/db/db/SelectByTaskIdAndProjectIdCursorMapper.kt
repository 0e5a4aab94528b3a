/*
 * Converts each cursor row of the task and project query into a T by handing twelve values to the
 * given mapper. invoke reads the columns in index order and decodes the string ids and entity type
 * through impl's database adapters. The two counters pass unchanged, and the timestamp longs are
 * turned into DateTime values. Its whole job is this per-row translation.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.BelmeTia

import org.joda.time.DateTime

/**
 * Because invoke reads columns only by index, adding, removing or reordering a selected column
 * means changing both the mapper's parameters and invoke.
 */
internal class SelectByTaskIdAndProjectIdCursorMapper<T : Any>(
  private val mapper: (
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    dirty: Long,
    deleted: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T,
  private val impl: BelmeTiaCodesQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Required columns (0 to 6, 9 and 10) throw NullPointerException when NULL. The nullable
   * timestamps in 7, 8 and 11 are decoded only when present and otherwise reach the mapper as
   * null.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1)!!,
    impl.database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!),
    impl.database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
    impl.database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
    cursor.getLong(5)!!,
    cursor.getLong(6)!!,
    cursor.getLong(7)?.let { impl.database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
    cursor.getLong(8)?.let { impl.database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) },
    impl.database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
    impl.database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
    cursor.getLong(11)?.let { impl.database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) }
  )
}
