/*
 * Runs the SQL for the form_section_record_inputs table through a SqlDriver: a plain insert, an
 * insert-or-replace, a full-row update, three kinds of delete, and three reads (by id, by record,
 * and by form). Every column value passes through its own adapter in
 * database.form_section_record_inputsAdapter: it is encoded when bound into a statement and
 * decoded when read from a cursor, and the twenty columns are always handled in one fixed order.
 * Each read returns a Query whose mapper turns a cursor row into either a caller-chosen type or
 * Form_section_record_inputs, and that Query joins one of the listener lists held as fields. After
 * each of the six writes, notifyQueries receives these lists together with lists owned by other
 * query objects on the same database, so every query registered in them is told to re-run.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordInputsQueries
import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import com.squareup.sqldelight.db.SqlPreparedStatement
import kotlin.jvm.functions.Function1
import org.joda.time.DateTime

/**
 * Extends TransacterImpl with the same driver the statements use, so the transaction and
 * notification helpers work on that connection. The database reference supplies the column
 * adapters and the listener lists of the sibling query objects.
 */
internal class FormSectionRecordInputsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormSectionRecordInputsQueries {
  /**
   * Each of these lists holds the live Query objects of one select; a Query reaches its list
   * through the constructor argument, and the notifyQueries calls in this class tell every Query
   * in the list to re-run. copyOnWriteList lets a notification iterate over a snapshot while
   * queries are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectByIdQuery; a write to any row notifies every id lookup, not only the
   * lookup for the changed id.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectActiveInputsInRecordQuery; all six writes in this class notify it.
   */
  internal val selectActiveInputsInRecord: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectActiveInputsInFormQuery, notified by the same writes even though that
   * query also reads the sections and records tables.
   */
  internal val selectActiveInputsInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Writes one full row with SQLite INSERT OR REPLACE. If the new row clashes with an existing row
   * on a PRIMARY KEY or UNIQUE constraint, the old row is removed and this one is stored, so
   * repeated calls with the same key leave one row holding the latest values. The final 20 tells
   * the driver how many placeholders to expect, and the block fills them in the order of the
   * column list.
   */
  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?,
    id: UUID,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_section_record_id: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?
  ): Unit = driver.execute(-623791858, """
      |INSERT OR REPLACE INTO form_section_record_inputs (
      |    project_id,
      |    creator_user_id,
      |    last_editor_user_id,
      |    created_at,
      |    updated_at,
      |    device_created_at,
      |    device_updated_at,
      |    deleted_at,
      |    id,
      |    ordinal,
      |    min_values,
      |    max_values,
      |    kind,
      |    form_data_type_id,
      |    entity_type,
      |    expression,
      |    summary_expression,
      |    form_section_record_id,
      |    form_template_section_record_input_id,
      |    default_entity_id
      |)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 20) {
          // Placeholders are 1-based and follow the column list above. UUIDs are bound as strings
          // and timestamps as longs, each through its own adapter, so a change to an adapter's
          // encode must be matched by its decode in the mappers.
          bindString(1, database.form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // A nullable column is encoded only when a value is present; a null argument stays null,
          // and bindLong stores SQL NULL without calling the adapter.
          bindLong(4, created_at?.let { database.form_section_record_inputsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_section_record_inputsAdapter.updated_atAdapter.encode(it) })
          // device_created_at and device_updated_at are non-null parameters, so this method always
          // encodes them and never stores NULL in those columns.
          bindLong(6, database.form_section_record_inputsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.form_section_record_inputsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_section_record_inputsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_section_record_inputsAdapter.idAdapter.encode(id))
          // The three Int fields are widened to Long for binding; the read side narrows them back
          // with toInt.
          bindLong(10, ordinal.toLong())
          bindLong(11, min_values.toLong())
          bindLong(12, max_values.toLong())
          // kind is stored as the string that kindAdapter produces, and reading it back needs the
          // same adapter.
          bindString(13, database.form_section_record_inputsAdapter.kindAdapter.encode(kind))
          bindString(14, form_data_type_id?.let { database.form_section_record_inputsAdapter.form_data_type_idAdapter.encode(it) })
          bindString(15, entity_type?.let { database.form_section_record_inputsAdapter.entity_typeAdapter.encode(it) })
          // expression and summary_expression are bound as plain strings, and a null is kept as
          // SQL NULL.
          bindString(16, expression)
          bindString(17, summary_expression)
          bindString(18, database.form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
          bindString(19, database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.encode(form_template_section_record_input_id))
          bindString(20, default_entity_id?.let { database.form_section_record_inputsAdapter.default_entity_idAdapter.encode(it) })
      }
    .also {
      // Runs only after driver.execute has returned, because also follows the call; if execute
      // throws, no listener is notified. Inside a TransacterImpl transaction the notification
      // waits until commit, and repeated calls with the same identifier in one transaction queue
      // it once; outside a transaction it fires at once.
      notifyQueries(-623791858, {
        // Each + concatenates into a new combined list. It spans this class's lists and the lists
        // of other query objects, so their observers re-run after any change here. A new select
        // that reads this table needs its list added here and in every other write below, or its
        // observers will keep stale rows.
        database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
        database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formSectionRecordInputsQueries.selectActiveInputsInForm +
        database.formSectionRecordInputsQueries.selectActiveInputsInRecord +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
        database.formSectionRecordInputsQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
        database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
        database.formSectionRecordInputsQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInRecord
      })
    }

  /**
   * Builds a lazy lookup by id: nothing runs until the Query is executed, and the mapper is called
   * once per cursor row with the twenty decoded columns. Positions 0 to 19 stay correct only while
   * SELECT * returns the table's columns in the insert column order; adding or moving a column
   * shifts every later index. A NULL in a column read with !! throws NullPointerException, and
   * toInt keeps only the low 32 bits, so a stored 4294967297 comes back as 1.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    org.joda.time.DateTime?,
    org.joda.time.DateTime?,
    org.joda.time.DateTime,
    org.joda.time.DateTime,
    org.joda.time.DateTime?,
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
    UUID?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_inputsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_inputsAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_inputsAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      database.form_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.form_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) },
      cursor.getString(14)?.let { database.form_section_record_inputsAdapter.entity_typeAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      database.form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(17)!!),
      database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.form_section_record_inputsAdapter.default_entity_idAdapter.decode(it) }
    )
  }

  /**
   * Default overload: its mapper packs the twenty decoded values into Form_section_record_inputs.
   * The lambda parameter is named id_ so the decoded row id stays apart from the method's id
   * parameter, which the Query captures for binding.
   */
  public override fun selectById(id: UUID): Query<Form_section_record_inputs> = selectById(id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, ordinal, min_values, max_values, kind, form_data_type_id, entity_type, expression, summary_expression, form_section_record_id, form_template_section_record_input_id, default_entity_id ->
    Form_section_record_inputs(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      ordinal,
      min_values,
      max_values,
      kind,
      form_data_type_id,
      entity_type,
      expression,
      summary_expression,
      form_section_record_id,
      form_template_section_record_input_id,
      default_entity_id
    )
  }

  /**
   * One pending id lookup. Passing selectById to the Query constructor ties this object to that
   * listener list, so every write in this class marks it stale. The id is held for the life of the
   * Query, and each re-execution binds the same id.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs on every execution, including re-runs after a notification, and returns a fresh cursor;
     * the final 1 is the placeholder count.
     */
    override fun execute(): SqlCursor = driver.executeQuery(477612216, """
        |SELECT *
        |FROM form_section_record_inputs
        |WHERE id = ?
        """.trimMargin(), 1) {
          // The id is encoded with the same idAdapter the writes use, so the string compared in
          // WHERE id = ? matches the stored form.
          bindString(1, database.form_section_record_inputsAdapter.idAdapter.encode(id))
      }

    /**
     * Returns the query's source label instead of any row data.
     */
    override fun toString(): String = "FormSectionRecordInputs.sq:selectById"
  }

  /**
   * Decodes rows the same way as selectById, but returns every input of one form section record
   * whose deleted_at is NULL. There is no ORDER BY, so rows come back in whatever order SQLite
   * yields, and the ordinal column plays no part in the order.
   */
  fun <T : Any> selectActiveInputsInRecord(form_section_record_id: UUID, mapper: (
    UUID,
    Long,
    Long,
    org.joda.time.DateTime?,
    org.joda.time.DateTime?,
    org.joda.time.DateTime,
    org.joda.time.DateTime,
    org.joda.time.DateTime?,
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
    UUID?
  ) -> T): Query<T> = SelectActiveInputsInRecordQuery(form_section_record_id) { cursor ->
    mapper(
      database.form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_inputsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_inputsAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_inputsAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      database.form_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.form_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) },
      cursor.getString(14)?.let { database.form_section_record_inputsAdapter.entity_typeAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      database.form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(17)!!),
      database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.form_section_record_inputsAdapter.default_entity_idAdapter.decode(it) }
    )
  }

  /**
   * Default overload returning Form_section_record_inputs. The trailing underscore on
   * form_section_record_id_ keeps the row value apart from the method parameter of the same name.
   */
  public override fun selectActiveInputsInRecord(form_section_record_id: UUID): Query<Form_section_record_inputs> = selectActiveInputsInRecord(form_section_record_id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, ordinal, min_values, max_values, kind, form_data_type_id, entity_type, expression, summary_expression, form_section_record_id_, form_template_section_record_input_id, default_entity_id ->
    Form_section_record_inputs(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      ordinal,
      min_values,
      max_values,
      kind,
      form_data_type_id,
      entity_type,
      expression,
      summary_expression,
      form_section_record_id_,
      form_template_section_record_input_id,
      default_entity_id
    )
  }

  /**
   * Holds the record id for binding and joins the selectActiveInputsInRecord listener list. When
   * update sets deleted_at on an input, this list is notified, and the input is missing from the
   * next run.
   */
  internal inner class SelectActiveInputsInRecordQuery<out T : Any>(
    public val form_section_record_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveInputsInRecord, mapper) {
    /**
     * deleted_at IS NULL keeps only rows with no deletion time; an input with any deleted_at
     * value, past or future, is left out.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-185226133, """
        |SELECT *
        |FROM form_section_record_inputs
        |WHERE deleted_at IS NULL AND form_section_record_id = ?
        """.trimMargin(), 1) {
          // Encoded with the form_section_record_id adapter, so the comparison uses the same
          // string form that the writes store.
          bindString(1, database.form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
      }

    override fun toString(): String = "FormSectionRecordInputs.sq:selectActiveInputsInRecord"
  }

  /**
   * Decodes each row by the same positions and nullability as the other selects. Only the SQL in
   * SelectActiveInputsInFormQuery differs: it reaches the inputs through the form's sections and
   * records.
   */
  fun <T : Any> selectActiveInputsInForm(form_id: UUID, mapper: (
    UUID,
    Long,
    Long,
    org.joda.time.DateTime?,
    org.joda.time.DateTime?,
    org.joda.time.DateTime,
    org.joda.time.DateTime,
    org.joda.time.DateTime?,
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
    UUID?
  ) -> T): Query<T> = SelectActiveInputsInFormQuery(form_id) { cursor ->
    mapper(
      database.form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_inputsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_section_record_inputsAdapter.updated_atAdapter.decode(it) },
      database.form_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_inputsAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      database.form_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.form_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) },
      cursor.getString(14)?.let { database.form_section_record_inputsAdapter.entity_typeAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      database.form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(17)!!),
      database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.form_section_record_inputsAdapter.default_entity_idAdapter.decode(it) }
    )
  }

  /**
   * Default overload for the form-wide lookup; it packs each row into Form_section_record_inputs.
   */
  public override fun selectActiveInputsInForm(form_id: UUID): Query<Form_section_record_inputs> = selectActiveInputsInForm(form_id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, ordinal, min_values, max_values, kind, form_data_type_id, entity_type, expression, summary_expression, form_section_record_id, form_template_section_record_input_id, default_entity_id ->
    Form_section_record_inputs(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      ordinal,
      min_values,
      max_values,
      kind,
      form_data_type_id,
      entity_type,
      expression,
      summary_expression,
      form_section_record_id,
      form_template_section_record_input_id,
      default_entity_id
    )
  }

  /**
   * Holds the form id and joins the selectActiveInputsInForm list. Its result depends on rows in
   * form_sections and form_section_records as well as this table, but the writes in this class
   * refresh it through that list.
   */
  internal inner class SelectActiveInputsInFormQuery<out T : Any>(
    public val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveInputsInForm, mapper) {
    /**
     * Walks from form to input in two steps. SectionIds collects the sections with the given
     * form_id, RecordIds the records in those sections, and the outer select keeps inputs in those
     * records whose deleted_at is NULL. For example, with sections S1 and S2, record R1 in S1 and
     * R2 in S2, an input in R2 is returned until its deleted_at is set. Sections and records are
     * matched by id alone, and an unknown form_id yields no rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-805008546,
        """
        |WITH SectionIds AS (
        |    SELECT id
        |    FROM form_sections
        |    WHERE form_id = ?
        |),
        |RecordIds AS (
        |    SELECT id
        |    FROM form_section_records
        |    WHERE form_section_id IN (SELECT id FROM SectionIds)
        |)
        |SELECT form_section_record_inputs.*
        |FROM form_section_record_inputs
        |WHERE
        |    form_section_record_inputs.form_section_record_id IN (SELECT id FROM RecordIds)
        |    AND form_section_record_inputs.deleted_at IS NULL
        """.trimMargin(), 1) {
          // The one placeholder sits in the SectionIds subquery and is compared with
          // form_sections.form_id. It is therefore encoded with the form_sections adapter rather
          // than an adapter of this table.
          bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
      }

    override fun toString(): String = "FormSectionRecordInputs.sq:selectActiveInputsInForm"
  }

  /**
   * Removes every row of the table, soft-deleted or not, since there is no WHERE clause. The 0
   * says the statement has no placeholders, so no binder block is passed.
   */
  public override fun deleteAll() {
    driver.execute(-1259727636, """DELETE FROM form_section_record_inputs""", 0)
    // The notification is a separate statement after execute rather than an also block, with the
    // same effect: it runs only if execute returned without throwing.
    notifyQueries(-1259727636, {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
      database.formDataTypesQueries.selectActiveDataTypesInForm +
      database.formSectionRecordInputsQueries.selectActiveInputsInForm +
      database.formSectionRecordInputsQueries.selectActiveInputsInRecord +
      database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
      database.formSectionRecordInputsQueries.selectById +
      database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
      database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
      database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
      database.formSectionRecordInputsQueries.selectAll +
      database.formDataTypesQueries.selectActiveDataTypesInRecord
    })
  }

  /**
   * Hard-deletes every row of one project whatever its deleted_at value, so soft-deleted inputs go
   * as well.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-460777528, """
        |DELETE
        |FROM form_section_record_inputs
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // project_id is encoded by the same adapter the insert uses, so the comparison matches
          // the stored values.
          bindString(1, database.form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
      }
    // Fires even when no row matched, because the affected row count is never checked.
    notifyQueries(-460777528, {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
      database.formDataTypesQueries.selectActiveDataTypesInForm +
      database.formSectionRecordInputsQueries.selectActiveInputsInForm +
      database.formSectionRecordInputsQueries.selectActiveInputsInRecord +
      database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
      database.formSectionRecordInputsQueries.selectById +
      database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
      database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
      database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
      database.formSectionRecordInputsQueries.selectAll +
      database.formDataTypesQueries.selectActiveDataTypesInRecord
    })
  }

  /**
   * Deletes the rows whose id appears in the collection by building one IN list with a placeholder
   * per id. A duplicate id binds the same value twice, and its row is deleted once.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments returns a parenthesised list with one ? per element. The count must equal
    // id.size so that every placeholder gets a value.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement could serve every call. The last argument, id.size, is the parameter count.
    driver.execute(null, """
    |DELETE
    |FROM form_section_record_inputs
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds each id at index + 1 in the collection's iteration order; the order decides which
      // placeholder carries which id, not which rows match.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.form_section_record_inputsAdapter.idAdapter.encode(id_))
      }
    }
    // The notification uses a fixed identifier even though execute got null, so repeated
    // deleteByIds calls inside one transaction still queue a single notification.
    notifyQueries(583799660, {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
      database.formDataTypesQueries.selectActiveDataTypesInForm +
      database.formSectionRecordInputsQueries.selectActiveInputsInForm +
      database.formSectionRecordInputsQueries.selectActiveInputsInRecord +
      database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
      database.formSectionRecordInputsQueries.selectById +
      database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
      database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
      database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
      database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
      database.formSectionRecordInputsQueries.selectAll +
      database.formDataTypesQueries.selectActiveDataTypesInRecord
    })
  }

  /**
   * A plain INSERT with the same twenty columns and bind order as insertOrReplace. If the row
   * clashes with a constraint, SQLite rejects it and the driver throws; the existing row is kept,
   * and because the also block is skipped, no listener is notified.
   */
  public override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?,
    id: UUID,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_section_record_id: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?
  ): Unit = driver.execute(2139150723, """
      |INSERT INTO form_section_record_inputs (
      |    project_id,
      |    creator_user_id,
      |    last_editor_user_id,
      |    created_at,
      |    updated_at,
      |    device_created_at,
      |    device_updated_at,
      |    deleted_at,
      |    id,
      |    ordinal,
      |    min_values,
      |    max_values,
      |    kind,
      |    form_data_type_id,
      |    entity_type,
      |    expression,
      |    summary_expression,
      |    form_section_record_id,
      |    form_template_section_record_input_id,
      |    default_entity_id
      |)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 20) {
          // These bindings match insertOrReplace position for position, with id ninth; both
          // methods write the same column list, so the two must change together.
          bindString(1, database.form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // A null timestamp skips its adapter and binds SQL NULL. A row inserted with deleted_at
          // null is visible to both active selects.
          bindLong(4, created_at?.let { database.form_section_record_inputsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_section_record_inputsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.form_section_record_inputsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.form_section_record_inputsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_section_record_inputsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_section_record_inputsAdapter.idAdapter.encode(id))
          // ordinal, min_values and max_values are widened to Long; reads narrow them back with
          // toInt.
          bindLong(10, ordinal.toLong())
          bindLong(11, min_values.toLong())
          bindLong(12, max_values.toLong())
          bindString(13, database.form_section_record_inputsAdapter.kindAdapter.encode(kind))
          // Optional UUID and enum columns are encoded only when non-null, and null binds SQL
          // NULL.
          bindString(14, form_data_type_id?.let { database.form_section_record_inputsAdapter.form_data_type_idAdapter.encode(it) })
          bindString(15, entity_type?.let { database.form_section_record_inputsAdapter.entity_typeAdapter.encode(it) })
          bindString(16, expression)
          bindString(17, summary_expression)
          bindString(18, database.form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
          bindString(19, database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.encode(form_template_section_record_input_id))
          bindString(20, default_entity_id?.let { database.form_section_record_inputsAdapter.default_entity_idAdapter.encode(it) })
      }
    .also {
      // The same notification set as the other writes, sent only once the insert has returned.
      notifyQueries(2139150723, {
        database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
        database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formSectionRecordInputsQueries.selectActiveInputsInForm +
        database.formSectionRecordInputsQueries.selectActiveInputsInRecord +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
        database.formSectionRecordInputsQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
        database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
        database.formSectionRecordInputsQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInRecord
      })
    }

  /**
   * Rewrites every column except id for the row with the given id. The parameter list puts id
   * last, unlike insert where it is ninth, because the WHERE placeholder is the twentieth. If no
   * row has that id, nothing changes but listeners are still notified. Setting deleted_at to a
   * time here hides the row from both active selects while it stays in the table.
   */
  public override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_section_record_id: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?,
    id: UUID
  ): Unit = driver.execute(-1810870381,
      """
      |UPDATE form_section_record_inputs
      |SET
      |    project_id = ?,
      |    creator_user_id = ?,
      |    last_editor_user_id = ?,
      |    created_at = ?,
      |    updated_at = ?,
      |    device_created_at = ?,
      |    device_updated_at = ?,
      |    deleted_at = ?,
      |    ordinal = ?,
      |    min_values = ?,
      |    max_values = ?,
      |    kind = ?,
      |    form_data_type_id = ?,
      |    entity_type = ?,
      |    expression = ?,
      |    summary_expression = ?,
      |    form_section_record_id = ?,
      |    form_template_section_record_input_id = ?,
      |    default_entity_id = ?
      |WHERE id = ?
      """.trimMargin(), 20) {
          // Positions 1 to 19 follow the SET list, which is the insert column order with id
          // removed, so each value after deleted_at binds one index lower than in insert.
          bindString(1, database.form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.form_section_record_inputsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_section_record_inputsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.form_section_record_inputsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.form_section_record_inputsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_section_record_inputsAdapter.deleted_atAdapter.encode(it) })
          // ordinal binds at 9 here but at 10 in insert, because id is absent from the SET list.
          bindLong(9, ordinal.toLong())
          bindLong(10, min_values.toLong())
          bindLong(11, max_values.toLong())
          bindString(12, database.form_section_record_inputsAdapter.kindAdapter.encode(kind))
          bindString(13, form_data_type_id?.let { database.form_section_record_inputsAdapter.form_data_type_idAdapter.encode(it) })
          bindString(14, entity_type?.let { database.form_section_record_inputsAdapter.entity_typeAdapter.encode(it) })
          bindString(15, expression)
          bindString(16, summary_expression)
          bindString(17, database.form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
          bindString(18, database.form_section_record_inputsAdapter.form_template_section_record_input_idAdapter.encode(form_template_section_record_input_id))
          bindString(19, default_entity_id?.let { database.form_section_record_inputsAdapter.default_entity_idAdapter.encode(it) })
          // id binds last for WHERE id = ?. If this binding or the SET list falls out of step with
          // the SQL, the update hits a different row or writes values into the wrong columns.
          bindString(20, database.form_section_record_inputsAdapter.idAdapter.encode(id))
      }
    .also {
      // Fires after every update call that returns, whether or not a row matched.
      notifyQueries(-1810870381, {
        database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
        database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formSectionRecordInputsQueries.selectActiveInputsInForm +
        database.formSectionRecordInputsQueries.selectActiveInputsInRecord +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
        database.formSectionRecordInputsQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
        database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
        database.formSectionRecordInputsQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInRecord
      })
    }

  /**
   * A standalone binder that holds an id collection and the queries object whose adapters it uses.
   * It binds each id at position i + 1, the same scheme as the lambda in deleteByIds, so the
   * target statement needs exactly one placeholder per id.
   */
  internal class DeleteByIdsBinder constructor(
    private val ids: Collection<UUID>,
    private val impl: FormSectionRecordInputsQueriesImpl
  ) : (SqlPreparedStatement) -> Unit {
    override fun invoke(execute: SqlPreparedStatement) {
      val ____ids = ids
      // Indexes start at 1 because statement placeholders are 1-based while forEachIndexed counts
      // from 0; the third id, i = 2, goes to placeholder 3.
      ____ids.forEachIndexed { i, it ->
          execute.bindString(
            index = i + 1,
            string = impl.database.form_section_record_inputsAdapter.idAdapter.encode(it)
          )
      }
    }
  }

  /**
   * A class form of the cursor-to-row mapping: it holds a twenty-argument mapper and the queries
   * object whose adapters decode each column. It reads positions 0 to 19 with the same nullability
   * as the inline mappers, so a change in column order must be made in both places.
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
     * Decodes one cursor row. Non-null columns are unwrapped with !!, which throws on a NULL, and
     * the Int columns are narrowed with toInt.
     */
    override fun invoke(cursor: SqlCursor): T {
      return mapper(
        queries.database.form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let {
            // A NULL stored time stays null; only present values reach the adapter, so the adapter
            // never receives a null.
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
            // form_data_type_id and entity_type follow the same rule: NULL in the column gives
            // null, and any other string is decoded.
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
            // Index 19 is the last column and matches the twentieth placeholder of insert.
            queries.database.form_section_record_inputsAdapter.default_entity_idAdapter.decode(it)
        }
      )
    }
  }

  /**
   * Binds a SelectByIdQuery's id into placeholder 1, encoded with idAdapter as in
   * SelectByIdQuery.execute. It reads query.id at invocation time, so it uses the id the query was
   * built with.
   */
  internal class SelectByIdQueryBinder constructor(
    private val impl: FormSectionRecordInputsQueriesImpl,
    private val query: FormSectionRecordInputsQueriesImpl.SelectByIdQuery<*>
  ) : (SqlPreparedStatement) -> Unit {
    override fun invoke(executeQuery: SqlPreparedStatement) {
      executeQuery.bindString(1, impl.database.form_section_record_inputsAdapter.idAdapter.encode(query.id))
    }
  }
}
