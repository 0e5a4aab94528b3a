/*
 * Turns one row of the accessible-forms query into a value. It reads the 27 columns in order and
 * decodes the custom-typed ones through the forms adapters reached via FormsQueriesImpl. It then
 * passes them by position to a 27-argument mapper like AccessibleFormsRowFactory, so the column
 * order here must match that mapper's parameter order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import kotlin.jvm.functions.FunctionN

internal class AccessibleFormsCursorMapper(
  private val mapper: FunctionN<Any?>,
  private val impl: FormsQueriesImpl
) : Function1<SqlCursor, Any?> {
  /**
   * Required columns use !! and throw NullPointerException on a NULL. Nullable columns use ?.let,
   * so a NULL skips the adapter and passes null on. Column 10 is passed raw and may be null.
   * Column 22 is narrowed to Int, and column 23 becomes true only when it stores exactly 1.
   */
  override fun invoke(cursor: SqlCursor): Any? = mapper(
      impl.database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let {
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
        impl.database.formsAdapter.view_edit_permissionsAdapter.decode(it)
      },
      impl.database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
      cursor.getString(21)!!,
      cursor.getLong(22)!!.toInt(),
      cursor.getLong(23)!! == 1L,
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26)
      )
}
