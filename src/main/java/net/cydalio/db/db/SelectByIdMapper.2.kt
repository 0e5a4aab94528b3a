package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function1
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime

/**
 * Turns one cursor row of form_section_record_inputs into T through the supplied mapper, taking
 * the twenty columns in order 0 to 19 to match its parameters.
 */
internal class SelectByIdMapper<T : Any>(
  private val mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    Int,
    Int,
    Int,
    FormInputKind,
    UUID?,
    FormInputEntityType?,
    String?,
    String?,
    UUID,
    UUID,
    UUID?,
  ) -> T,
  private val queries: FormSectionRecordInputsQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Columns used with !! must be non-null in the row, or this throws NullPointerException;
   * nullable columns pass null through without calling their adapter.
   */
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.database.form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let {
          // Timestamps are stored as Long and turned into DateTime only by the table's adapters,
          // so changing an adapter changes every read.
          queries.database.form_section_record_inputsAdapter.created_atAdapter.decode(it) 
      },
      cursor.getLong(4)?.let {
          queries.database.form_section_record_inputsAdapter.updated_atAdapter.decode(it) 
      },
      queries.database.form_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      queries.database.form_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let {
          queries.database.form_section_record_inputsAdapter.deleted_atAdapter.decode(it) 
      },
      queries.database.form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      queries.database.form_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let {
          // Ids are stored as strings and decoded into UUID here; a null column gives a null id.
          queries.database.form_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) 
      },
      cursor.getString(14)?.let {
          queries.database.form_section_record_inputsAdapter.entity_typeAdapter.decode(it) 
      },
      cursor.getString(15),
      cursor.getString(16),
      queries.database.form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(17)!!),
      queries.database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let {
          queries.database.form_section_record_inputsAdapter.default_entity_idAdapter.decode(it)
      }
    )
  }
}
