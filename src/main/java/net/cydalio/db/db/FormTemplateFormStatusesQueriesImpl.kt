/*
 * Reads and writes rows of the form_template_form_statuses table through a SqlDriver, converting
 * each value to and from its column form with the adapters in
 * database.form_template_form_statusesAdapter. Each write method runs one statement and then calls
 * notifyQueries with the same set of ten listener lists. Those lists come from this object,
 * formsQueries and formSectionRecordInputValuesQueries, and every live Query registered in them is
 * told its data may have changed. Each read exists twice: a generic method that maps each cursor
 * row to any T through a caller's mapper, and an override that supplies a mapper building
 * Form_template_form_statuses. The inner Query classes keep their bound argument, run their SQL
 * each time they execute, and register listeners in the matching list declared at the top. Every
 * row decoder reads cursor indexes 0 to 15, so it relies on the table's column order being
 * project_id first and role_to_take_form_out_of_status last.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FormTemplateFormStatusesQueries
import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * TransacterImpl supplies transactions and notifyQueries. The driver runs every statement.
 * database gives access to the column adapters and to the other query objects whose listener lists
 * are notified after writes. It is internal so the nested binder and mapper classes can reach the
 * adapters through impl.
 */
internal class FormTemplateFormStatusesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormTemplateFormStatusesQueries {
  /**
   * Each list holds the listeners of Query objects created over it. Because the lists are
   * copy-on-write, notifyQueries can iterate them while listeners are added or removed at the same
   * time.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()
  internal val selectTopStatusForFormTemplateWithId: MutableList<Query<*>> = copyOnWriteList()
  internal val selectStatusOfFormWithId: MutableList<Query<*>> = copyOnWriteList()
  internal val selectActiveStatusesForFormTemplateWithId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, whatever its project or deleted_at value. The statement has no
   * placeholders, so no binder is passed.
   */
  public override fun deleteAll(): Unit {
    driver.execute(1904113895, """DELETE FROM form_template_form_statuses""", 0, null)
    // The lists are passed inside a lambda, so the concatenation is built only when TransacterImpl
    // delivers the notification; inside a transaction that happens when the transaction ends.
    // Notification happens even when the table was already empty, because the count of affected
    // rows is never checked.
    notifyQueries(1904113895, {database.formTemplateFormStatusesQueries.selectActiveStatusesForFormTemplateWithId + database.formsQueries.selectActiveFormsWithTemplateNames + database.formsQueries.selectFormWithUserAndStatusInfo + database.formTemplateFormStatusesQueries.selectStatusOfFormWithId + database.formTemplateFormStatusesQueries.selectById + database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject + database.formTemplateFormStatusesQueries.selectAll + database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId + database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask + database.formTemplateFormStatusesQueries.selectTopStatusForFormTemplateWithId})
  }

  /**
   * Deletes rows whose id is in the collection, hard-deleting them whether or not deleted_at is
   * set.
   */
  public override fun deleteByIds(id: Collection<UUID>): Unit {
    // createArguments builds one placeholder per id. For three ids the IN clause gets a
    // parenthesised list of three ? marks, bound below at positions 1, 2 and 3.
    val s = createArguments(count = id.size)
    // The statement text depends on the number of ids, so it is not cached (null identifier)
    driver.execute(null, """
    |DELETE
    |FROM form_template_form_statuses
    |WHERE id IN $s
    """.trimMargin(), id.size) {
      // Ids are bound in the collection's iteration order, so forEachIndexed's index plus one
      // matches each placeholder. A duplicate id is simply bound twice and matches the same rows.
      id.forEachIndexed { index, statusId ->
        bindString(index + 1, database.form_template_form_statusesAdapter.idAdapter.encode(statusId))
      }
    }
    notifyQueries(198665383, {database.formTemplateFormStatusesQueries.selectActiveStatusesForFormTemplateWithId + database.formsQueries.selectActiveFormsWithTemplateNames + database.formsQueries.selectFormWithUserAndStatusInfo + database.formTemplateFormStatusesQueries.selectStatusOfFormWithId + database.formTemplateFormStatusesQueries.selectById + database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject + database.formTemplateFormStatusesQueries.selectAll + database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId + database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask + database.formTemplateFormStatusesQueries.selectTopStatusForFormTemplateWithId})
  }

