/*
 * Reads and writes rows of the forms table through a SqlDriver. Each column value is encoded into
 * a bound SQL parameter by the adapters on database.formsAdapter, and cursor rows are decoded back
 * with the same adapters. Each write runs one statement and then calls notifyQueries with a fixed
 * set of query lists, some from this class and some from other query classes reached through
 * database, so that live queries built on those lists are told to run again. Each read comes as a
 * pair of overloads: a generic one that decodes a row by column position and passes the values to
 * a caller's mapper, and an override that supplies a mapper building the matching row class. The
 * Query objects returned by reads hold their arguments and only bind them and run SQL when execute
 * is called, and each is tied to one of the copy-on-write lists declared below.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Forms
import net.cydalio.db.local.FormsQueries
import net.cydalio.db.local.SelectActiveAccessibleFormsWithUserAndStatusInfoInProject
import net.cydalio.db.local.SelectActiveFormsWithTemplateNameRelatedToTask
import net.cydalio.db.local.SelectActiveFormsWithTemplateNames
import net.cydalio.db.local.SelectFormWithUserAndStatusInfo
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * The database reference is used only to reach the column adapters and the query lists of this and
 * sibling query classes. The driver runs every statement here and is also handed to
 * TransacterImpl, whose notifyQueries and transaction support this class relies on.
 */
internal class FormsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormsQueries {
  /**
   * Each list gathers the live queries of one select. A Query is built with its list, and under
   * SQLDelight's Query it adds itself to that list while it has at least one listener, which is
   * how notifyQueries finds it. A copy-on-write list lets notifyQueries iterate a snapshot while
   * listeners are added or removed on other threads.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectByIdQuery instances register here.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectActiveFormsWithTemplateNamesQuery instances register here.
   */
  internal val selectActiveFormsWithTemplateNames: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectFormWithUserAndStatusInfoQuery instances register here.
   */
  internal val selectFormWithUserAndStatusInfo: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Its query class builds SQL text that varies with its arguments, but it registers here the same
   * way the fixed-text queries do.
   */
  internal val selectActiveAccessibleFormsWithUserAndStatusInfoInProject: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * SelectActiveFormsWithTemplateNameRelatedToTaskQuery instances register here.
   */
  internal val selectActiveFormsWithTemplateNameRelatedToTask: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Removes every row with no WHERE clause and no parameters, so the parameter count is 0 and no
   * binder lambda is passed. The same identifier is reused for the notification that follows.
   */
  override fun deleteAll() {
    driver.execute(-903667528, """DELETE FROM forms""", 0)
    // The same ten lists are repeated in each of the five write methods, so changing which queries
    // hear of forms changes means editing all five blocks alike.
    notifyQueries(-903667528) {
      // The + operator joins the lists into one new list on each call. The lists from
      // formTemplateFormStatusesQueries, hyperlinksQueries and formSectionRecordInputValuesQueries
      // are included so that listeners on those queries are also told when forms rows change.
      database.formsQueries.selectById +
          database.formsQueries.selectActiveFormsWithTemplateNames +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.formTemplateFormStatusesQueries.selectStatusOfFormWithId +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.hyperlinksQueries.selectActiveFormHyperlinks +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.formsQueries.selectAll
    }
  }

