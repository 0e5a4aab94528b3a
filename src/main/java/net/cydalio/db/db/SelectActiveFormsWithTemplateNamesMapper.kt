/*
 * Maps one SqlCursor row to an object by reading columns 0 through 22 in sequence and decoding
 * them with the forms adapters reached through the FormsQueriesImpl database. The resulting 23
 * values are passed positionally to the given mapper function, whose parameter order must equal
 * this column order. Required columns use !!, so a NULL in one of them throws
 * NullPointerException.
 */
package net.cydalio.db.db

import kotlin.jvm.functions.FunctionN
import com.squareup.sqldelight.db.SqlCursor

internal class SelectActiveFormsWithTemplateNamesMapper(
  private val mapper: FunctionN<Any>,
  private val impl: FormsQueriesImpl
) : (SqlCursor) -> Any {
  /**
   * Timestamps come from Long columns, and the due date and permissions from String columns, so
   * each adapter decodes exactly that raw type.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    impl.database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    
    cursor.getLong(1)!!,
    
    cursor.getLong(2)!!,
    
    cursor.getLong(3)?.let {
      // With ?.let, a NULL column never reaches the adapter and is passed on as null.
      impl.database.formsAdapter.created_atAdapter.decode(it)
      },
    
    cursor.getLong(4)?.let {
      impl.database.formsAdapter.updated_atAdapter.decode(it)
      },
    
    impl.database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    
    impl.database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    
    cursor.getLong(7)?.let {
      impl.database.formsAdapter.deleted_atAdapter.decode(it)
      },
    
    impl.database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
    
    cursor.getString(9)!!,
    
    cursor.getLong(10),
    
    impl.database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
    
    cursor.getString(12)!!,
    
    impl.database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
    
    impl.database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
    
    cursor.getLong(15)!!,
    
    cursor.getLong(16)?.let {
      impl.database.formsAdapter.start_atAdapter.decode(it)
      },
    
    cursor.getLong(17)?.let {
      impl.database.formsAdapter.end_atAdapter.decode(it)
      },
    
    cursor.getString(18)?.let {
      impl.database.formsAdapter.due_dateAdapter.decode(it)
      },
    
    cursor.getString(19)?.let {
      // The final column turns 1 into true, any other number into false, and keeps NULL as null.
      impl.database.formsAdapter.view_edit_permissionsAdapter.decode(it)
      },
    
    impl.database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
    
    cursor.getString(21),
    
    // Boolean column stored as 0/1
    cursor.getLong(22)?.let { it == 1L }
  )
}
