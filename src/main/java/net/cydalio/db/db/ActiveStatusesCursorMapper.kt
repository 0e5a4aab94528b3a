/*
 * Turns one row of a SQLDelight cursor over the form template status columns into a result of the
 * caller's type R. Each of the sixteen columns is read at a fixed position. Where the schema has a
 * column adapter, the value is decoded through the adapters held by impl's database. All values
 * then go to mapper in a single call.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * The column indexes are fixed, so the select feeding this cursor must list its columns in exactly
 * this order; a NULL in any column read with !! throws a NullPointerException.
 */
internal class ActiveStatusesCursorMapper<out R : Any>(private val mapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, String, Int, Boolean, Long?, UUID, ProjectUserRole, ProjectUserRole) -> R, private val impl: FormTemplateFormStatusesQueriesImpl): (SqlCursor) -> R {
  /**
   * Columns 3, 4 and 7 may be NULL and stay null through let; column 11 is true only when it holds
   * exactly 1, so 0 or 2 both give false; column 12 is passed on without conversion.
   */
  override fun invoke(cursor: SqlCursor) = mapper(
        impl.database.form_template_form_statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let(impl.database.form_template_form_statusesAdapter.created_atAdapter::decode),
        cursor.getLong(4)?.let(impl.database.form_template_form_statusesAdapter.updated_atAdapter::decode),
        impl.database.form_template_form_statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        impl.database.form_template_form_statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)?.let(impl.database.form_template_form_statusesAdapter.deleted_atAdapter::decode),
        impl.database.form_template_form_statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getString(9)!!,
        cursor.getLong(10)!!.toInt(),
        cursor.getLong(11)!! == 1L,
        cursor.getLong(12),
        impl.database.form_template_form_statusesAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
        impl.database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.decode(cursor.getString(14)!!),
        impl.database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.decode(cursor.getString(15)!!)
  )
}