  /**
   * Deletes every row of one project, soft-deleted ones included, because deleted_at is not part
   * of the WHERE clause.
   */
  public override fun deleteByProjectId(project_id: UUID): Unit {
            driver.execute(-1557966653, """DELETE
            |FROM form_template_form_statuses
            |WHERE project_id = ?""".trimMargin(), 1) {
            bindString(1, database.form_template_form_statusesAdapter.project_idAdapter.encode(project_id))
            }
    // Listeners are notified even if the project had no rows.
    notifyQueries(-1557966653, {database.formTemplateFormStatusesQueries.selectActiveStatusesForFormTemplateWithId + database.formsQueries.selectActiveFormsWithTemplateNames + database.formsQueries.selectFormWithUserAndStatusInfo + database.formTemplateFormStatusesQueries.selectStatusOfFormWithId + database.formTemplateFormStatusesQueries.selectById + database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject + database.formTemplateFormStatusesQueries.selectAll + database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId + database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask + database.formTemplateFormStatusesQueries.selectTopStatusForFormTemplateWithId})
  }

  /**
   * Stores one new row with all sixteen columns taken from the arguments. A plain INSERT makes
   * SQLite reject a row that breaks one of the table's constraints, and driver.execute then throws
   * instead of writing.
   */
  public override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    ordinal: Int,
    is_editable: Boolean,
    owner_user_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole
  ) {
            // The sixteen placeholders follow the column list one for one, so bind positions 1 to
            // 16 below must keep exactly this order. Moving a column in one list without the other
            // would silently store values in the wrong columns.
            driver.execute(1152413544, """
            |INSERT INTO form_template_form_statuses (
            |    project_id,
            |    creator_user_id,
            |    last_editor_user_id,
            |    created_at,
            |    updated_at,
            |    device_created_at,
            |    device_updated_at,
            |    deleted_at,
            |    id,
            |    name,
            |    ordinal,
            |    is_editable,
            |    owner_user_id,
            |    form_template_id,
            |    role_to_bring_form_into_status,
            |    role_to_take_form_out_of_status
            |)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 16) {
        bindString(1, database.form_template_form_statusesAdapter.project_idAdapter.encode(project_id))
        bindLong(2, creator_user_id)
        bindLong(3, last_editor_user_id)
        // A nullable timestamp goes through its adapter only when present; a null DateTime makes
        // let return null, which bindLong stores as SQL NULL.
        bindLong(4, created_at?.let { database.form_template_form_statusesAdapter.created_atAdapter.encode(it) })
        bindLong(5, updated_at?.let { database.form_template_form_statusesAdapter.updated_atAdapter.encode(it) })
        bindLong(6, database.form_template_form_statusesAdapter.device_created_atAdapter.encode(device_created_at))
        bindLong(7, database.form_template_form_statusesAdapter.device_updated_atAdapter.encode(device_updated_at))
        bindLong(8, deleted_at?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.encode(it) })
        bindString(9, database.form_template_form_statusesAdapter.idAdapter.encode(id))
        bindString(10, name)
        // ordinal is widened to Long for storage. The readers narrow it back with toInt, which
        // keeps only the low 32 bits of a stored value outside the Int range.
        bindLong(11, ordinal.toLong())
        // Booleans are stored as 1 or 0. The readers compare with 1L, so a stored 1 reads as true
        // and any other number, such as 2, reads as false.
        bindLong(12, if (is_editable) 1L else 0L)
        // owner_user_id needs no adapter; a null owner is bound as SQL NULL.
        bindLong(13, owner_user_id)
        bindString(14, database.form_template_form_statusesAdapter.form_template_idAdapter.encode(form_template_id))
        bindString(15, database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.encode(role_to_bring_form_into_status))
        bindString(16, database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.encode(role_to_take_form_out_of_status))
      }
    notifyQueries(1152413544,
        {database.formTemplateFormStatusesQueries.selectActiveStatusesForFormTemplateWithId + database.formsQueries.selectActiveFormsWithTemplateNames + database.formsQueries.selectFormWithUserAndStatusInfo + database.formTemplateFormStatusesQueries.selectStatusOfFormWithId + database.formTemplateFormStatusesQueries.selectById + database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject + database.formTemplateFormStatusesQueries.selectAll + database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId + database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask + database.formTemplateFormStatusesQueries.selectTopStatusForFormTemplateWithId})
  }

  /**
   * Binds the same sixteen values in the same order as insert. With INSERT OR REPLACE, SQLite
   * first deletes any existing row that the new one would conflict with on a uniqueness
   * constraint, then inserts. The old row is therefore replaced as a whole rather than merged.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    ordinal: Int,
    is_editable: Boolean,
    owner_user_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole
  ) {
            driver.execute(-1089737527, """
            |INSERT OR REPLACE INTO form_template_form_statuses (
            |    project_id,
            |    creator_user_id,
            |    last_editor_user_id,
            |    created_at,
            |    updated_at,
            |    device_created_at,
            |    device_updated_at,
            |    deleted_at,
            |    id,
            |    name,
            |    ordinal,
            |    is_editable,
            |    owner_user_id,
            |    form_template_id,
            |    role_to_bring_form_into_status,
            |    role_to_take_form_out_of_status
            |)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 16) {
        bindString(1, database.form_template_form_statusesAdapter.project_idAdapter.encode(project_id))
        bindLong(2, creator_user_id)
        bindLong(3, last_editor_user_id)
        bindLong(4, created_at?.let { database.form_template_form_statusesAdapter.created_atAdapter.encode(it) })
        bindLong(5, updated_at?.let { database.form_template_form_statusesAdapter.updated_atAdapter.encode(it) })
        bindLong(6, database.form_template_form_statusesAdapter.device_created_atAdapter.encode(device_created_at))
        bindLong(7, database.form_template_form_statusesAdapter.device_updated_atAdapter.encode(device_updated_at))
        bindLong(8, deleted_at?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.encode(it) })
        bindString(9, database.form_template_form_statusesAdapter.idAdapter.encode(id))
        bindString(10, name)
        bindLong(11, ordinal.toLong())
        bindLong(12, if (is_editable) 1L else 0L)
        bindLong(13, owner_user_id)
        bindString(14, database.form_template_form_statusesAdapter.form_template_idAdapter.encode(form_template_id))
        bindString(15, database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.encode(role_to_bring_form_into_status))
        bindString(16, database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.encode(role_to_take_form_out_of_status))
      }
    notifyQueries(-1089737527,
        {database.formTemplateFormStatusesQueries.selectActiveStatusesForFormTemplateWithId + database.formsQueries.selectActiveFormsWithTemplateNames + database.formsQueries.selectFormWithUserAndStatusInfo + database.formTemplateFormStatusesQueries.selectStatusOfFormWithId + database.formTemplateFormStatusesQueries.selectById + database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject + database.formTemplateFormStatusesQueries.selectAll + database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId + database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask + database.formTemplateFormStatusesQueries.selectTopStatusForFormTemplateWithId})
  }

  /**
   * Returns a Query that runs its SQL again each time it is executed and calls the mapper once per
   * row. Columns read with !! are expected to be NOT NULL; a NULL there throws while mapping. The
   * SQL keeps only rows with deleted_at IS NULL, so the deleted_at handed to the mapper here is
   * always null.
   */
  public fun <T : Any> selectActiveStatusesForFormTemplateWithId(form_template_id: UUID,
      mapper: (project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
      created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, name: String, ordinal: Int,
      is_editable: Boolean, owner_user_id: Long?, form_template_id: UUID,
      role_to_bring_form_into_status: ProjectUserRole, role_to_take_form_out_of_status:
      ProjectUserRole) -> T): Query<T> = SelectActiveStatusesForFormTemplateWithIdQuery(form_template_id) { cursor ->
    mapper(
      database.form_template_form_statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_form_statusesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_form_statusesAdapter.updated_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_form_statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.form_template_form_statusesAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.decode(cursor.getString(14)!!),
      database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.decode(cursor.getString(15)!!)
    )
  }

  /**
   * Matches on id alone, with no deleted_at filter, so a soft-deleted row is still returned along
   * with its deleted_at timestamp.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (project_id: UUID,
      creator_user_id: Long, last_editor_user_id: Long, created_at: DateTime?,
      updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
      deleted_at: DateTime?, id: UUID, name: String, ordinal: Int, is_editable: Boolean, owner_user_id: Long?,
      form_template_id: UUID, role_to_bring_form_into_status: ProjectUserRole,
      role_to_take_form_out_of_status: ProjectUserRole) -> T): Query<T> = SelectByIdQuery(id) {
      cursor ->
    mapper(
      database.form_template_form_statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_form_statusesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_form_statusesAdapter.updated_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_form_statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.form_template_form_statusesAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.decode(cursor.getString(14)!!),
      database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.decode(cursor.getString(15)!!)
    )
  }

  /**
   * id here is the id of a form, not of a status. The row produced is the status that form points
   * to through forms.form_template_form_status_id. When no form has that id, the query yields no
   * row.
   */
  public fun <T : Any> selectStatusOfFormWithId(id: UUID, mapper: (
      project_id: UUID, creator_user_id: Long, last_editor_user_id: Long, created_at: DateTime?,
      updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
      deleted_at: DateTime?, id: UUID, name: String, ordinal: Int, is_editable: Boolean, owner_user_id: Long?,
      form_template_id: UUID, role_to_bring_form_into_status: ProjectUserRole,
      role_to_take_form_out_of_status: ProjectUserRole) -> T): Query<T> = SelectStatusOfFormWithIdQuery(id) {
      cursor ->
    mapper(
      database.form_template_form_statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_form_statusesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_form_statusesAdapter.updated_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_form_statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.form_template_form_statusesAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.decode(cursor.getString(14)!!),
      database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.decode(cursor.getString(15)!!)
    )
  }

  /**
   * Yields at most one row: the status with the lowest ordinal among the template's rows that are
   * not soft-deleted.
   */
  public fun <T : Any> selectTopStatusForFormTemplateWithId(form_template_id: UUID,
      mapper: (project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
      created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, name: String, ordinal: Int,
      is_editable: Boolean, owner_user_id: Long?, form_template_id: UUID,
      role_to_bring_form_into_status: ProjectUserRole, role_to_take_form_out_of_status:
      ProjectUserRole) -> T): Query<T> = SelectTopStatusForFormTemplateWithIdQuery(form_template_id) {
      cursor ->
    mapper(
      database.form_template_form_statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_form_statusesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_form_statusesAdapter.updated_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_form_statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.decode(it) },
      database.form_template_form_statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.form_template_form_statusesAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.decode(cursor.getString(14)!!),
      database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.decode(cursor.getString(15)!!)
    )
  }

  /**
   * Overwrites every column of the row matching id, except id itself. id comes last because its
   * placeholder in the WHERE clause follows all of the SET placeholders. If no row has that id,
   * nothing changes, yet listeners are still notified.
   */
  public override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    ordinal: Int,
    is_editable: Boolean,
    owner_user_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole,
    id: UUID
  ) {
            driver.execute(1497359736, """
            |UPDATE form_template_form_statuses
            |SET
            |    project_id = ?,
            |    creator_user_id = ?,
            |    last_editor_user_id = ?,
            |    created_at = ?,
            |    updated_at = ?,
            |    device_created_at = ?,
            |    device_updated_at = ?,
            |    deleted_at = ?,
            |    name = ?,
            |    ordinal = ?,
            |    is_editable = ?,
            |    owner_user_id = ?,
            |    form_template_id = ?,
            |    role_to_bring_form_into_status = ?,
            |    role_to_take_form_out_of_status = ?
            |WHERE id = ?
            """.trimMargin(), 16) {
        // Positions here differ from insert, because the SET list leaves out id. For example, name
        // is bound at 9 here but at 10 in insert, and ordinal at 10 rather than 11.
        bindString(1, database.form_template_form_statusesAdapter.project_idAdapter.encode(project_id))
        bindLong(2, creator_user_id)
        bindLong(3, last_editor_user_id)
        bindLong(4, created_at?.let { database.form_template_form_statusesAdapter.created_atAdapter.encode(it) })
        bindLong(5, updated_at?.let { database.form_template_form_statusesAdapter.updated_atAdapter.encode(it) })
        bindLong(6, database.form_template_form_statusesAdapter.device_created_atAdapter.encode(device_created_at))
        bindLong(7, database.form_template_form_statusesAdapter.device_updated_atAdapter.encode(device_updated_at))
        bindLong(8, deleted_at?.let { database.form_template_form_statusesAdapter.deleted_atAdapter.encode(it) })
        bindString(9, name)
        bindLong(10, ordinal.toLong())
        bindLong(11, if (is_editable) 1L else 0L)
        bindLong(12, owner_user_id)
        bindString(13, database.form_template_form_statusesAdapter.form_template_idAdapter.encode(form_template_id))
        bindString(14, database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.encode(role_to_bring_form_into_status))
        bindString(15, database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.encode(role_to_take_form_out_of_status))
        // Position 16 is the WHERE placeholder, so the encoded id selects the row and is never
        // written to it.
        bindString(16, database.form_template_form_statusesAdapter.idAdapter.encode(id))
      }
    notifyQueries(1497359736,
        {database.formTemplateFormStatusesQueries.selectActiveStatusesForFormTemplateWithId + database.formsQueries.selectActiveFormsWithTemplateNames + database.formsQueries.selectFormWithUserAndStatusInfo + database.formTemplateFormStatusesQueries.selectStatusOfFormWithId + database.formTemplateFormStatusesQueries.selectById + database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject + database.formTemplateFormStatusesQueries.selectAll + database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId + database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask + database.formTemplateFormStatusesQueries.selectTopStatusForFormTemplateWithId})
  }

  /**
   * The lambda names its form_template_id parameter form_template_id_ so that it does not shadow
   * the function argument. The object is therefore built from the value read from the row.
   */
  public override fun selectActiveStatusesForFormTemplateWithId(form_template_id: UUID):
      Query<Form_template_form_statuses> = selectActiveStatusesForFormTemplateWithId(form_template_id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id, name, ordinal, is_editable, owner_user_id, form_template_id_,
      role_to_bring_form_into_status, role_to_take_form_out_of_status ->
    Form_template_form_statuses(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      ordinal,
      is_editable,
      owner_user_id,
      form_template_id_,
      role_to_bring_form_into_status,
      role_to_take_form_out_of_status
    )
  }

  /**
   * The row's own id arrives as id_, separate from the id argument that was bound in the query.
   */
  public override fun selectById(id: UUID): Query<Form_template_form_statuses> = selectById(id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name, ordinal, is_editable, owner_user_id, form_template_id,
      role_to_bring_form_into_status, role_to_take_form_out_of_status ->
    Form_template_form_statuses(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      ordinal,
      is_editable,
      owner_user_id,
      form_template_id,
      role_to_bring_form_into_status,
      role_to_take_form_out_of_status
    )
  }

  /**
   * Maps the joined result to Form_template_form_statuses. Only the status table's columns are
   * selected, so the same 16-column decoding applies.
   */
  public override fun selectStatusOfFormWithId(id: UUID): Query<Form_template_form_statuses> =
      selectStatusOfFormWithId(id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name, ordinal, is_editable, owner_user_id, form_template_id,
      role_to_bring_form_into_status, role_to_take_form_out_of_status ->
    Form_template_form_statuses(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      ordinal,
      is_editable,
      owner_user_id,
      form_template_id,
      role_to_bring_form_into_status,
      role_to_take_form_out_of_status
    )
  }

  /**
   * Wraps the single-row top-status query in Form_template_form_statuses. Callers get an empty
   * result, not an error, when every status of the template is soft-deleted or none exist.
   */
  public override fun selectTopStatusForFormTemplateWithId(form_template_id: UUID):
      Query<Form_template_form_statuses> = selectTopStatusForFormTemplateWithId(form_template_id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id, name, ordinal, is_editable, owner_user_id, form_template_id_,
      role_to_bring_form_into_status, role_to_take_form_out_of_status ->
    Form_template_form_statuses(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      ordinal,
      is_editable,
      owner_user_id,
      form_template_id_,
      role_to_bring_form_into_status,
      role_to_take_form_out_of_status
    )
  }

  /**
   * The class is inner so execute can reach driver and database directly. Passing
   * selectActiveStatusesForFormTemplateWithId to Query places this query's listeners in the list
   * that every write method notifies. form_template_id is kept so each execution binds it afresh.
   */
  internal inner class SelectActiveStatusesForFormTemplateWithIdQuery<out T : Any>(
    public val form_template_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveStatusesForFormTemplateWithId, mapper) {
    /**
     * Soft-deleted statuses, meaning those whose deleted_at is set, are excluded. The rows come
     * back in whatever order SQLite returns them, because there is no ORDER BY.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1518710569, """SELECT *
    |FROM form_template_form_statuses
    |WHERE form_template_id = ? AND deleted_at IS NULL""".trimMargin(), 1) {
      bindString(1, database.form_template_form_statusesAdapter.form_template_idAdapter.encode(form_template_id))
    }

    /**
     * The label names the .sq source and the query, not the bound argument, so two queries with
     * different ids print the same.
     */
    public override fun toString(): String = "FormTemplateFormStatuses.sq:selectActiveStatusesForFormTemplateWithId"
  }

  /**
   * The public id is read both by execute and by SelectByIdBinder.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-227548131, """SELECT *
    |FROM form_template_form_statuses
    |WHERE id = ?""".trimMargin(), 1) {
      bindString(1, database.form_template_form_statusesAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "FormTemplateFormStatuses.sq:selectById"
  }

  /**
   * Listeners go in the selectStatusOfFormWithId list, which is notified only by writes to this
   * table. A change to forms.form_template_form_status_id alone reaches these listeners only if
   * the forms writers notify this list.
   */
  internal inner class SelectStatusOfFormWithIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectStatusOfFormWithId, mapper) {
    /**
     * Selecting form_template_form_statuses.* keeps the forms columns out of the result, so cursor
     * indexes 0 to 15 are status columns. LIMIT 1 caps the join at one row. Statuses with
     * deleted_at set are still returned, because only forms.id is filtered.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-451268167, """
    |SELECT form_template_form_statuses.*
    |FROM form_template_form_statuses
    |INNER JOIN forms ON forms.form_template_form_status_id = form_template_form_statuses.id
    |WHERE forms.id = ?
    |LIMIT 1
    """.trimMargin(), 1) {
      // The bound value is the id of the form, not of the status
      bindString(1, database.form_template_form_statusesAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "FormTemplateFormStatuses.sq:selectStatusOfFormWithId"
  }

  /**
   * Feeds the single-row top-status lookup and shares its listener list with the generic and
   * override methods above.
   */
  internal inner class SelectTopStatusForFormTemplateWithIdQuery<out T : Any>(
    public val form_template_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectTopStatusForFormTemplateWithId, mapper) {
    /**
     * Example: with non-deleted ordinals 2, 0 and 5 the row with 0 is returned; if that row were
     * soft-deleted, the row with 2 would be. When the lowest ordinal is tied, SQL defines no order
     * among the tied rows, so any one of them may be returned.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(2058192204, """SELECT *
    |FROM form_template_form_statuses
    |WHERE form_template_id = ? AND deleted_at IS NULL
    |ORDER BY ordinal ASC
    |LIMIT 1""".trimMargin(), 1) {
      bindString(1, database.form_template_form_statusesAdapter.form_template_idAdapter.encode(form_template_id))
    }

    public override fun toString(): String = "FormTemplateFormStatuses.sq:selectTopStatusForFormTemplateWithId"
  }

  /**
   * A reusable binder for a statement with one placeholder per id. It encodes each id the same way
   * deleteByIds does. The class is nested rather than inner, so it reaches the adapters through
   * the impl it is given.
   */
  class DeleteByIdsBinder(val ids: Collection<UUID>, val impl: FormTemplateFormStatusesQueriesImpl): (SqlPreparedStatement) -> Unit  {
    override fun invoke(statement: SqlPreparedStatement) {
      // Statement parameters are 1-based
      ids.forEachIndexed { index, it ->
        statement.bindString(1 + index, impl.database.form_template_form_statusesAdapter.idAdapter.encode(it))
      }
    }
  }

  /**
   * Binds a SelectByIdQuery's id at the single placeholder, with the same encoding as
   * SelectByIdQuery.execute. It reads query.id when invoked, so it always uses that query's
   * current argument.
   */
  class SelectByIdBinder(val impl: FormTemplateFormStatusesQueriesImpl, val query: FormTemplateFormStatusesQueriesImpl.SelectByIdQuery<*>): (SqlPreparedStatement) -> Unit  {
    override fun invoke(statement: SqlPreparedStatement) {
      statement.bindString(1, impl.database.form_template_form_statusesAdapter.idAdapter.encode(query.id))
    }
  }

  /**
   * Decodes a cursor row exactly as the selectById lambda does, as a named class. Method
   * references such as created_atAdapter::decode inside let behave the same as the lambdas above:
   * they are applied only to non-null columns.
   */
  class SelectByIdCursorMapper<out R : Any>(private val mapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, String, Int, Boolean, Long?, UUID, ProjectUserRole, ProjectUserRole) -> R, private val impl: FormTemplateFormStatusesQueriesImpl): (SqlCursor) -> R {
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

  /**
   * Turns sixteen decoded values into Form_template_form_statuses. It fits as the mapper for
   * SelectByIdCursorMapper because the two function types match slot for slot.
   */
  internal object SelectByIdRowMapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, String, Int, Boolean, Long?, UUID, ProjectUserRole, ProjectUserRole) -> Form_template_form_statuses {
    /**
     * Arguments reach the constructor strictly by position, so a parameter's name does not decide
     * where its value lands. For example, the second value, which the decoders read from the
     * creator_user_id column, always fills the constructor's second slot.
     */
    override fun invoke(project_id: UUID, version: Long, order: Long, created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?, id_: UUID, name: String, position: Int, is_active: Boolean, sync_version: Long?, form_template_id: UUID, role_to_bring_form_into_status: ProjectUserRole, role_to_take_form_out_of_status: ProjectUserRole): Form_template_form_statuses = Form_template_form_statuses(project_id, version, order, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name, position, is_active, sync_version, form_template_id, role_to_bring_form_into_status, role_to_take_form_out_of_status)
  }
}