  /**
   * Deletes the rows whose id is in the given collection in a single statement, whatever their
   * deleted_at value.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id; for example, three ids give "(?, ?, ?)",
    // which is spliced into the SQL text.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text changes with the number of ids, so no
    // single fixed identifier could stand for every text. The parameter count passed is id.size.
    driver.execute(null, """
    |DELETE
    |FROM forms
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so the id at list index 0 binds to position 1. Each UUID goes
      // through the same id adapter that insert uses, so the compared text matches what was
      // stored.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.formsAdapter.idAdapter.encode(id_))
      }
    }
    // The notification uses a fixed identifier even though execute used null, and it runs whether
    // or not any row matched.
    notifyQueries(-839820232) {
      database.formsQueries.selectById +
          database.formsQueries.selectActiveFormsWithTemplateNames +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.formTemplateFormStatusesQueries.selectStatusOfFormWithId +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.hyperlinksQueries.selectActiveFormHyperlinks +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.formsQueries.selectAll
    }
  }

  /**
   * Deletes every form of one project in a single statement, including rows whose deleted_at is
   * already set.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-938502252, """
        |DELETE
        |FROM forms
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project id is encoded with project_idAdapter, the same encoding used when rows are
          // written, so the equality compares values in the same form.
          bindString(1, database.formsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-938502252) {
      database.formsQueries.selectById +
          database.formsQueries.selectActiveFormsWithTemplateNames +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.formTemplateFormStatusesQueries.selectStatusOfFormWithId +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.hyperlinksQueries.selectActiveFormHyperlinks +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.formsQueries.selectAll
    }
  }

  /**
   * Adds one row with all 21 columns given explicitly. As a plain INSERT under SQLite's default
   * conflict handling, a row that breaks a uniqueness or key constraint makes driver.execute
   * throw, and notifyQueries is then never reached.
   */
  override fun insert(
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
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType
  ) {
    // The order of the column list here fixes the placeholder positions, and the bind block below
    // must follow it one for one.
    driver.execute(1502363959, """
        |INSERT INTO forms (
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
        |    sequence_number,
        |    kind,
        |    checksum,
        |    form_template_id,
        |    form_template_form_status_id,
        |    owner_user_id,
        |    start_at,
        |    end_at,
        |    due_date,
        |    view_edit_permissions,
        |    type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 21) {
      // UUIDs, enums and the permissions value are encoded to text, and the DateTime columns to
      // longs, by their adapters. The first placeholder receives the project id's encoded string.
      bindString(1, database.formsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // Nullable values reach their adapter only through ?.let, so a null created_at binds SQL
      // NULL and the adapter's encode is never called with null.
      bindLong(4, created_at?.let { database.formsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.formsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.formsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.formsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.formsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.formsAdapter.idAdapter.encode(id))
      bindString(10, name)
      // sequence_number is already a Long? and is bound as it is, null included.
      bindLong(11, sequence_number)
      bindString(12, database.formsAdapter.kindAdapter.encode(kind))
      bindString(13, checksum)
      bindString(14, database.formsAdapter.form_template_idAdapter.encode(form_template_id))
      bindString(15, database.formsAdapter.form_template_form_status_idAdapter.encode(form_template_form_status_id))
      bindLong(16, owner_user_id)
      bindLong(17, start_at?.let { database.formsAdapter.start_atAdapter.encode(it) })
      bindLong(18, end_at?.let { database.formsAdapter.end_atAdapter.encode(it) })
      // due_date is a LocalDate encoded to a string, unlike the DateTime columns, which are
      // encoded to longs.
      bindString(19, due_date?.let { database.formsAdapter.due_dateAdapter.encode(it) })
      bindString(20, view_edit_permissions?.let { database.formsAdapter.view_edit_permissionsAdapter.encode(it) })
      // type fills the 21st and last placeholder, matching its place at the end of the column
      // list.
      bindString(21, database.formsAdapter.typeAdapter.encode(type))
    }
    notifyQueries(1502363959) {
      database.formsQueries.selectById +
          database.formsQueries.selectActiveFormsWithTemplateNames +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.formTemplateFormStatusesQueries.selectStatusOfFormWithId +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.hyperlinksQueries.selectActiveFormHyperlinks +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.formsQueries.selectAll
    }
  }

  /**
   * Binds exactly as insert does. SQLite's OR REPLACE removes any existing row that conflicts with
   * the new one on a uniqueness constraint and then inserts, so a conflicting row is replaced
   * whole instead of making the call throw.
   */
  override fun insertOrReplace(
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
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType
  ) {
    // Uses the same column list and order as insert, so the two bind blocks must change together.
    driver.execute(1833808858, """
        |INSERT OR REPLACE INTO forms (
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
        |    sequence_number,
        |    kind,
        |    checksum,
        |    form_template_id,
        |    form_template_form_status_id,
        |    owner_user_id,
        |    start_at,
        |    end_at,
        |    due_date,
        |    view_edit_permissions,
        |    type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 21) {
      bindString(1, database.formsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.formsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.formsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.formsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.formsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.formsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.formsAdapter.idAdapter.encode(id))
      bindString(10, name)
      bindLong(11, sequence_number)
      bindString(12, database.formsAdapter.kindAdapter.encode(kind))
      bindString(13, checksum)
      bindString(14, database.formsAdapter.form_template_idAdapter.encode(form_template_id))
      bindString(15, database.formsAdapter.form_template_form_status_idAdapter.encode(form_template_form_status_id))
      bindLong(16, owner_user_id)
      bindLong(17, start_at?.let { database.formsAdapter.start_atAdapter.encode(it) })
      bindLong(18, end_at?.let { database.formsAdapter.end_atAdapter.encode(it) })
      bindString(19, due_date?.let { database.formsAdapter.due_dateAdapter.encode(it) })
      bindString(20, view_edit_permissions?.let { database.formsAdapter.view_edit_permissionsAdapter.encode(it) })
      bindString(21, database.formsAdapter.typeAdapter.encode(type))
    }
    notifyQueries(1833808858) {
      database.formsQueries.selectById +
          database.formsQueries.selectActiveFormsWithTemplateNames +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.formTemplateFormStatusesQueries.selectStatusOfFormWithId +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.hyperlinksQueries.selectActiveFormHyperlinks +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.formsQueries.selectAll
    }
  }

  /**
   * Rewrites every column of the row matching id except id itself and type, which keep their
   * stored values. id is the last parameter because it feeds the WHERE clause. An id that matches
   * no row changes nothing, yet listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    id: UUID
  ) {
    // 20 placeholders: 19 in the SET list plus one for WHERE id.
    driver.execute(1847310151, """
        |UPDATE forms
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
        |    sequence_number = ?,
        |    kind = ?,
        |    checksum = ?,
        |    form_template_id = ?,
        |    form_template_form_status_id = ?,
        |    owner_user_id = ?,
        |    start_at = ?,
        |    end_at = ?,
        |    due_date = ?,
        |    view_edit_permissions = ?
        |WHERE id = ?
    """.trimMargin(), 20) {
      // From name onward, positions here are one lower than in insert because id is absent from
      // SET; for example, name binds at 9 here but at 10 in insert.
      bindString(1, database.formsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.formsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.formsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.formsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.formsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.formsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, name)
      bindLong(10, sequence_number)
      bindString(11, database.formsAdapter.kindAdapter.encode(kind))
      bindString(12, checksum)
      bindString(13, database.formsAdapter.form_template_idAdapter.encode(form_template_id))
      bindString(14, database.formsAdapter.form_template_form_status_idAdapter.encode(form_template_form_status_id))
      bindLong(15, owner_user_id)
      bindLong(16, start_at?.let { database.formsAdapter.start_atAdapter.encode(it) })
      bindLong(17, end_at?.let { database.formsAdapter.end_atAdapter.encode(it) })
      bindString(18, due_date?.let { database.formsAdapter.due_dateAdapter.encode(it) })
      bindString(19, view_edit_permissions?.let { database.formsAdapter.view_edit_permissionsAdapter.encode(it) })
      // id binds at 20, the WHERE placeholder, with the same id adapter used on insert so the
      // match can succeed.
      bindString(20, database.formsAdapter.idAdapter.encode(id))
    }
    notifyQueries(1847310151) {
      database.formsQueries.selectById +
          database.formsQueries.selectActiveFormsWithTemplateNames +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.formTemplateFormStatusesQueries.selectStatusOfFormWithId +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.hyperlinksQueries.selectActiveFormHyperlinks +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.formsQueries.selectAll
    }
  }

  /**
   * Supplies a mapper that places each decoded column, in order, into a Forms. The lambda names
   * its id value id_ so that it is kept apart from the id argument.
   */
  override fun selectById(id: UUID): Query<Forms> = selectById(id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name, sequence_number, kind, checksum, form_template_id, form_template_form_status_id, owner_user_id, start_at, end_at, due_date, view_edit_permissions, type ->
    Forms(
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
      sequence_number,
      kind,
      checksum,
      form_template_id,
      form_template_form_status_id,
      owner_user_id,
      start_at,
      end_at,
      due_date,
      view_edit_permissions,
      type
    )
  }

  /**
   * Decodes one row of SELECT * by column position, so it relies on the forms table's columns
   * coming back in the order project_id at 0 through type at 20; reordering them would misread
   * values with no compile error. Columns decoded with !! throw on NULL, and nullable ones go
   * through ?.let so that NULL stays null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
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
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.formsAdapter.updated_atAdapter.decode(it) },
      database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.formsAdapter.deleted_atAdapter.decode(it) },
      database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10),
      database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)?.let { database.formsAdapter.start_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.formsAdapter.end_atAdapter.decode(it) },
      cursor.getString(18)?.let { database.formsAdapter.due_dateAdapter.decode(it) },
      cursor.getString(19)?.let { database.formsAdapter.view_edit_permissionsAdapter.decode(it) },
      database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!)
    )
  }

  /**
   * Builds the template-name row class. template_name and is_editable stay nullable because both
   * come from LEFT OUTER JOINs.
   */
  override fun selectActiveFormsWithTemplateNames(project_id: UUID): Query<SelectActiveFormsWithTemplateNames>
      = selectActiveFormsWithTemplateNames(project_id) { project_id_, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, sequence_number, kind, checksum, form_template_id, form_template_form_status_id, owner_user_id, start_at, end_at, due_date, view_edit_permissions, type, template_name, is_editable ->
    SelectActiveFormsWithTemplateNames(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      sequence_number,
      kind,
      checksum,
      form_template_id,
      form_template_form_status_id,
      owner_user_id,
      start_at,
      end_at,
      due_date,
      view_edit_permissions,
      type,
      template_name,
      is_editable
    )
  }

  /**
   * Columns 0 to 20 are forms.* and are decoded as in selectById; columns 21 and 22 come from the
   * joins. is_editable is read as a Long and becomes a Boolean only when present: 1 gives true, 0
   * or any other number gives false, and NULL, when no status row matched, stays null.
   */
  fun <T : Any> selectActiveFormsWithTemplateNames(project_id: UUID, mapper: (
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
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    template_name: String?,
    is_editable: Boolean?
  ) -> T): Query<T> = SelectActiveFormsWithTemplateNamesQuery(project_id) { cursor ->
    mapper(
      database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.formsAdapter.updated_atAdapter.decode(it) },
      database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.formsAdapter.deleted_atAdapter.decode(it) },
      database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10),
      database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)?.let { database.formsAdapter.start_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.formsAdapter.end_atAdapter.decode(it) },
      cursor.getString(18)?.let { database.formsAdapter.due_dateAdapter.decode(it) },
      cursor.getString(19)?.let { database.formsAdapter.view_edit_permissionsAdapter.decode(it) },
      database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
      cursor.getString(21),
      cursor.getLong(22)?.let { it == 1L }
    )
  }

  /**
   * ordinal is nullable in the generic mapper but is forced with !! here and narrowed with toInt,
   * so a NULL ordinal throws and a value outside Int range wraps.
   */
  override fun selectFormWithUserAndStatusInfo(id: UUID): Query<SelectFormWithUserAndStatusInfo> =
      selectFormWithUserAndStatusInfo(id) { project_id, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name,
      sequence_number, kind, checksum, form_template_id, form_template_form_status_id,
      owner_user_id, start_at, end_at, due_date, view_edit_permissions, type, status_name,
      ordinal, is_editable, first_name, last_name, email ->
    SelectFormWithUserAndStatusInfo(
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
      sequence_number,
      kind,
      checksum,
      form_template_id,
      form_template_form_status_id,
      owner_user_id,
      start_at,
      end_at,
      due_date,
      view_edit_permissions,
      type,
      status_name,
      ordinal!!.toInt(),
      is_editable,
      first_name,
      last_name,
      email
    )
  }

  /**
   * status_name and is_editable are read with !!; the status table is INNER JOINed, and a NULL in
   * either column would throw. The user columns 24 to 26 come from a LEFT OUTER JOIN and are null
   * when owner_user_id matches no user. is_editable is compared to 1L, so only 1 gives true.
   */
  fun <T : Any> selectFormWithUserAndStatusInfo(id: UUID, mapper: (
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
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    status_name: String,
    ordinal: Long?,
    is_editable: Boolean,
    first_name: String?,
    last_name: String?,
    email: String?
  ) -> T): Query<T> = SelectFormWithUserAndStatusInfoQuery(id) { cursor ->
    mapper(
      database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.formsAdapter.updated_atAdapter.decode(it) },
      database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.formsAdapter.deleted_atAdapter.decode(it) },
      database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10),
      database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)?.let { database.formsAdapter.start_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.formsAdapter.end_atAdapter.decode(it) },
      cursor.getString(18)?.let { database.formsAdapter.due_dateAdapter.decode(it) },
      cursor.getString(19)?.let { database.formsAdapter.view_edit_permissionsAdapter.decode(it) },
      database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
      cursor.getString(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!! == 1L,
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26)
    )
  }

  /**
   * Passes the two optional filters straight through and maps rows as
   * selectFormWithUserAndStatusInfo does, including the ordinal narrowing to Int.
   */
  override fun selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
    project_id: UUID,
    only_for_owner: Long?,
    follower_user_id: Long?
  ): Query<SelectActiveAccessibleFormsWithUserAndStatusInfoInProject> =
      selectActiveAccessibleFormsWithUserAndStatusInfoInProject(project_id, only_for_owner,
      follower_user_id) { project_id_, creator_user_id, last_editor_user_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at, id, name, sequence_number,
      kind, checksum, form_template_id, form_template_form_status_id, owner_user_id, start_at,
      end_at, due_date, view_edit_permissions, type, status_name, ordinal, is_editable,
      first_name, last_name, email ->
    SelectActiveAccessibleFormsWithUserAndStatusInfoInProject(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      sequence_number,
      kind,
      checksum,
      form_template_id,
      form_template_form_status_id,
      owner_user_id,
      start_at,
      end_at,
      due_date,
      view_edit_permissions,
      type,
      status_name,
      ordinal!!.toInt(),
      is_editable,
      first_name,
      last_name,
      email
    )
  }

  /**
   * Decodes the same 27 columns in the same order as selectFormWithUserAndStatusInfo, because both
   * SQL texts select identical columns.
   */
  fun <T : Any> selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
    project_id: UUID,
    only_for_owner: Long?,
    follower_user_id: Long?,
    mapper: (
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
      sequence_number: Long?,
      kind: FormKind,
      checksum: String,
      form_template_id: UUID,
      form_template_form_status_id: UUID,
      owner_user_id: Long,
      start_at: DateTime?,
      end_at: DateTime?,
      due_date: LocalDate?,
      view_edit_permissions: ViewEditPermissions?,
      type: FormType,
      status_name: String,
      ordinal: Long?,
      is_editable: Boolean,
      first_name: String?,
      last_name: String?,
      email: String?
    ) -> T
  ): Query<T> = SelectActiveAccessibleFormsWithUserAndStatusInfoInProjectQuery(project_id,
      only_for_owner, follower_user_id) { cursor ->
    mapper(
      database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.formsAdapter.updated_atAdapter.decode(it) },
      database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.formsAdapter.deleted_atAdapter.decode(it) },
      database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10),
      database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)?.let { database.formsAdapter.start_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.formsAdapter.end_atAdapter.decode(it) },
      cursor.getString(18)?.let { database.formsAdapter.due_dateAdapter.decode(it) },
      cursor.getString(19)?.let { database.formsAdapter.view_edit_permissionsAdapter.decode(it) },
      database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
      cursor.getString(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!! == 1L,
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26)
    )
  }

  /**
   * Same row shape as selectActiveFormsWithTemplateNames, but forms are selected by their link to
   * a task instead of by project.
   */
  override fun selectActiveFormsWithTemplateNameRelatedToTask(task_id: UUID):
      Query<SelectActiveFormsWithTemplateNameRelatedToTask> =
      selectActiveFormsWithTemplateNameRelatedToTask(task_id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
      id, name, sequence_number, kind, checksum, form_template_id, form_template_form_status_id,
      owner_user_id, start_at, end_at, due_date, view_edit_permissions, type, template_name,
      is_editable ->
    SelectActiveFormsWithTemplateNameRelatedToTask(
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
      sequence_number,
      kind,
      checksum,
      form_template_id,
      form_template_form_status_id,
      owner_user_id,
      start_at,
      end_at,
      due_date,
      view_edit_permissions,
      type,
      template_name,
      is_editable
    )
  }

  /**
   * Decoding matches selectActiveFormsWithTemplateNames column for column, because both queries
   * select forms.*, template_name and is_editable in that order.
   */
  fun <T : Any> selectActiveFormsWithTemplateNameRelatedToTask(task_id: UUID, mapper: (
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
    sequence_number: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    owner_user_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    template_name: String?,
    is_editable: Boolean?
  ) -> T): Query<T> = SelectActiveFormsWithTemplateNameRelatedToTaskQuery(task_id) { cursor ->
    mapper(
      database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.formsAdapter.updated_atAdapter.decode(it) },
      database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.formsAdapter.deleted_atAdapter.decode(it) },
      database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10),
      database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)?.let { database.formsAdapter.start_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.formsAdapter.end_atAdapter.decode(it) },
      cursor.getString(18)?.let { database.formsAdapter.due_dateAdapter.decode(it) },
      cursor.getString(19)?.let { database.formsAdapter.view_edit_permissionsAdapter.decode(it) },
      database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
      cursor.getString(21),
      cursor.getLong(22)?.let { it == 1L }
    )
  }

  /**
   * Keeps the id so execute can bind it again each time the query runs, including each run after a
   * notification. Passing the selectById list to Query ties this query's listeners to that list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Fixed SQL text with a fixed identifier lets the driver key the statement by that identifier.
     * SELECT * returns columns in table order, which the positional decoding in selectById depends
     * on.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1369426324, """
    |SELECT *
    |FROM forms
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.formsAdapter.idAdapter.encode(id))
    }

    /**
     * Label shown when the query is printed.
     */
    override fun toString(): String = "Forms.sq:selectById"
  }

  /**
   * Keeps the project id for binding in execute; the SQL is fixed, so one identifier serves every
   * run.
   */
  internal inner class SelectActiveFormsWithTemplateNamesQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFormsWithTemplateNames, mapper) {
    /**
     * deleted_at IS NULL keeps only forms with no deletion time. The LEFT OUTER JOINs keep forms
     * with no matching template or status row and give NULL for template_name and is_editable.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-939807079, """
    |SELECT forms.*,
    |    form_templates.name AS template_name,
    |    form_template_form_statuses.is_editable
    |FROM forms
    |LEFT OUTER JOIN form_templates ON forms.form_template_id = form_templates.id
    |LEFT OUTER JOIN form_template_form_statuses ON forms.form_template_form_status_id = form_template_form_statuses.id
    |WHERE forms.project_id = ? AND forms.deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.formsAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "Forms.sq:selectActiveFormsWithTemplateNames"
  }

  /**
   * Keeps the form id for binding in execute and registers with the
   * selectFormWithUserAndStatusInfo list.
   */
  internal inner class SelectFormWithUserAndStatusInfoQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFormWithUserAndStatusInfo, mapper) {
    /**
     * The INNER JOIN drops a form whose status id matches no status row, so the query then returns
     * nothing even though the form exists. LIMIT 1 caps the result at one row. This select applies
     * no deleted_at filter.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-530948600, """
    |SELECT forms.*,
    |    form_template_form_statuses.name AS status_name,
    |    form_template_form_statuses.ordinal,
    |    form_template_form_statuses.is_editable,
    |    user.first_name,
    |    user.last_name,
    |    user.email
    |FROM forms
    |LEFT OUTER JOIN user ON forms.owner_user_id = user.id
    |INNER JOIN form_template_form_statuses ON forms.form_template_form_status_id = form_template_form_statuses.id
    |WHERE forms.id = ?
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, database.formsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "Forms.sq:selectFormWithUserAndStatusInfo"
  }

  /**
   * Both filters are vals fixed at construction, so every run of one instance builds the same SQL
   * text.
   */
  internal inner class SelectActiveAccessibleFormsWithUserAndStatusInfoInProjectQuery<out T :
      Any>(
    val project_id: UUID,
    val only_for_owner: Long?,
    val follower_user_id: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAccessibleFormsWithUserAndStatusInfoInProject, mapper) {
    /**
     * The identifier passed is null because the SQL text depends on which filters are null.
     */
    override fun execute(): SqlCursor {
      // A null parameter has to be compared with IS rather than =
      val only_for_ownerEquals = if (only_for_owner == null) "IS" else "="
      // Each optional filter has the form (? IS NULL OR ...), so a null argument turns it off. For
      // example, only_for_owner = null makes the first test true for every row, while
      // only_for_owner = 7 keeps only rows with owner_user_id = 7.
      val follower_user_idEquals = if (follower_user_id == null) "IS" else "="
      // Six placeholders, in order: the project, the owner filter twice, then the follower filter
      // three times.
      return driver.executeQuery(null, """
      |SELECT forms.*,
      |   form_template_form_statuses.name AS status_name,
      |   form_template_form_statuses.ordinal,
      |   form_template_form_statuses.is_editable,
      |   user.first_name,
      |   user.last_name,
      |   user.email
      |FROM forms
      |LEFT OUTER JOIN user ON forms.owner_user_id = user.id
      |INNER JOIN form_template_form_statuses ON forms.form_template_form_status_id = form_template_form_statuses.id
      |WHERE
      |    forms.project_id = ? AND
      |    forms.deleted_at IS NULL AND
      |    (? IS NULL OR forms.owner_user_id $only_for_ownerEquals ?) AND
      |    (? IS NULL OR forms.owner_user_id $follower_user_idEquals ? OR forms.creator_user_id $follower_user_idEquals ? OR forms.view_edit_permissions = 'ALL_USERS')
      """.trimMargin(), 6) {
        // The project id is encoded the same way as on insert so the equality can match.
        bindString(1, database.formsAdapter.project_idAdapter.encode(project_id))
        bindLong(2, only_for_owner)
        bindLong(3, only_for_owner)
        // follower_user_id = 5 keeps a form owned by 5, created by 5, or whose
        // view_edit_permissions equals 'ALL_USERS'; null keeps every active form of the project.
        // That comparison is with a literal, so it matches only if view_edit_permissionsAdapter
        // stores exactly that text.
        bindLong(4, follower_user_id)
        bindLong(5, follower_user_id)
        bindLong(6, follower_user_id)
      }
    }

    /**
     * Label shown when the query is printed.
     */
    override fun toString(): String = "Forms.sq:selectActiveAccessibleFormsWithUserAndStatusInfoInProject"
  }

  /**
   * Keeps the task id for binding; the SQL and its identifier are fixed.
   */
  internal inner class SelectActiveFormsWithTemplateNameRelatedToTaskQuery<out T : Any>(
    val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFormsWithTemplateNameRelatedToTask, mapper) {
    /**
     * The INNER JOIN through tasks_forms keeps only forms linked to the task, so a form with two
     * link rows whose deleted_at is NULL appears twice. This raw string is not passed through
     * trimMargin, so its indentation is sent as is, and SQLite treats it as whitespace.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1461343153, """SELECT forms.*,
   form_templates.name AS template_name,
   form_template_form_statuses.is_editable
FROM forms
INNER JOIN tasks_forms ON forms.id = tasks_forms.form_id
LEFT OUTER JOIN form_templates ON forms.form_template_id = form_templates.id
LEFT OUTER JOIN form_template_form_statuses ON forms.form_template_form_status_id = form_template_form_statuses.id
WHERE
    tasks_forms.task_id = ? AND
    tasks_forms.deleted_at IS NULL AND
    forms.deleted_at IS NULL""", 1) {
      // task_id is encoded with the forms id adapter, so the match relies on tasks_forms.task_id
      // being stored in that same text form.
      bindString(1, database.formsAdapter.idAdapter.encode(task_id))
    }

    override fun toString(): String = "Forms.sq:selectActiveFormsWithTemplateNameRelatedToTask"
  }

  /**
   * Binds ids in the same 1-based order as the lambda in deleteByIds, as a named Function1 that
   * can be passed wherever a binder taking a SqlPreparedStatement is expected.
   */
  internal class DeleteByIdsBinder(
    private val ids: Collection<UUID>,
    private val impl: FormsQueriesImpl
  ) : Function1<SqlPreparedStatement, Unit> {
    /**
     * The parameter, named execute, is the statement being bound. Because this class is not inner,
     * it reaches the id adapter through impl.
     */
    override fun invoke(execute: SqlPreparedStatement) {
      ids.forEachIndexed { index, it ->
            execute.bindString(index + 1, impl.database.formsAdapter.idAdapter.encode(it)
            )
          }
    }
  }
}
