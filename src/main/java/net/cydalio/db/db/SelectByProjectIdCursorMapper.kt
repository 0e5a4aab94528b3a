/*
 * Maps each row of a project query's cursor to a value T built by the supplied mapper. Values are
 * fetched by column index. String keys and the entity type go through their adapters, plain
 * counters pass unchanged, and the timestamp longs become DateTime through the adapters on impl's
 * database. Every row therefore makes one mapper call with twelve arguments.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.BelmeTia

import org.joda.time.DateTime

/**
 * The column order assumed by invoke (id, external code, entity type, entity id, project id, two
 * counters, six timestamps) has to match the SELECT that feeds this cursor.
 */
internal class SelectByProjectIdCursorMapper<T : Any>(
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
   * A NULL in any of columns 0 to 6, 9 or 10 fails at the non-null assert with
   * NullPointerException. NULL in column 7, 8 or 11 becomes a null argument, so its adapter is
   * never called.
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
