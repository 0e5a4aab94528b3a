/*
 * Converts one row of the active-inputs-in-form result into a caller-chosen T. It reads twenty
 * columns by position, decodes the UUID, DateTime and enum columns through adapters held by
 * impl.database, and passes the values in that order to mapper, so the query's column order and
 * mapper's parameter order must match.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind

import org.joda.time.DateTime

/**
 * As a (SqlCursor) -> T, this can be passed wherever a cursor mapping function is expected; impl
 * supplies the form_section_record_inputs adapters.
 */
internal class SelectActiveInputsInFormCursorMapper<out T : Any> constructor(
  private val mapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?,
      UUID, Int, Int, Int, FormInputKind, UUID?, FormInputEntityType?, String?, String?, UUID,
      UUID, UUID?) -> T,
  private val impl: FormSectionRecordInputsQueriesImpl
) : (SqlCursor) -> T {
  /**
   * A SQL NULL in a column read with !! throws NullPointerException before mapper runs, while
   * columns read with ?.let yield null and skip their adapter. Columns 9 to 11 are narrowed with
   * toInt(), which keeps only the low 32 bits, so 4294967297 becomes 1.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let { impl.database.form_section_record_inputsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(4)?.let { impl.database.form_section_record_inputsAdapter.updated_atAdapter.decode(it) },
    impl.database.form_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    impl.database.form_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let { impl.database.form_section_record_inputsAdapter.deleted_atAdapter.decode(it) },
    impl.database.form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getLong(9)!!.toInt(),
    cursor.getLong(10)!!.toInt(),
    cursor.getLong(11)!!.toInt(),
    impl.database.form_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
    cursor.getString(13)?.let { impl.database.form_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) },
    cursor.getString(14)?.let { impl.database.form_section_record_inputsAdapter.entity_typeAdapter.decode(it) },
    cursor.getString(15),
    cursor.getString(16),
    impl.database.form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(17)!!),
    impl.database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.decode(cursor.getString(18)!!),
    cursor.getString(19)?.let { impl.database.form_section_record_inputsAdapter.default_entity_idAdapter.decode(it) }
  )
}
