package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordInputValuesQueries
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.db.local.SelectActiveAttachmentRecordInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveDataTypeInputValuesInForm
import net.cydalio.db.local.SelectActiveDataTypeInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveDataTypeValuesInRecordValueForInput
import net.cydalio.db.local.SelectActiveFloorplanInputValuesInForm
import net.cydalio.db.local.SelectActiveFloorplanInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveNonSignAttachmentRecordInputValuesInForm
import net.cydalio.db.local.SelectActiveSignInputValuesInForm
import net.cydalio.db.local.SelectActiveSignInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveUserInputValuesInForm
import net.cydalio.db.local.SelectActiveUserInputValuesInRecordValue
import net.cydalio.db.local.SelectFieldsForPhotoLinkToFormByAttachmentId
import net.cydalio.db.local.SelectLatestActiveFillablePdfAttachmentInForm
import net.cydalio.models.Attachment
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.User

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Implements FormSectionRecordInputValuesQueries on top of TransacterImpl, which supplies
 * transactions, createArguments and notifyQueries. database provides the per-column adapters that
 * turn UUIDs, DateTimes, enums and dates into stored strings or numbers and back, and it also
 * gives access to the query lists that the write methods notify. driver runs every statement and
 * query, including those of the inner Query classes, which read driver and database from the
 * enclosing instance.
 */
internal class FormSectionRecordInputValuesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormSectionRecordInputValuesQueries {
  /**
   * Registry for selectAll listeners. Each list of this kind holds the Query objects that
   * currently have listeners: a SQLDelight Query adds itself when its first listener attaches and
   * removes itself after the last one detaches. The write methods hand these lists to
   * notifyQueries, so each registered query tells its listeners to re-execute. copyOnWriteList
   * gives a copy-on-write list, so a notification that iterates it works on a fixed snapshot even
   * if listeners are added or removed while it runs.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectByIdQuery, the lookup of one row by id. All six write methods notify it, so
   * an observed id lookup re-runs after any insert, update or delete on the table, even one that
   * touched another row.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveValueByValueIdForInputQuery, which returns at most one non-deleted
   * value of a given input whose value_id equals the argument, or whose value_id is NULL when the
   * argument is null.
   */
  internal val selectActiveValueByValueIdForInput: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveValueByUserIdForInputQuery, the counterpart of the value_id lookup
   * that matches on user_id instead, with the same handling of a null argument.
   */
  internal val selectActiveValueByUserIdForInput: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveInputValuesInFormQuery, which returns whole value rows of any
   * value_type for one form by joining up through inputs, records and sections.
   */
  internal val selectActiveInputValuesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveDataTypeValuesInRecordValueForInputQuery, which returns at most one
   * DATA_TYPE value for a given input and record value together with its form_data_type_values
   * row.
   */
  internal val selectActiveDataTypeValuesInRecordValueForInput: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Registry for SelectActiveNonSignAttachmentRecordInputValuesInFormQuery, the form-wide
   * attachment query that accepts only the FILE, PHOTO, PHOTO_SPHERE and VIDEO kinds.
   */
  internal val selectActiveNonSignAttachmentRecordInputValuesInForm: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Registry for SelectActiveAttachmentRecordInputValuesInRecordValueQuery, the per-record-value
   * attachment query whose accepted kinds come from the caller.
   */
  internal val selectActiveAttachmentRecordInputValuesInRecordValue: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Registry for SelectActiveDataTypeInputValuesInFormQuery, which collects DATA_TYPE values
   * across a whole form through a chain of CTEs.
   */
  internal val selectActiveDataTypeInputValuesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveDataTypeInputValuesInRecordValueQuery, which collects all DATA_TYPE
   * values of one record value.
   */
  internal val selectActiveDataTypeInputValuesInRecordValue: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Registry for SelectActiveFloorplanInputValuesInFormQuery, which returns FLOORPLAN values of a
   * form joined to their floorplans rows.
   */
  internal val selectActiveFloorplanInputValuesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveFloorplanInputValuesInRecordValueQuery, which returns the FLOORPLAN
   * values of one record value.
   */
  internal val selectActiveFloorplanInputValuesInRecordValue: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Registry for SelectLatestActiveFillablePdfAttachmentInFormQuery, which returns the single
   * newest FILLABLE_PDF_FORM_ATTACHMENT value of a form.
   */
  internal val selectLatestActiveFillablePdfAttachmentInForm: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Registry for SelectActiveSignInputValuesInFormQuery, which returns the values of SIGN inputs
   * in a form together with the last editor's user row and any matching attachment or signature.
   */
  internal val selectActiveSignInputValuesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveSignInputValuesInRecordValueQuery, the per-record-value form of the
   * SIGN query.
   */
  internal val selectActiveSignInputValuesInRecordValue: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveUserInputValuesInFormQuery, which returns the values of inputs whose
   * entity_type is USER in a form, joined to the user named by user_id.
   */
  internal val selectActiveUserInputValuesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveUserInputValuesInRecordValueQuery, the per-record-value form of the
   * USER query.
   */
  internal val selectActiveUserInputValuesInRecordValue: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectFieldsForPhotoLinkToFormByAttachmentIdQuery, which lists the forms that
   * hold a value pointing at a given value_id, filtered by the permission clause.
   */
  internal val selectFieldsForPhotoLinkToFormByAttachmentId: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Removes every row of the table with no filter, then notifies all registered queries. The
   * notification runs even when the table was already empty and the DELETE removed nothing.
   */
  override fun deleteAll() {
    // The integer is the statement identifier, which the driver can use to cache the prepared
    // statement. The same number is passed to notifyQueries below, because SQLDelight keys both
    // the statement and its notification by it. The parameter count is 0 because the SQL has no
    // placeholders and no binder lambda is given.
    driver.execute(-1626829841, """DELETE FROM form_section_record_input_values""", 0)
    // notifyQueries takes a lambda that is evaluated only when notification actually happens:
    // immediately outside a transaction, or at commit inside one. The lambda returns this class's
    // 18 lists plus countUsageOfMediaAttachmentById and selectFormIdForAttachmentRecordInputValue
    // from attachmentQueries, so observers of those two attachment queries also re-run after this
    // table changes. The other five write methods pass the same 20 lists in the same order.
    notifyQueries(-1626829841) {
      // Each + builds a new list from the two sides. The lists are reached through
      // database.formSectionRecordInputValuesQueries rather than this, so the lists notified are
      // the ones held by the instance that database exposes.
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.attachmentQueries.countUsageOfMediaAttachmentById +
          database.formSectionRecordInputValuesQueries.selectActiveValueByValueIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordInputValuesQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput +
          database.formSectionRecordInputValuesQueries.selectActiveValueByUserIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordInputValuesQueries.selectById
    }
  }

  /**
   * Deletes, in one statement, every row whose id is in the collection. Ids that match no row are
   * ignored by the IN test, and a repeated id only adds another placeholder with the same value.
   * The notification runs even if no row matched.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per element in parentheses, so three ids give "(?, ?,
    // ?)" and the statement ends with WHERE id IN (?, ?, ?).
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement fits every call. The parameter count is the size of the collection, which
    // matches the number of placeholders.
    driver.execute(null, """
    |DELETE
    |FROM form_section_record_input_values
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL placeholders are 1-based, so the id at index 0 binds to placeholder 1 and, with three
      // ids, the last one binds to placeholder 3. idAdapter turns each UUID into the stored string
      // form, so only ids written through the same adapter compare equal.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.form_section_record_input_valuesAdapter.idAdapter.encode(id_))
      }
    }
    // Notification uses a fixed identifier even though the statement itself ran without one.
    // Inside a transaction, this is the key the pending notification is recorded under until
    // commit.
    notifyQueries(-14101073) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.attachmentQueries.countUsageOfMediaAttachmentById +
          database.formSectionRecordInputValuesQueries.selectActiveValueByValueIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordInputValuesQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput +
          database.formSectionRecordInputValuesQueries.selectActiveValueByUserIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordInputValuesQueries.selectById
    }
  }

  /**
   * Deletes all rows whose project_id equals the argument, then notifies the same 20 lists as the
   * other writes. A project with no rows still triggers the notification.
   */
  override fun deleteByProjectId(project_id: UUID) {
    // The SQL text never varies here, so the statement is executed under a fixed identifier with
    // exactly one parameter.
    driver.execute(1561189323, """
        |DELETE
        |FROM form_section_record_input_values
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // project_idAdapter encodes the UUID into the same stored form that insert writes, so
          // rows match only if their project_id was stored through that adapter.
          bindString(1, database.form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1561189323) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.attachmentQueries.countUsageOfMediaAttachmentById +
          database.formSectionRecordInputValuesQueries.selectActiveValueByValueIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordInputValuesQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput +
          database.formSectionRecordInputValuesQueries.selectActiveValueByUserIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordInputValuesQueries.selectById
    }
  }

  /**
   * Adds one row with all 16 columns supplied by the caller. This is a plain INSERT, so a row that
   * breaks a table constraint, such as a repeated key, makes the driver throw. In that case
   * execute never returns and the notification below is skipped. insertOrReplace replaces such a
   * row instead of failing.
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
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?
  ) {
    // Sixteen placeholders, listed in the same order as the column list; the bind indices below
    // must follow that order one for one, or values land in the wrong columns.
    driver.execute(-1964082848,
        """
    |INSERT INTO form_section_record_input_values (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    value_id,
    |    value_type,
    |    user_id,
    |    form_section_record_input_id,
    |    form_section_record_value_id,
    |    flattened_file_url,
    |    thumb_url
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 16) {
      // UUID columns are turned into stored strings by their per-column adapters, while the two
      // user id columns are plain Long values bound as they are.
      bindString(1, database.form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // Nullable timestamps are encoded only when present: ?.let skips the adapter for null, and
      // bindLong then stores SQL NULL in that column.
      bindLong(4, created_at?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.encode(it) })
      // device_created_at and device_updated_at are non-null parameters and are always encoded
      // through their adapters. The fillable PDF query orders its results by the stored number for
      // device_created_at.
      bindLong(6, database.form_section_record_input_valuesAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_section_record_input_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.encode(it) })
      // id is bound ninth here, matching its position in the column list; update binds it last
      // instead because it belongs to the WHERE clause there.
      bindString(9, database.form_section_record_input_valuesAdapter.idAdapter.encode(id))
      bindString(10, value_id?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.encode(it) })
      // value_type is stored as the adapter's text for the enum. The read queries compare it with
      // the literals 'ATTACHMENT', 'DATA_TYPE', 'FLOORPLAN' and 'FILLABLE_PDF_FORM_ATTACHMENT', so
      // a row is found by those queries only if the adapter's output matches the literal exactly.
      bindString(11, value_type?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.encode(it) })
      // user_id is bound directly and may be NULL; the user queries join user.id to this column,
      // so a NULL here keeps the row out of their results.
      bindLong(12, user_id)
      bindString(13, database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
      bindString(14, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
      // The two URL columns are stored exactly as given, including null. The update method below
      // does not set them, so update leaves whatever insert wrote.
      bindString(15, flattened_file_url)
      bindString(16, thumb_url)
    }
    // Reached only when execute returns normally; a failing insert notifies nobody.
    notifyQueries(-1964082848) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.attachmentQueries.countUsageOfMediaAttachmentById +
          database.formSectionRecordInputValuesQueries.selectActiveValueByValueIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordInputValuesQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput +
          database.formSectionRecordInputValuesQueries.selectActiveValueByUserIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordInputValuesQueries.selectById
    }
  }

  /**
   * Takes the same 16 columns as insert, but SQLite's INSERT OR REPLACE first deletes any existing
   * row that conflicts on a unique or primary key and then inserts this one, so the call acts as
   * an upsert. Nothing is merged from the old row: every column, including flattened_file_url and
   * thumb_url, takes the new argument even when that argument is null.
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
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?
  ) {
    // Apart from OR REPLACE, the SQL text and the 16-parameter column order match insert; any
    // column added to one statement must be added to the other and to both bind lists.
    driver.execute(-626157103,
        """
    |INSERT OR REPLACE INTO form_section_record_input_values (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    value_id,
    |    value_type,
    |    user_id,
    |    form_section_record_input_id,
    |    form_section_record_value_id,
    |    flattened_file_url,
    |    thumb_url
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 16) {
      // The binding order and encoding are the same as in insert, position for position, so a
      // change to one block must be mirrored in the other.
      bindString(1, database.form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // A null created_at, updated_at or deleted_at binds SQL NULL and overwrites any value the
      // replaced row had.
      bindLong(4, created_at?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.form_section_record_input_valuesAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_section_record_input_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.form_section_record_input_valuesAdapter.idAdapter.encode(id))
      bindString(10, value_id?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.encode(it) })
      bindString(11, value_type?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.encode(it) })
      bindLong(12, user_id)
      bindString(13, database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
      bindString(14, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
      // Passing null for either URL clears it in the new row, since the replacement row is written
      // as a whole.
      bindString(15, flattened_file_url)
      bindString(16, thumb_url)
    }
    // Notifies the same 20 lists as insert. Observers can't tell a replace from a fresh insert,
    // because both use this identifier.
    notifyQueries(-626157103) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.attachmentQueries.countUsageOfMediaAttachmentById +
          database.formSectionRecordInputValuesQueries.selectActiveValueByValueIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordInputValuesQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput +
          database.formSectionRecordInputValuesQueries.selectActiveValueByUserIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordInputValuesQueries.selectById
    }
  }

  /**
   * Generic id lookup. SelectByIdQuery runs SELECT * for the id, and for each row this lambda
   * decodes the 16 columns by position and passes them to mapper. Positions 0 to 15 assume the
   * table declares its columns in the order project_id, creator_user_id, … thumb_url, which is the
   * order used by insert. Columns read with !! must be non-NULL or mapping throws
   * NullPointerException, while columns read with ?.let map NULL to null without calling the
   * adapter. Because SELECT * is used, a reordered table would feed the wrong values to mapper.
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
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
      cursor.getString(10)?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
      cursor.getLong(11),
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  // Same columns as selectById (fsriv.*), for every active value of the form's inputs.
  override fun selectActiveInputValuesInForm(form_id: UUID): Query<Form_section_record_input_values> =
      SelectActiveInputValuesInFormQuery(form_id) { cursor ->
    Form_section_record_input_values(
      database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
      cursor.getString(10)?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
      cursor.getLong(11),
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * Fixes mapper to build the generated Form_section_record_input_values row. The lambda's id
   * parameter is named id_ so that it doesn't shadow the function's id argument, and all 16 values
   * pass through unchanged in column order.
   */
  override fun selectById(id: UUID): Query<Form_section_record_input_values> = selectById(id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, value_id, value_type, user_id,
      form_section_record_input_id, form_section_record_value_id, flattened_file_url, thumb_url ->
    Form_section_record_input_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      value_id,
      value_type,
      user_id,
      form_section_record_input_id,
      form_section_record_value_id,
      flattened_file_url,
      thumb_url
    )
  }

  /**
   * Generic lookup of the non-deleted value of one input whose value_id equals the argument. A
   * null value_id looks for rows whose value_id is NULL; see the query class for how the operator
   * changes. LIMIT 1 makes the Query yield at most one row. The column decoding is identical to
   * selectById because the query selects every column of the table.
   */
  fun <T : Any> selectActiveValueByValueIdForInput(
    value_id: UUID?,
    form_section_record_input_id: UUID,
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
      value_id: UUID?,
      value_type: FormSectionRecordInputValue.ValueType?,
      user_id: Long?,
      form_section_record_input_id: UUID,
      form_section_record_value_id: UUID,
      flattened_file_url: String?,
      thumb_url: String?
    ) -> T
  ): Query<T> = SelectActiveValueByValueIdForInputQuery(value_id, form_section_record_input_id) {
      cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
      cursor.getString(10)?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
      cursor.getLong(11),
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * Builds the generated row class from the decoded columns. The input id is renamed
   * form_section_record_input_id_ inside the lambda so that it stays apart from the function
   * parameter of the same name, which the query already used for filtering.
   */
  override
      fun selectActiveValueByValueIdForInput(value_id: UUID?, form_section_record_input_id: UUID):
      Query<Form_section_record_input_values> = selectActiveValueByValueIdForInput(value_id,
      form_section_record_input_id) { project_id, creator_user_id, last_editor_user_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at, id, value_id,
      value_type, user_id, form_section_record_input_id_, form_section_record_value_id,
      flattened_file_url, thumb_url ->
    Form_section_record_input_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      value_id,
      value_type,
      user_id,
      form_section_record_input_id_,
      form_section_record_value_id,
      flattened_file_url,
      thumb_url
    )
  }

  /**
   * Generic lookup of the non-deleted value of one input whose user_id equals the argument, or is
   * NULL when the argument is null. It yields at most one row and decodes the same 16 columns in
   * the same positions as selectById.
   */
  fun <T : Any> selectActiveValueByUserIdForInput(
    user_id: Long?,
    form_section_record_input_id: UUID,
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
      value_id: UUID?,
      value_type: FormSectionRecordInputValue.ValueType?,
      user_id: Long?,
      form_section_record_input_id: UUID,
      form_section_record_value_id: UUID,
      flattened_file_url: String?,
      thumb_url: String?
    ) -> T
  ): Query<T> = SelectActiveValueByUserIdForInputQuery(user_id, form_section_record_input_id) {
      cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
      cursor.getString(10)?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
      cursor.getLong(11),
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * Row-class form of the user_id lookup. user_id_ and form_section_record_input_id_ are renamed
   * inside the lambda so that they are not confused with the arguments of the same name.
   */
  override
      fun selectActiveValueByUserIdForInput(user_id: Long?, form_section_record_input_id: UUID):
      Query<Form_section_record_input_values> = selectActiveValueByUserIdForInput(user_id,
      form_section_record_input_id) { project_id, creator_user_id, last_editor_user_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at, id, value_id,
      value_type, user_id_, form_section_record_input_id_, form_section_record_value_id,
      flattened_file_url, thumb_url ->
    Form_section_record_input_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      value_id,
      value_type,
      user_id_,
      form_section_record_input_id_,
      form_section_record_value_id,
      flattened_file_url,
      thumb_url
    )
  }

  /**
   * Generic query for the non-deleted attachment values of one record value whose attachment kind
   * is in attachment_types and whose attachment is itself not deleted. Columns 0 to 3 come from
   * the value row: input id, record value id, value id and its device_created_at. Columns 4 to 23
   * are attachments.* in that table's declared order. For visibility_permission, a stored 1 gives
   * true, any other number gives false, and NULL stays null. latitude and longitude are read as
   * nullable doubles.
   */
  fun <T : Any> selectActiveAttachmentRecordInputValuesInRecordValue(
    form_section_record_value_id: UUID,
    attachment_types: Collection<Attachment.Kind>,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    original_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T
  ): Query<T> = SelectActiveAttachmentRecordInputValuesInRecordValueQuery(form_section_record_value_id,
      attachment_types) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(10)!!),
      cursor.getString(11)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(12),
      cursor.getDouble(13),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getString(17)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(18)?.let { it == 1L },
      cursor.getLong(19)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(20)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(21)!!),
      database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(22)!!),
      cursor.getLong(23)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each decoded row in the generated SelectActiveAttachmentRecordInputValuesInRecordValue
   * class, passing all 24 values through in the order the mapper received them.
   */
  override fun selectActiveAttachmentRecordInputValuesInRecordValue(
    form_section_record_value_id: UUID,
    attachment_types: Collection<Attachment.Kind>
  ): Query<SelectActiveAttachmentRecordInputValuesInRecordValue> =
      selectActiveAttachmentRecordInputValuesInRecordValue(form_section_record_value_id,
      attachment_types) { input_id, value_id, fsriv_id, fsriv_device_created_at, id, name, thumb_url, full_file_url, flattened_file_url, original_file_url, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    SelectActiveAttachmentRecordInputValuesInRecordValue(
      input_id, value_id, fsriv_id, fsriv_device_created_at, id, name, thumb_url, full_file_url, flattened_file_url, original_file_url, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at
    )
  }

  /**
   * Generic form-wide DATA_TYPE query. Columns 0 to 2 identify the input, the record value and the
   * value row. Columns 3 to 20 are form_data_type_values.* in that table's order: project, user
   * ids, timestamps, id, hidden_at, the typed value columns and form_data_type_id. The query does
   * not filter on hidden_at or on the data-type row's deleted_at, so both reach the caller. A
   * checkbox_value or date_value is decoded only when its stored string is non-NULL.
   */
  fun <T : Any> selectActiveDataTypeInputValuesInForm(
    form_id: UUID,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) -> T
  ): Query<T> = SelectActiveDataTypeInputValuesInFormQuery(form_id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)?.let { database.form_data_type_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.form_data_type_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.decode(it) },
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it) },
      database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(20)!!)
    )
  }

  /**
   * Wraps each row in the generated SelectActiveDataTypeInputValuesInForm class without changing
   * any value.
   */
  override fun selectActiveDataTypeInputValuesInForm(form_id: UUID): Query<SelectActiveDataTypeInputValuesInForm>
      = selectActiveDataTypeInputValuesInForm(form_id)
      { input_id, value_id, fsriv_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id ->
    SelectActiveDataTypeInputValuesInForm(
      input_id, value_id, fsriv_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id
    )
  }

  /**
   * Same columns and decoding as the form-wide DATA_TYPE query, but limited to one record value.
   * That lets the two mappers share the layout, with columns 3 to 20 taken from
   * form_data_type_values.*.
   */
  fun <T : Any> selectActiveDataTypeInputValuesInRecordValue(
    form_section_record_value_id: UUID,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) -> T
  ): Query<T> = SelectActiveDataTypeInputValuesInRecordValueQuery(form_section_record_value_id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)?.let { database.form_data_type_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.form_data_type_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.decode(it) },
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it) },
      database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(20)!!)
    )
  }

  /**
   * Wraps each row in the generated SelectActiveDataTypeInputValuesInRecordValue class.
   */
  override
      fun selectActiveDataTypeInputValuesInRecordValue(form_section_record_value_id: UUID):
      Query<SelectActiveDataTypeInputValuesInRecordValue> =
      selectActiveDataTypeInputValuesInRecordValue(form_section_record_value_id) { input_id, value_id, fsriv_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id ->
    SelectActiveDataTypeInputValuesInRecordValue(
      input_id, value_id, fsriv_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id
    )
  }

  /**
   * Generic lookup of the DATA_TYPE value of one input within one record value. It uses the same
   * 21-column layout as the other data-type queries, but the query's LIMIT 1 caps the result at
   * one row.
   */
  fun <T : Any> selectActiveDataTypeValuesInRecordValueForInput(
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) -> T
  ): Query<T> = SelectActiveDataTypeValuesInRecordValueForInputQuery(form_section_record_input_id,
      form_section_record_value_id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)?.let { database.form_data_type_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.form_data_type_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.decode(it) },
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it) },
      database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(20)!!)
    )
  }

  /**
   * Wraps the row, if any, in the generated SelectActiveDataTypeValuesInRecordValueForInput class.
   */
  override
      fun selectActiveDataTypeValuesInRecordValueForInput(form_section_record_input_id: UUID,
      form_section_record_value_id: UUID): Query<SelectActiveDataTypeValuesInRecordValueForInput> =
      selectActiveDataTypeValuesInRecordValueForInput(form_section_record_input_id,
      form_section_record_value_id) { input_id, value_id, fsriv_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id ->
    SelectActiveDataTypeValuesInRecordValueForInput(
      input_id, value_id, fsriv_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id
    )
  }

  /**
   * Generic form-wide FLOORPLAN query. Columns 0 to 2 come from the value row and columns 3 to 12
   * are floorplans.*. is_name_confirmed is true only for a stored 1, so 0 or any other number
   * gives false, and a NULL in that column throws through !!. created_at, updated_at and
   * device_updated_at are required, while deleted_at may be NULL.
   */
  fun <T : Any> selectActiveFloorplanInputValuesInForm(
    form_id: UUID,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T
  ): Query<T> = SelectActiveFloorplanInputValuesInFormQuery(form_id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.floorplansAdapter.idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5),
      database.floorplansAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.floorplansAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(8)!! == 1L,
      database.floorplansAdapter.created_atAdapter.decode(cursor.getLong(9)!!),
      database.floorplansAdapter.updated_atAdapter.decode(cursor.getLong(10)!!),
      database.floorplansAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!),
      cursor.getLong(12)?.let { database.floorplansAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each row in the generated SelectActiveFloorplanInputValuesInForm class.
   */
  override
      fun selectActiveFloorplanInputValuesInForm(form_id: UUID): Query<SelectActiveFloorplanInputValuesInForm>
      = selectActiveFloorplanInputValuesInForm(form_id) { input_id, value_id, fsriv_id, id, name, description, project_id, folder_id, is_name_confirmed, created_at, updated_at, device_updated_at, deleted_at ->
    SelectActiveFloorplanInputValuesInForm(
      input_id, value_id, fsriv_id, id, name, description, project_id, folder_id, is_name_confirmed, created_at, updated_at, device_updated_at, deleted_at
    )
  }

  /**
   * Generic FLOORPLAN query for one record value, with the same 13-column layout and boolean rule
   * as the form-wide variant.
   */
  fun <T : Any> selectActiveFloorplanInputValuesInRecordValue(
    form_section_record_value_id: UUID,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T
  ): Query<T> = SelectActiveFloorplanInputValuesInRecordValueQuery(form_section_record_value_id) {
      cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.floorplansAdapter.idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5),
      database.floorplansAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.floorplansAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(8)!! == 1L,
      database.floorplansAdapter.created_atAdapter.decode(cursor.getLong(9)!!),
      database.floorplansAdapter.updated_atAdapter.decode(cursor.getLong(10)!!),
      database.floorplansAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!),
      cursor.getLong(12)?.let { database.floorplansAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each row in the generated SelectActiveFloorplanInputValuesInRecordValue class.
   */
  override
      fun selectActiveFloorplanInputValuesInRecordValue(form_section_record_value_id: UUID):
      Query<SelectActiveFloorplanInputValuesInRecordValue> =
      selectActiveFloorplanInputValuesInRecordValue(form_section_record_value_id) { input_id, value_id, fsriv_id, id, name, description, project_id, folder_id, is_name_confirmed, created_at, updated_at, device_updated_at, deleted_at ->
    SelectActiveFloorplanInputValuesInRecordValue(
      input_id, value_id, fsriv_id, id, name, description, project_id, folder_id, is_name_confirmed, created_at, updated_at, device_updated_at, deleted_at
    )
  }

  /**
   * Generic query for the newest FILLABLE_PDF_FORM_ATTACHMENT value of a form. Columns 0 to 3 come
   * from the value row, and columns 4 to 16 are fillable_pdf_form_attachments.*. For deleted, a
   * stored 1 gives true and any other number gives false. The mapper types input_id, value_id and
   * fsriv_device_created_at as nullable even though they come from value-row columns that
   * selectById decodes as non-null.
   */
  fun <T : Any> selectLatestActiveFillablePdfAttachmentInForm(
    form_id: UUID,
    mapper: (
      input_id: UUID?,
      value_id: UUID?,
      fsriv_id: UUID,
      fsriv_device_created_at: DateTime?,
      id: UUID,
      creator_user_id: Long,
      owner_user_id: Long,
      project_id: UUID,
      deleted: Boolean,
      created_at: DateTime,
      updated_at: DateTime,
      device_created_at: DateTime,
      device_updated_at: DateTime?,
      deleted_at: DateTime?,
      file_url: String,
      file_size: Long,
      blob_id: String
    ) -> T
  ): Query<T> = SelectLatestActiveFillablePdfAttachmentInFormQuery(form_id) { cursor ->
    mapper(
      cursor.getString(0)?.let { database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(it) },
      cursor.getString(1)?.let { database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)?.let { database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(it) },
      database.fillable_pdf_form_attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!!.let { database.fillable_pdf_form_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)!!.let { database.fillable_pdf_form_attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(11)!!.let { database.fillable_pdf_form_attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(12)?.let { database.fillable_pdf_form_attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(13)?.let { database.fillable_pdf_form_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16)!!
    )
  }

  /**
   * Builds the generated row class, which takes input_id, value_id, fsriv_device_created_at and
   * device_updated_at as non-null, so each is asserted with !!. The first three come from
   * value-row columns that selectById also reads with !!. The PDF attachment's device_updated_at
   * must be set, or mapping that row throws NullPointerException.
   */
  override fun selectLatestActiveFillablePdfAttachmentInForm(form_id: UUID):
      Query<SelectLatestActiveFillablePdfAttachmentInForm>
      = selectLatestActiveFillablePdfAttachmentInForm(form_id) { input_id, value_id, fsriv_id,
      fsriv_device_created_at, id, creator_user_id,
      owner_user_id, project_id, deleted, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, file_url, file_size, blob_id ->
    SelectLatestActiveFillablePdfAttachmentInForm(
      input_id!!,
      value_id!!,
      fsriv_id,
      fsriv_device_created_at!!,
      id,
      creator_user_id,
      owner_user_id,
      project_id,
      deleted,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at!!,
      deleted_at,
      file_url,
      file_size,
      blob_id
    )
  }

  /**
   * Generic form-wide SIGN query. Columns 0 to 14 are user.* of the last editor. Columns 15 to 19
   * are the attachment's full_file_url and the signature's file_url, signing_as,
   * signer_designation and signature_string, and these are NULL when the matching left join found
   * nothing. Columns 20 to 23 come from the value row. For account_registered, a stored 1 gives
   * true and any other number gives false.
   */
  fun <T : Any> selectActiveSignInputValuesInForm(
    form_id: UUID,
    mapper: (
      id: Long,
      firstname: String,
      lastname: String,
      phone: String?,
      bio: String?,
      occupation: String?,
      employer: String?,
      profile_picture: String?,
      backend_url: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      account_registered: Boolean,
      has_magic_route_access: Long?,
      created_at: DateTime,
      updated_at: DateTime,
      attachment_file_url: String?,
      signature_file_url: String?,
      signing_as: String?,
      signer_designation: String?,
      signature_string: String?,
      input_id: UUID?,
      value_id: UUID?,
      fsriv_id: UUID,
      device_created_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveSignInputValuesInFormQuery(form_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!.let { database.userAdapter.email_notifications_modeAdapter.decode(it) },
      cursor.getString(10)!!.let { database.userAdapter.sync_schemeAdapter.decode(it) },
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      cursor.getLong(13)!!.let { database.userAdapter.created_atAdapter.decode(it) },
      cursor.getLong(14)!!.let { database.userAdapter.updated_atAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)?.let { database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(it) },
      cursor.getString(21)?.let { database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(22)!!),
      cursor.getLong(23)?.let { database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(it) }
    )
  }

  /**
   * Builds the generated SelectActiveSignInputValuesInForm row. input_id, value_id and
   * device_created_at are asserted non-null; they are read from the value row, whose columns for
   * them selectById also treats as required.
   */
  override fun selectActiveSignInputValuesInForm(form_id: UUID): Query<SelectActiveSignInputValuesInForm>
      = selectActiveSignInputValuesInForm(form_id) { id, firstname, lastname, phone, bio,
      occupation, employer, profile_picture, backend_url, email_notifications_mode, sync_scheme,
      account_registered, has_magic_route_access, created_at, updated_at, attachment_file_url,
      signature_file_url, signing_as, signer_designation, signature_string, input_id, value_id,
      fsriv_id, device_created_at ->
    SelectActiveSignInputValuesInForm(
      id,
      firstname,
      lastname,
      phone!!,
      bio,
      occupation,
      employer,
      profile_picture,
      backend_url!!,
      email_notifications_mode,
      sync_scheme,
      account_registered,
      has_magic_route_access,
      created_at,
      updated_at,
      attachment_file_url,
      signature_file_url,
      signing_as,
      signer_designation,
      signature_string,
      input_id!!,
      value_id!!,
      fsriv_id,
      device_created_at!!
    )
  }

  /**
   * Generic SIGN query for one record value. It uses the same 24-column layout and decoding as the
   * form-wide variant, so one change to the column order must be applied to both mappers and both
   * SQL texts.
   */
  fun <T : Any> selectActiveSignInputValuesInRecordValue(
    form_section_record_value_id: UUID,
    mapper: (
      id: Long,
      firstname: String,
      lastname: String,
      phone: String?,
      bio: String?,
      occupation: String?,
      employer: String?,
      profile_picture: String?,
      backend_url: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      account_registered: Boolean,
      has_magic_route_access: Long?,
      created_at: DateTime,
      updated_at: DateTime,
      attachment_file_url: String?,
      signature_file_url: String?,
      signing_as: String?,
      signer_designation: String?,
      signature_string: String?,
      input_id: UUID?,
      value_id: UUID?,
      fsriv_id: UUID,
      device_created_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveSignInputValuesInRecordValueQuery(form_section_record_value_id) { cursor
      ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!.let { database.userAdapter.email_notifications_modeAdapter.decode(it) },
      cursor.getString(10)!!.let { database.userAdapter.sync_schemeAdapter.decode(it) },
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      cursor.getLong(13)!!.let { database.userAdapter.created_atAdapter.decode(it) },
      cursor.getLong(14)!!.let { database.userAdapter.updated_atAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)?.let { database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(it) },
      cursor.getString(21)?.let { database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(22)!!),
      cursor.getLong(23)?.let { database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each row in the generated SelectActiveSignInputValuesInRecordValue class, asserting the
   * value-row columns non-null in the same way as the form-wide override.
   */
  override
      fun selectActiveSignInputValuesInRecordValue(form_section_record_value_id: UUID):
      Query<SelectActiveSignInputValuesInRecordValue> =
      selectActiveSignInputValuesInRecordValue(form_section_record_value_id) { id, firstname,
      lastname, phone, bio, occupation, employer, profile_picture, backend_url,
      email_notifications_mode, sync_scheme, account_registered, has_magic_route_access, created_at,
      updated_at, attachment_file_url, signature_file_url, signing_as, signer_designation,
      signature_string, input_id, value_id, fsriv_id, device_created_at ->
    SelectActiveSignInputValuesInRecordValue(
      id,
      firstname,
      lastname,
      phone!!,
      bio,
      occupation,
      employer,
      profile_picture,
      backend_url!!,
      email_notifications_mode,
      sync_scheme,
      account_registered,
      has_magic_route_access,
      created_at,
      updated_at,
      attachment_file_url,
      signature_file_url,
      signing_as,
      signer_designation,
      signature_string,
      input_id!!,
      value_id!!,
      fsriv_id,
      device_created_at!!
    )
  }

  /**
   * Generic form-wide USER query. Columns 0 to 2 come from the value row, and columns 3 to 17 are
   * user.* of the user named by the value's user_id. The enum columns email_notifications_mode and
   * sync_scheme are required and decoded through userAdapter. has_magic_route_access stays a
   * nullable Long without conversion.
   */
  fun <T : Any> selectActiveUserInputValuesInForm(
    form_id: UUID,
    mapper: (
      input_id: UUID?,
      value_id: UUID?,
      fsriv_id: UUID,
      id: Long,
      firstname: String,
      lastname: String,
      phone: String?,
      bio: String?,
      occupation: String?,
      employer: String?,
      profile_picture: String?,
      backend_url: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      account_registered: Boolean,
      has_magic_route_access: Long?,
      created_at: DateTime,
      updated_at: DateTime
    ) -> T
  ): Query<T> = SelectActiveUserInputValuesInFormQuery(form_id) { cursor ->
    mapper(
      cursor.getString(0)?.let { database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(it) },
      cursor.getString(1)?.let { database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)!!.let { database.userAdapter.email_notifications_modeAdapter.decode(it) },
      cursor.getString(13)!!.let { database.userAdapter.sync_schemeAdapter.decode(it) },
      cursor.getLong(14)!! == 1L,
      cursor.getLong(15),
      cursor.getLong(16)!!.let { database.userAdapter.created_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.userAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Builds the generated SelectActiveUserInputValuesInForm row. input_id and value_id come from
   * value-row columns and are asserted non-null for the row class's non-null fields.
   */
  override fun selectActiveUserInputValuesInForm(form_id: UUID): Query<SelectActiveUserInputValuesInForm>
      = selectActiveUserInputValuesInForm(form_id)
      { input_id, value_id, fsriv_id, id, firstname, lastname, phone, bio, occupation, employer,
      profile_picture, backend_url, email_notifications_mode, sync_scheme,
      account_registered, has_magic_route_access, created_at, updated_at ->
    SelectActiveUserInputValuesInForm(
      input_id!!,
      value_id!!,
      fsriv_id,
      id,
      firstname,
      lastname,
      phone!!,
      bio,
      occupation,
      employer,
      profile_picture,
      backend_url!!,
      email_notifications_mode,
      sync_scheme,
      account_registered,
      has_magic_route_access,
      created_at,
      updated_at
    )
  }

  /**
   * Generic USER query for one record value. It uses the same 18-column layout as the form-wide
   * variant, so the two mappers decode identical positions.
   */
  fun <T : Any> selectActiveUserInputValuesInRecordValue(
    form_section_record_value_id: UUID,
    mapper: (
      input_id: UUID?,
      value_id: UUID?,
      fsriv_id: UUID,
      id: Long,
      firstname: String,
      lastname: String,
      phone: String?,
      bio: String?,
      occupation: String?,
      employer: String?,
      profile_picture: String?,
      backend_url: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      account_registered: Boolean,
      has_magic_route_access: Long?,
      created_at: DateTime,
      updated_at: DateTime
    ) -> T
  ): Query<T> = SelectActiveUserInputValuesInRecordValueQuery(form_section_record_value_id) { cursor
      ->
    mapper(
      cursor.getString(0)?.let { database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(it) },
      cursor.getString(1)?.let { database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(it) },
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)!!.let { database.userAdapter.email_notifications_modeAdapter.decode(it) },
      cursor.getString(13)!!.let { database.userAdapter.sync_schemeAdapter.decode(it) },
      cursor.getLong(14)!! == 1L,
      cursor.getLong(15),
      cursor.getLong(16)!!.let { database.userAdapter.created_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.userAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each row in the generated SelectActiveUserInputValuesInRecordValue class, asserting
   * input_id and value_id non-null in the same way as the form-wide override.
   */
  override
      fun
      selectActiveUserInputValuesInRecordValue(form_section_record_value_id: UUID):
      Query<SelectActiveUserInputValuesInRecordValue> =
      selectActiveUserInputValuesInRecordValue(form_section_record_value_id) { input_id, value_id,
      fsriv_id, id, firstname, lastname, phone, bio, occupation, employer, profile_picture,
      backend_url, email_notifications_mode, sync_scheme, account_registered,
      has_magic_route_access, created_at, updated_at ->
    SelectActiveUserInputValuesInRecordValue(
      input_id!!,
      value_id!!,
      fsriv_id,
      id,
      firstname,
      lastname,
      phone!!,
      bio,
      occupation,
      employer,
      profile_picture,
      backend_url!!,
      email_notifications_mode,
      sync_scheme,
      account_registered,
      has_magic_route_access,
      created_at,
      updated_at
    )
  }

  /**
   * Generic form-wide non-sign attachment query. Its layout differs from the per-record-value
   * attachment query by one column: fsriv_thumb_url sits at index 4 and can be NULL, which shifts
   * attachments.* to indices 5 to 24. Any new value-row column added before attachments.* would
   * shift every attachment index again.
   */
  fun <T : Any> selectActiveNonSignAttachmentRecordInputValuesInForm(
    form_id: UUID,
    mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    fsriv_thumb_url: String?,
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    original_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T
  ): Query<T> = SelectActiveNonSignAttachmentRecordInputValuesInFormQuery(form_id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4),
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(13),
      cursor.getDouble(14),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(19)?.let { it == 1L },
      cursor.getLong(20)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(21)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(22)!!),
      database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(23)!!),
      cursor.getLong(24)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each row in the generated SelectActiveNonSignAttachmentRecordInputValuesInForm class,
   * passing the value row's own thumb URL and the attachment's thumb_url as separate fields.
   */
  override fun selectActiveNonSignAttachmentRecordInputValuesInForm(form_id: UUID): Query<SelectActiveNonSignAttachmentRecordInputValuesInForm>
      = selectActiveNonSignAttachmentRecordInputValuesInForm(form_id) { input_id, value_id, fsriv_id, fsriv_device_created_at, fsriv_thumb_url, id, name, thumb_url, full_file_url, flattened_file_url, original_file_url, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    SelectActiveNonSignAttachmentRecordInputValuesInForm(
      input_id, value_id, fsriv_id, fsriv_device_created_at, fsriv_thumb_url, id, name, thumb_url, full_file_url, flattened_file_url, original_file_url, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at
    )
  }

  /**
   * Generic query for the forms whose records hold a non-deleted value pointing at value_id. Each
   * row gives the value row's id and device_created_at, plus the form's id, project, name,
   * sequence number, template name and status name. is_follower and user_id feed the permission
   * clause described at the query class.
   */
  fun <T : Any> selectFieldsForPhotoLinkToFormByAttachmentId(
    value_id: UUID?,
    is_follower: Long,
    user_id: Long,
    mapper: (
      fsriv_id: UUID,
      fsriv_device_created_at: DateTime?,
      form_id: UUID,
      form_project_id: UUID,
      form_name: String,
      form_sequence_number: Long?,
      form_template_name: String?,
      form_status_name: String?
    ) -> T
  ): Query<T> = SelectFieldsForPhotoLinkToFormByAttachmentIdQuery(value_id, is_follower,
      user_id) { cursor ->
    mapper(
      database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(it) },
      database.formsAdapter.idAdapter.decode(cursor.getString(2)!!),
      database.formsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7)
    )
  }

  /**
   * Wraps each row in the generated SelectFieldsForPhotoLinkToFormByAttachmentId class, field for
   * field.
   */
  override
      fun selectFieldsForPhotoLinkToFormByAttachmentId(value_id: UUID?, is_follower: Long,
      user_id: Long): Query<SelectFieldsForPhotoLinkToFormByAttachmentId> =
      selectFieldsForPhotoLinkToFormByAttachmentId(value_id, is_follower,
      user_id) { fsriv_id, fsriv_device_created_at, form_id, form_project_id, form_name,
      form_sequence_number, form_template_name, form_status_name ->
    SelectFieldsForPhotoLinkToFormByAttachmentId(
      fsriv_id,
      fsriv_device_created_at,
      form_id,
      form_project_id,
      form_name,
      form_sequence_number,
      form_template_name,
      form_status_name
    )
  }

  /**
   * Overwrites 13 columns of the row with the given id. The SET list leaves out flattened_file_url
   * and thumb_url, so those two URL columns keep the values insert or insertOrReplace wrote. If no
   * row has that id, the UPDATE changes nothing and raises no error, but the notification still
   * runs.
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
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    id: UUID
  ) {
    // Fourteen placeholders: 13 SET values in column order, then the id for the WHERE clause. id
    // is therefore the last parameter here, while insert binds it ninth.
    driver.execute(-1619136656,
        """
    |UPDATE form_section_record_input_values
    |SET
    |    project_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    value_id = ?,
    |    value_type = ?,
    |    user_id = ?,
    |    form_section_record_input_id = ?,
    |    form_section_record_value_id = ?
    |WHERE id = ?
    """.trimMargin(), 14) {
      // Each column uses the same encoding as in insert, but from value_id onward the indices are
      // one lower than in insert, because id moved to the end; value_id is 10 in insert and 9
      // here.
      bindString(1, database.form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.form_section_record_input_valuesAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.form_section_record_input_valuesAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.form_section_record_input_valuesAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_section_record_input_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
      // A null deleted_at binds SQL NULL, which puts the row back into the results of every query
      // that filters on deleted_at IS NULL; a non-null one takes it out of them.
      bindLong(8, deleted_at?.let { database.form_section_record_input_valuesAdapter.deleted_atAdapter.encode(it) })
      bindString(9, value_id?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.encode(it) })
      bindString(10, value_type?.let { database.form_section_record_input_valuesAdapter.value_typeAdapter.encode(it) })
      bindLong(11, user_id)
      bindString(12, database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
      bindString(13, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
      // id fills the WHERE placeholder and selects the single row to change; it is encoded with
      // the same idAdapter used for storing ids.
      bindString(14, database.form_section_record_input_valuesAdapter.idAdapter.encode(id))
    }
    // Notifies the same 20 lists as the other writes, keyed by this statement's identifier.
    notifyQueries(-1619136656) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.attachmentQueries.countUsageOfMediaAttachmentById +
          database.formSectionRecordInputValuesQueries.selectActiveValueByValueIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordInputValuesQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput +
          database.formSectionRecordInputValuesQueries.selectActiveValueByUserIdForInput +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordInputValuesQueries.selectById
    }
  }

  /**
   * Holds the arguments of one per-record-value attachment query. As an inner class it uses driver
   * and database from the enclosing instance, and passing
   * selectActiveAttachmentRecordInputValuesInRecordValue to Query ties its listeners to that
   * registry, which the writes notify.
   */
  internal inner class SelectActiveAttachmentRecordInputValuesInRecordValueQuery<out T : Any>(
    public val form_section_record_value_id: UUID,
    public val attachment_types: Collection<Attachment.Kind>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAttachmentRecordInputValuesInRecordValue, mapper) {
    /**
     * Builds the SQL at each execution because the IN list depends on how many kinds were passed
     * in.
     */
    override fun execute(): SqlCursor {
      // For two kinds this gives "(?, ?)", so the statement has three parameters: the record value
      // id at 1 and the kinds at 2 and 3. The count passed to executeQuery, attachment_types.size
      // + 1, gives that same 3.
      val attachment_typesIndexes = createArguments(count = attachment_types.size)
      // The identifier is null because the SQL text varies with the kind count. The WHERE requires
      // value_type 'ATTACHMENT', a non-deleted value row and a non-deleted attachment. The INNER
      // JOIN on attachments.id = fsriv.value_id drops values whose value_id names no attachment,
      // including values whose value_id is NULL.
      return driver.executeQuery(null,
          """
      |SELECT
      |    fsriv.form_section_record_input_id AS input_id,
      |    fsriv.form_section_record_value_id AS value_id,
      |    fsriv.id AS fsriv_id,
      |    fsriv.device_created_at AS fsriv_device_created_at,
      |    attachments.*
      |FROM form_section_record_input_values AS fsriv
      |    INNER JOIN attachments ON attachments.id = fsriv.value_id
      |WHERE
      |    fsriv.form_section_record_value_id = ? AND
      |    fsriv.deleted_at IS NULL AND
      |    fsriv.value_type = 'ATTACHMENT' AND
      |    attachments.kind IN $attachment_typesIndexes AND
      |    attachments.deleted_at IS NULL
      """.trimMargin(), attachment_types.size + 1) {
        // The record value id takes placeholder 1 because its ? comes before the IN list in the
        // SQL text.
        bindString(1, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
        // Kinds start at index + 2, so the first kind lands on placeholder 2. kindAdapter turns
        // each Attachment.Kind into the text compared with attachments.kind, so a kind is found
        // only if its stored spelling matches.
        attachment_types.forEachIndexed { index, attachment_types_ ->
            bindString(index + 2, database.attachmentsAdapter.kindAdapter.encode(attachment_types_))
        }
      }
    }

    /**
     * This label is what the Query shows when printed, naming the .sq file and the query.
     */
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveAttachmentRecordInputValuesInRecordValue"
  }

  /**
   * Form-wide DATA_TYPE query. Its single form id argument drives the whole CTE chain, and its
   * listeners sit in selectActiveDataTypeInputValuesInForm.
   */
  internal inner class SelectActiveDataTypeInputValuesInFormQuery<out T : Any>(
    public val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveDataTypeInputValuesInForm, mapper) {
    /**
     * The CTEs narrow ids step by step: sections of the form, records of those sections, inputs of
     * those records, and then the non-deleted DATA_TYPE values of those inputs whose record value
     * is itself not deleted. The final comma join with form_data_type_values on fdtv.id =
     * fsriv.value_id acts as an inner join, so a value with no matching data-type row is left out.
     * Only one placeholder exists, in SectionIds.
     */
    override fun execute(): SqlCursor = driver.executeQuery(571993608, """
    |WITH SectionIds AS (
    |    SELECT id
    |    FROM form_sections
    |    WHERE form_id = ?
    |),
    |RecordIds AS (
    |    SELECT id
    |    FROM form_section_records fsr
    |    WHERE fsr.form_section_id IN (SELECT id FROM SectionIds)
    |),
    |InputIds AS (
    |    SELECT id
    |    FROM form_section_record_inputs fsri
    |    WHERE fsri.form_section_record_id IN (SELECT id FROM RecordIds)
    |),
    |DataTypeValues AS (
    |    SELECT fsriv.*
    |    FROM form_section_record_input_values fsriv
    |    WHERE
    |        fsriv.deleted_at IS NULL
    |        AND fsriv.value_type = 'DATA_TYPE'
    |        AND fsriv.form_section_record_input_id IN (SELECT id FROM InputIds)
    |        AND fsriv.form_section_record_value_id IN (
    |            SELECT id
    |            FROM form_section_record_values fsrv
    |            WHERE fsrv.deleted_at IS NULL
    |        )
    |)
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fdtv.*
    |FROM
    |    DataTypeValues fsriv,
    |    form_data_type_values fdtv
    |WHERE
    |    fdtv.id = fsriv.value_id
    """.trimMargin(), 1) {
      // form_id is encoded with form_sectionsAdapter's form_idAdapter because it is compared with
      // form_sections.form_id in the SectionIds CTE.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    /**
     * Label shown when this Query is printed.
     */
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveDataTypeInputValuesInForm"
  }

  /**
   * DATA_TYPE query for one record value; it has a fixed SQL text and is cached under its
   * identifier.
   */
  internal inner class
      SelectActiveDataTypeInputValuesInRecordValueQuery<out T : Any>(public val form_section_record_value_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveDataTypeInputValuesInRecordValue, mapper) {
    // Joins each value to its form_data_type_values row through value_id and keeps DATA_TYPE
    // values that are not deleted. Unlike the form-wide variant, there is no check on the record
    // value's own deleted_at, because the caller names the record value directly.
    override fun execute(): SqlCursor = driver.executeQuery(175647196, """
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fdtv.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN form_data_type_values AS fdtv ON fdtv.id = fsriv.value_id
    |WHERE
    |    fsriv.form_section_record_value_id = ? AND
    |    fsriv.value_type = 'DATA_TYPE' AND
    |    fsriv.deleted_at IS NULL
    """.trimMargin(), 1) {
      // The record value id is encoded with the value table's form_section_record_value_idAdapter,
      // the same one insert uses for that column.
      bindString(1, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
    }

    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveDataTypeInputValuesInRecordValue"
  }

  /**
   * Lookup of a single DATA_TYPE value for an input and record value pair; both ids are required
   * UUIDs, so the SQL text never changes.
   */
  internal inner class
      SelectActiveDataTypeValuesInRecordValueForInputQuery<out T : Any>(public val form_section_record_input_id: UUID, public val form_section_record_value_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveDataTypeValuesInRecordValueForInput, mapper) {
    // LIMIT 1 has no ORDER BY, so if several non-deleted DATA_TYPE values exist for the same pair,
    // the row returned is whichever SQLite produces first.
    override fun execute(): SqlCursor = driver.executeQuery(1317945581, """
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fdtv.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN form_data_type_values AS fdtv ON fdtv.id = fsriv.value_id
    |WHERE
    |    fsriv.form_section_record_input_id = ? AND
    |    fsriv.form_section_record_value_id = ? AND
    |    fsriv.value_type = 'DATA_TYPE' AND
    |    fsriv.deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 2) {
      // Input id binds to placeholder 1 and record value id to placeholder 2, matching the order
      // of their conditions in the WHERE clause.
      bindString(1, database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
      bindString(2, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
    }

    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveDataTypeValuesInRecordValueForInput"
  }

  /**
   * Form-wide FLOORPLAN query with one form id argument and a fixed SQL text.
   */
  internal inner class SelectActiveFloorplanInputValuesInFormQuery<out T : Any>(public val form_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveFloorplanInputValuesInForm, mapper) {
    /**
     * Walks from each value up through its input, record and section to the form using inner
     * joins, so a value lacking any link in that chain is excluded. Both the value row and its
     * record value must be non-deleted. The floorplan row itself is not filtered on its
     * deleted_at, which reaches the caller as the last column.
     */
    override fun execute(): SqlCursor = driver.executeQuery(964178665, """
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    floorplans.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN form_section_record_inputs AS fsri ON fsri.id = fsriv.form_section_record_input_id
    |    INNER JOIN form_section_record_values AS fsrv ON fsrv.id = fsriv.form_section_record_value_id
    |    INNER JOIN form_section_records AS fsr ON fsr.id = fsri.form_section_record_id
    |    INNER JOIN form_sections AS fs ON fs.id = fsr.form_section_id
    |    INNER JOIN floorplans ON floorplans.id = fsriv.value_id
    |WHERE
    |    fs.form_id = ? AND
    |    fsrv.deleted_at IS NULL AND
    |    fsriv.deleted_at IS NULL AND
    |    fsriv.value_type = 'FLOORPLAN'
    """.trimMargin(), 1) {
      // form_id is compared with form_sections.form_id, so it is encoded with
      // form_sectionsAdapter.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveFloorplanInputValuesInForm"
  }

  /**
   * FLOORPLAN query for one record value, cached under a fixed identifier.
   */
  internal inner class
      SelectActiveFloorplanInputValuesInRecordValueQuery<out T : Any>(public val form_section_record_value_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveFloorplanInputValuesInRecordValue, mapper) {
    // Joins straight to floorplans through value_id and filters on the record value, the FLOORPLAN
    // type and the value's deleted_at. The record value's own deleted_at is not consulted here.
    override fun execute(): SqlCursor = driver.executeQuery(65787355, """
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    floorplans.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN floorplans ON floorplans.id = fsriv.value_id
    |WHERE
    |    fsriv.form_section_record_value_id = ? AND
    |    fsriv.value_type = 'FLOORPLAN' AND
    |    fsriv.deleted_at IS NULL
    """.trimMargin(), 1) {
      // The single placeholder is the record value id, stored through
      // form_section_record_value_idAdapter.
      bindString(1, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
    }

    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveFloorplanInputValuesInRecordValue"
  }

  /**
   * Form-wide query for whole value rows of every value_type.
   */
  internal inner class SelectActiveInputValuesInFormQuery<out T : Any>(public val form_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveInputValuesInForm, mapper) {
    /**
     * Selects fsriv.* in the table's declared column order, which is why
     * selectActiveInputValuesInForm decodes it with the same positions as selectById. value_type
     * is not filtered, so ATTACHMENT, DATA_TYPE, FLOORPLAN and any other type all appear. The four
     * inner joins drop values whose input, record value, record or section row is absent.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1464608084, """
    |SELECT fsriv.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN form_section_record_inputs AS fsri ON fsri.id = fsriv.form_section_record_input_id
    |    INNER JOIN form_section_record_values AS fsrv ON fsrv.id = fsriv.form_section_record_value_id
    |    INNER JOIN form_section_records AS fsr ON fsr.id = fsri.form_section_record_id
    |    INNER JOIN form_sections AS fs ON fs.id = fsr.form_section_id
    |WHERE
    |    fs.form_id = ? AND
    |    fsrv.deleted_at IS NULL AND
    |    fsriv.deleted_at IS NULL
    """.trimMargin(), 1) {
      // Binds the form id for fs.form_id, the only placeholder in the statement.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveInputValuesInForm"
  }

  /**
   * Form-wide attachment query with a fixed kind list; its SQL text never varies, so it is cached.
   */
  internal inner class
      SelectActiveNonSignAttachmentRecordInputValuesInFormQuery<out T : Any>(public val form_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveNonSignAttachmentRecordInputValuesInForm, mapper) {
    // RecordValueIds takes every non-deleted record value in the table, not only this form's,
    // because the form restriction already comes from InputIds. Only the FILE, PHOTO, PHOTO_SPHERE
    // and VIDEO kinds pass, so a SIGN attachment or any other kind is excluded. fsriv.thumb_url is
    // selected as an extra column, which shifts attachments.* to start at index 5.
    override fun execute(): SqlCursor = driver.executeQuery(-1622309408, """
    |WITH SectionIds AS (
    |    SELECT id
    |    FROM form_sections
    |    WHERE form_id = ?
    |),
    |RecordIds AS (
    |    SELECT id
    |    FROM form_section_records
    |    WHERE form_section_id IN (SELECT id FROM SectionIds)
    |),
    |InputIds AS (
    |    SELECT id
    |    FROM form_section_record_inputs
    |    WHERE form_section_record_id IN (SELECT id FROM RecordIds)
    |),
    |RecordValueIds AS (
    |    SELECT id
    |    FROM form_section_record_values
    |    WHERE deleted_at IS NULL
    |),
    |AttachmentValues AS (
    |    SELECT *
    |    FROM form_section_record_input_values
    |    WHERE
    |        deleted_at IS NULL
    |        AND value_type = 'ATTACHMENT'
    |        AND form_section_record_input_id IN (SELECT id FROM InputIds)
    |        AND form_section_record_value_id IN (SELECT id FROM RecordValueIds)
    |)
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fsriv.device_created_at AS fsriv_device_created_at,
    |    fsriv.thumb_url AS fsriv_thumb_url,
    |    attachments.*
    |FROM
    |    AttachmentValues AS fsriv
    |INNER JOIN
    |    attachments ON attachments.id = fsriv.value_id
    |WHERE
    |    attachments.kind IN ('FILE', 'PHOTO', 'PHOTO_SPHERE', 'VIDEO')
    |    AND attachments.deleted_at IS NULL
    """.trimMargin(), 1) {
      // One placeholder, the form id, used in SectionIds.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveNonSignAttachmentRecordInputValuesInForm"
  }

  /**
   * Form-wide SIGN query with one form id argument.
   */
  internal inner class SelectActiveSignInputValuesInFormQuery<out T : Any>(public val form_id: UUID,
      mapper: (SqlCursor) -> T) : Query<T>(selectActiveSignInputValuesInForm, mapper) {
    /**
     * InputIds keeps only inputs of kind SIGN, and each value is joined to the user in
     * last_editor_user_id rather than user_id. The two left joins try value_id against both
     * attachments and signatures, and the WHERE keeps a row if the attachment is of kind SIGN, if
     * no attachment matched, or if a signature matched. For example, a value pointing at a PHOTO
     * attachment with no signature is dropped. A value with NULL value_id is kept, with both file
     * URLs NULL.
     */
    override fun execute(): SqlCursor = driver.executeQuery(122665711, """
    |WITH SectionIds AS (
    |    SELECT id
    |    FROM form_sections
    |    WHERE form_id = ?
    |),
    |RecordIds AS (
    |    SELECT id
    |    FROM form_section_records
    |    WHERE form_section_id IN (SELECT id FROM SectionIds)
    |),
    |InputIds AS (
    |    SELECT id
    |    FROM form_section_record_inputs
    |    WHERE
    |        form_section_record_id IN (SELECT id FROM RecordIds)
    |        AND kind = 'SIGN'
    |),
    |ValidRecordValues AS (
    |    SELECT id
    |    FROM form_section_record_values
    |    WHERE deleted_at IS NULL
    |),
    |SignInputValues AS (
    |    SELECT *
    |    FROM form_section_record_input_values
    |    WHERE
    |        deleted_at IS NULL
    |        AND form_section_record_input_id IN (SELECT id FROM InputIds)
    |        AND form_section_record_value_id IN (SELECT id FROM ValidRecordValues)
    |)
    |SELECT
    |    user.*,
    |    attachments.full_file_url AS attachment_file_url,
    |    signatures.file_url AS signature_file_url,
    |    signatures.signing_as AS signing_as,
    |    signatures.signer_designation AS signer_designation,
    |    signatures.signature_string AS signature_string,
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fsriv.device_created_at AS device_created_at
    |FROM
    |    SignInputValues AS fsriv
    |INNER JOIN
    |    user ON user.id = fsriv.last_editor_user_id
    |LEFT OUTER JOIN
    |    attachments ON attachments.id = fsriv.value_id
    |LEFT OUTER JOIN
    |    signatures ON signatures.id = fsriv.value_id
    |WHERE
    |    (attachments.kind = 'SIGN' OR attachments.kind IS NULL OR signatures.id IS NOT NULL)
    """.trimMargin(), 1) {
      // One placeholder, the form id, bound in SectionIds.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    /**
     * Label shown when this Query is printed.
     */
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveSignInputValuesInForm"
  }

  /**
   * SIGN query for one record value, cached under a fixed identifier.
   */
  internal inner class
      SelectActiveSignInputValuesInRecordValueQuery<out T : Any>(public val form_section_record_value_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveSignInputValuesInRecordValue, mapper) {
    // ValidInputs collects every SIGN input in the table, and ValidRecords narrows to the given
    // record value. The join and WHERE rules are the same as in the form-wide SIGN query: last
    // editor as the user, and attachment or signature matched through value_id. Only the value
    // row's deleted_at is checked; the record value's own deleted_at is not.
    override fun execute(): SqlCursor = driver.executeQuery(1431460629, """
    |WITH ValidInputs AS (
    |    SELECT id
    |    FROM form_section_record_inputs
    |    WHERE kind = 'SIGN'
    |),
    |ValidRecords AS (
    |    SELECT *
    |    FROM form_section_record_input_values
    |    WHERE
    |        form_section_record_value_id = ?
    |        AND deleted_at IS NULL
    |        AND form_section_record_input_id IN (SELECT id FROM ValidInputs)
    |)
    |SELECT
    |    user.*,
    |    attachments.full_file_url AS attachment_file_url,
    |    signatures.file_url AS signature_file_url,
    |    signatures.signing_as AS signing_as,
    |    signatures.signer_designation AS signer_designation,
    |    signatures.signature_string AS signature_string,
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fsriv.device_created_at AS device_created_at
    |FROM
    |    ValidRecords AS fsriv
    |INNER JOIN
    |    user ON user.id = fsriv.last_editor_user_id
    |LEFT OUTER JOIN
    |    attachments ON attachments.id = fsriv.value_id
    |LEFT OUTER JOIN
    |    signatures ON signatures.id = fsriv.value_id
    |WHERE
    |    attachments.kind = 'SIGN'
    |    OR attachments.kind IS NULL
    |    OR signatures.id IS NOT NULL
    """.trimMargin(), 1) {
      // The record value id fills the only placeholder, inside ValidRecords.
      bindString(1, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveSignInputValuesInRecordValue"
  }

  /**
   * Form-wide USER query with one form id argument.
   */
  internal inner class SelectActiveUserInputValuesInFormQuery<out T : Any>(public val form_id: UUID,
      mapper: (SqlCursor) -> T) : Query<T>(selectActiveUserInputValuesInForm, mapper) {
    /**
     * InputIds keeps inputs whose entity_type is USER, and UserValues keeps their non-deleted
     * values under non-deleted record values. The INNER JOIN on user.id = fsriv.user_id drops
     * values whose user_id is NULL or names no stored user.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1547253087, """
    |WITH SectionIds AS (
    |    SELECT id
    |    FROM form_sections
    |    WHERE form_id = ?
    |),
    |RecordIds AS (
    |    SELECT id
    |    FROM form_section_records
    |    WHERE form_section_id IN (SELECT id FROM SectionIds)
    |),
    |InputIds AS (
    |    SELECT id
    |    FROM form_section_record_inputs
    |    WHERE
    |        form_section_record_id IN (SELECT id FROM RecordIds)
    |        AND entity_type = 'USER'
    |),
    |ValidRecordValues AS (
    |    SELECT id
    |    FROM form_section_record_values
    |    WHERE deleted_at IS NULL
    |),
    |UserValues AS (
    |    SELECT *
    |    FROM form_section_record_input_values
    |    WHERE
    |        deleted_at IS NULL
    |        AND form_section_record_input_id IN (SELECT id FROM InputIds)
    |        AND form_section_record_value_id IN (SELECT id FROM ValidRecordValues)
    |)
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    user.*
    |FROM
    |    UserValues AS fsriv
    |INNER JOIN
    |    user ON user.id = fsriv.user_id
    """.trimMargin(), 1) {
      // Binds the form id for SectionIds, the only placeholder.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    /**
     * Label shown when this Query is printed.
     */
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveUserInputValuesInForm"
  }

  /**
   * USER query for one record value, with a fixed SQL text.
   */
  internal inner class
      SelectActiveUserInputValuesInRecordValueQuery<out T : Any>(public val form_section_record_value_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveUserInputValuesInRecordValue, mapper) {
    // Joins the input to check entity_type USER, and joins the user through user_id. Values that
    // are deleted, or that lack a user_id or a matching user, are excluded. Neither the record
    // value's nor the input's deleted_at is checked.
    override fun execute(): SqlCursor = driver.executeQuery(-2127716573, """
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    user.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN form_section_record_inputs AS fsri ON fsri.id = fsriv.form_section_record_input_id
    |    INNER JOIN user ON user.id = fsriv.user_id
    |WHERE
    |    fsriv.form_section_record_value_id = ? AND
    |    fsriv.user_id IS NOT NULL AND
    |    fsriv.deleted_at IS NULL AND
    |    fsri.entity_type = 'USER'
    """.trimMargin(), 1) {
      // The record value id fills the only placeholder.
      bindString(1, database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveUserInputValuesInRecordValue"
  }

  /**
   * Lookup by user_id and input. Its SQL text has two forms, so it is built at each execution
   * instead of being cached.
   */
  internal inner class
      SelectActiveValueByUserIdForInputQuery<out T : Any>(public val user_id: Long?, public val form_section_record_input_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveValueByUserIdForInput, mapper) {
    // For user_id 7, the clause reads user_id = ? with 7 bound. For null, it reads user_id IS ?
    // with NULL bound, which matches rows whose user_id is NULL. The variable's name ends in
    // Indexes, but it holds only the operator text.
    override fun execute(): SqlCursor {
      // A NULL value only matches with IS, not with =
      val user_idIndexes = if (user_id == null)
          "IS"
      else
          "="
      // The identifier is null because the operator creates two possible SQL texts. LIMIT 1 has no
      // ORDER BY, so when several non-deleted values match, the one returned is whichever SQLite
      // produces first.
      return driver.executeQuery(null, """
          |SELECT *
          |FROM form_section_record_input_values
          |WHERE
          |    user_id $user_idIndexes ? AND
          |    form_section_record_input_id = ? AND
          |    deleted_at IS NULL
          |LIMIT 1
          """.trimMargin(), 2) {
            // bindLong binds NULL when user_id is null, which pairs with the IS form chosen above.
            bindLong(1, user_id)
            // The input id is required and bound at placeholder 2 through its adapter.
            bindString(2, database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
          }
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveValueByUserIdForInput"
  }

  /**
   * Lookup by value_id and input, built at each execution in the same way as the user_id lookup.
   */
  internal inner class
      SelectActiveValueByValueIdForInputQuery<out T : Any>(public val value_id: UUID?, public val form_section_record_input_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectActiveValueByValueIdForInput, mapper) {
    // For a non-null value_id, the clause reads value_id = ? with the encoded UUID bound. For
    // null, it reads value_id IS ? with NULL bound, which finds a value row of the input that has
    // no value_id yet.
    override fun execute(): SqlCursor {
      // A NULL value only matches with IS, not with =
      val value_idIndexes = if (value_id == null)
          "IS"
      else
          "="
      // The identifier is null because the SQL text depends on the operator. LIMIT 1 without ORDER
      // BY returns only one of several matches, in whatever order SQLite yields them.
      return driver.executeQuery(null, """
          |SELECT *
          |FROM form_section_record_input_values
          |WHERE
          |    value_id $value_idIndexes ? AND
          |    form_section_record_input_id = ? AND
          |    deleted_at IS NULL
          |LIMIT 1
          """.trimMargin(), 2) {
            // The UUID is encoded only when present; a null binds SQL NULL for the IS comparison.
            bindString(1, value_id?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.encode(it) })
            // The input id fills placeholder 2.
            bindString(2, database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
          }
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectActiveValueByValueIdForInput"
  }

  /**
   * Lookup of one row by id, with a fixed SQL text and a cached statement.
   */
  internal inner class SelectByIdQuery<out T : Any>(public val id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectById, mapper) {
    /**
     * SELECT * returns the columns in the table's declared order, which is the order selectById's
     * decoding lambda reads them. The id lookup does not check deleted_at, so a soft-deleted row
     * is still returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1982345749, """
    |SELECT *
    |FROM form_section_record_input_values
    |WHERE id = ?
    """.trimMargin(), 1) {
      // id is encoded with the same idAdapter insert uses, so the string comparison matches stored
      // ids.
      bindString(1, database.form_section_record_input_valuesAdapter.idAdapter.encode(id))
    }

    /**
     * Label shown when this Query is printed.
     */
    override fun toString(): String = "FormSectionRecordInputValues.sq:selectById"
  }

  /**
   * Photo link query. Its value_id may be null, and that switches the SQL operator, so the text is
   * built at each execution.
   */
  internal inner class
      SelectFieldsForPhotoLinkToFormByAttachmentIdQuery<out T : Any>(public val value_id: UUID?, public val is_follower: Long, public val user_id: Long, mapper: (SqlCursor) -> T) :
      Query<T>(selectFieldsForPhotoLinkToFormByAttachmentId, mapper) {
    // Same choice as the other lookups: = for a non-null value_id, and IS for null, which makes a
    // NULL bind match rows whose value_id is NULL.
    override fun execute(): SqlCursor {
      // A NULL value only matches with IS, not with =
      val value_idIndexes = if (value_id == null)
          "IS"
      else
          "="
      // Joins each value up through its input, record value, record, section and form to the
      // form's template and status, using inner joins so a form without a template or status row
      // is left out. Soft-deleted rows are excluded at every level from the value up to the form.
      // Permission clause: with is_follower 0 every matching form passes; with any other number,
      // only forms owned or created by user_id, or with view_edit_permissions 'ALL_USERS', pass.
      return driver.executeQuery(null, """
          |SELECT
          |    form_section_record_input_values.id AS fsriv_id,
          |    form_section_record_input_values.device_created_at AS fsriv_device_created_at,
          |    forms.id AS form_id,
          |    forms.project_id AS form_project_id,
          |    forms.name AS form_name,
          |    forms.sequence_number AS form_sequence_number,
          |    form_templates.name AS form_template_name,
          |    form_template_form_statuses.name AS form_status_name
          |FROM form_section_record_input_values
          |    INNER JOIN form_section_record_inputs ON form_section_record_inputs.id = form_section_record_input_values.form_section_record_input_id
          |    INNER JOIN form_section_record_values ON form_section_record_values.id = form_section_record_input_values.form_section_record_value_id
          |    INNER JOIN form_section_records ON form_section_records.id = form_section_record_inputs.form_section_record_id
          |    INNER JOIN form_sections ON form_sections.id = form_section_records.form_section_id
          |    INNER JOIN forms ON form_sections.form_id = forms.id
          |    INNER JOIN form_templates ON form_templates.id = forms.form_template_id
          |    INNER JOIN form_template_form_statuses ON forms.form_template_form_status_id = form_template_form_statuses.id
          |WHERE
          |    form_section_record_input_values.value_id $value_idIndexes ? AND
          |    form_section_record_input_values.deleted_at IS NULL AND
          |    form_section_record_inputs.deleted_at IS NULL AND
          |    form_section_record_values.deleted_at IS NULL AND
          |    form_section_records.deleted_at IS NULL AND
          |    form_sections.deleted_at IS NULL AND
          |    forms.deleted_at IS NULL AND
          |    (? = 0 OR (forms.owner_user_id = ? OR forms.creator_user_id = ? OR forms.view_edit_permissions = 'ALL_USERS'))
          """.trimMargin(), 4) {
            // Placeholder 1 is value_id, encoded only when non-null.
            bindString(1, value_id?.let { database.form_section_record_input_valuesAdapter.value_idAdapter.encode(it) })
            // Placeholder 2 is is_follower in the "? = 0" test, which turns the permission filter
            // off when it is 0.
            bindLong(2, is_follower)
            // user_id is bound twice, at placeholders 3 and 4, because the SQL compares it once
            // with owner_user_id and once with creator_user_id; four bindings match the parameter
            // count of 4.
            bindLong(3, user_id)
            bindLong(4, user_id)
          }
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectFieldsForPhotoLinkToFormByAttachmentId"
  }

  /**
   * Newest fillable PDF attachment of a form, cached under a fixed identifier.
   */
  internal inner class
      SelectLatestActiveFillablePdfAttachmentInFormQuery<out T : Any>(public val form_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectLatestActiveFillablePdfAttachmentInForm, mapper) {
    // Walks from the value up to the form as the FLOORPLAN query does, keeps non-deleted
    // FILLABLE_PDF_FORM_ATTACHMENT values under non-deleted record values, and then sorts by the
    // value's stored device_created_at, descending. With stored values 100 and 200, LIMIT 1
    // returns the row with 200. The order follows the Long that device_created_atAdapter wrote,
    // and ties are not broken. The PDF attachment's own deleted flag and deleted_at are not
    // filtered.
    override fun execute(): SqlCursor = driver.executeQuery(427653169, """
    |SELECT
    |    fsriv.form_section_record_input_id AS input_id,
    |    fsriv.form_section_record_value_id AS value_id,
    |    fsriv.id AS fsriv_id,
    |    fsriv.device_created_at AS fsriv_device_created_at,
    |    fillable_pdf_form_attachments.*
    |FROM form_section_record_input_values AS fsriv
    |    INNER JOIN form_section_record_inputs AS fsri ON fsri.id = fsriv.form_section_record_input_id
    |    INNER JOIN form_section_record_values AS fsrv ON fsrv.id = fsriv.form_section_record_value_id
    |    INNER JOIN form_section_records AS fsr ON fsr.id = fsri.form_section_record_id
    |    INNER JOIN form_sections AS fs ON fs.id = fsr.form_section_id
    |    INNER JOIN fillable_pdf_form_attachments ON fillable_pdf_form_attachments.id = fsriv.value_id
    |WHERE
    |    fs.form_id = ? AND
    |    fsrv.deleted_at IS NULL AND
    |    fsriv.deleted_at IS NULL AND
    |    fsriv.value_type = 'FILLABLE_PDF_FORM_ATTACHMENT'
    |ORDER BY fsriv.device_created_at DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      // Binds the form id for fs.form_id, the only placeholder.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    // Label shown when this Query is printed.
    override fun toString(): String =
        "FormSectionRecordInputValues.sq:selectLatestActiveFillablePdfAttachmentInForm"
  }

  /**
   * A Function1 from a cursor to R that decodes the same 16 value-row columns, in the same
   * positions and with the same null rules, as selectById's lambda. It reaches the adapters
   * through queries.database instead of an enclosing instance, because it is a nested class rather
   * than an inner one.
   */
  internal class SelectByIdCursorMapper<R : Any>(
      private val mapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?) -> R,
      private val queries: FormSectionRecordInputValuesQueriesImpl
  ) : Function1<SqlCursor, R> {
    /**
     * Each call decodes one row at the cursor's current position; columns read with !! throw if
     * NULL, and columns read with ?.let stay null without touching the adapter.
     */
    override fun invoke(cursor: SqlCursor): R = mapper(
      queries.database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { queries.database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { queries.database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
      queries.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      queries.database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { queries.database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
      queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)?.let { queries.database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
      cursor.getString(10)?.let { queries.database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
      cursor.getLong(11),
      queries.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
      queries.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * A Function16 that builds Form_section_record_input_values from already decoded values, in the
   * same argument order as selectById's mapper.
   */
  internal object SelectByIdRowMapper : Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?, Form_section_record_input_values> {
    /**
     * Arguments are passed to the constructor by position, so the parameter names here don't
     * decide which field they fill. The second and third fill the slots that selectById's override
     * fills with creator_user_id and last_editor_user_id, the twelfth fills user_id's slot, and
     * the last two fill the flattened_file_url and thumb_url slots.
     */
    override operator fun invoke(
      project_id: UUID,
      ordinal: Long,
      position: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
      id_: UUID,
      value_id: UUID?,
      value_type: FormSectionRecordInputValue.ValueType?,
      sort_key: Long?,
      form_section_record_input_id: UUID,
      form_section_record_value_id: UUID,
      text: String?,
      value_label: String?
    ): Form_section_record_input_values = Form_section_record_input_values(
        project_id,
        ordinal,
        position,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at,
        id_,
        value_id,
        value_type,
        sort_key,
        form_section_record_input_id,
        form_section_record_value_id,
        text,
        value_label
    )
  }
}
