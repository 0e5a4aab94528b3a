/*
 * Implements the form_templates table's insert, replace, update, delete and lookup statements on a
 * SqlDriver and turns the rows it reads back into typed values. Each write encodes its arguments
 * through the adapters on database.form_templatesAdapter, runs one statement, then calls
 * notifyQueries so that live queries over form templates, forms, hyperlinks and form section input
 * values know their data changed. Reads are lazy Query objects: the inner query classes hold the
 * SQL and arguments, and a mapper decodes each cursor row into fifteen typed values. Each query
 * class registers its listeners in one of the three copy-on-write lists, which is how writes reach
 * it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FormTemplatesQueries
import net.cydalio.db.local.Form_templates
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import java.util.UUID

internal class FormTemplatesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FormTemplatesQueries {
  /**
   * Listener registry for selectAll queries. No query in this class adds to it, but every write
   * still passes it to notifyQueries, so selectAll queries held by the database are told about
   * changes to form_templates.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry of live SelectByIdQuery instances that have listeners. Each write's notifyQueries
   * call reads it. A copy-on-write list lets notification walk it while queries are added or
   * removed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry of live SelectActiveFormTemplatesInQuery instances. Every write that touches
   * form_templates passes it to notifyQueries.
   */
  internal val selectActiveFormTemplatesIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row of the table, then tells the same eight query lists as the other writes.
   * Callers holding a selectById result will see it re-run and come back empty.
   */
  public override fun deleteAll() {
    driver.execute(-1698543406, """DELETE FROM form_templates""", 0)
    // The lambda is passed to notifyQueries rather than a list built up front. Inside a
    // transaction the notification waits for commit, and the lists are concatenated at that point.
    notifyQueries(-1698543406, {database.formsQueries.selectActiveFormsWithTemplateNames +
        database.formTemplatesQueries.selectById +
        database.formTemplatesQueries.selectActiveFormTemplatesIn +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formTemplatesQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask})
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, for example "(?, ?, ?)" for three ids.
    // Because of that, the SQL text changes with the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text depends on id.size. A fixed identifier
    // would let the driver reuse a prepared statement with the wrong number of placeholders.
    driver.execute(null, """
    |DELETE
    |FROM form_templates
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters start at 1, so list element 0 binds to parameter 1. With three ids, the
          // indexes 0, 1 and 2 bind to parameters 1, 2 and 3.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.form_templatesAdapter.idAdapter.encode(id_))
          }
        }
    // The same lists are notified whether or not any of the ids matched a row.
    notifyQueries(-211360302, {database.formsQueries.selectActiveFormsWithTemplateNames +
        database.formTemplatesQueries.selectById +
        database.formTemplatesQueries.selectActiveFormTemplatesIn +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formTemplatesQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask})
  }

  public override fun deleteByProjectId(project_id: UUID) {
    // Removes every template of one project, whether or not its deleted_at is set. The project id
    // is encoded to a string by the same adapter the insert and the reads use, so the stored and
    // compared forms match.
    driver.execute(1241122222, """
        |DELETE
        |FROM form_templates
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.form_templatesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1241122222, {database.formsQueries.selectActiveFormsWithTemplateNames +
        database.formTemplatesQueries.selectById +
        database.formTemplatesQueries.selectActiveFormTemplatesIn +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formTemplatesQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask})
  }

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
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
  ) {
    // A plain INSERT. If a row conflicts with a uniqueness constraint on the table, the driver
    // reports an error and no listeners are notified, because notifyQueries runs only after
    // execute returns.
    driver.execute(-1130782883, """
        |INSERT INTO form_templates (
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
        |    kind,
        |    checksum,
        |    published_at,
        |    view_edit_permissions,
        |    type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 15) {
          bindString(1, database.form_templatesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Nullable timestamps are encoded only when present. A null DateTime makes bindLong bind
          // SQL NULL instead of calling the adapter.
          bindLong(4,
              created_at?.let { database.form_templatesAdapter.created_atAdapter.encode(it) })
          bindLong(5,
              updated_at?.let { database.form_templatesAdapter.updated_atAdapter.encode(it) })
          // device_created_at and device_updated_at are required, so they are always encoded.
          bindLong(6,
              database.form_templatesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_templatesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8,
              deleted_at?.let { database.form_templatesAdapter.deleted_atAdapter.encode(it) })
          // The id goes to parameter 9, matching its place in the column list. Every read decodes
          // cursor column 8 as the id, because cursor columns start at 0.
          bindString(9, database.form_templatesAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, database.form_templatesAdapter.kindAdapter.encode(kind))
          // checksum and name are stored as given, with no adapter. A null checksum binds SQL
          // NULL.
          bindString(12, checksum)
          bindLong(13,
              published_at?.let { database.form_templatesAdapter.published_atAdapter.encode(it) })
          // view_edit_permissions is turned into a string by its adapter only when it is present.
          // Null stays NULL, and the reads map NULL back to null.
          bindString(14,
              view_edit_permissions?.let {
                database.form_templatesAdapter.view_edit_permissionsAdapter.encode(it) })
          bindString(15, database.form_templatesAdapter.typeAdapter.encode(type))
        }
    notifyQueries(-1130782883, {database.formsQueries.selectActiveFormsWithTemplateNames +
        database.formTemplatesQueries.selectById +
        database.formTemplatesQueries.selectActiveFormTemplatesIn +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formTemplatesQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask})
  }

  /**
   * Same binding order as insert. INSERT OR REPLACE, however, deletes any row that would conflict
   * with a uniqueness constraint and then inserts, so calling it again with the same values does
   * not fail.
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
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
  ) {
    // This statement has its own cached identifier. The text differs from insert, so the two must
    // not share a prepared statement.
    driver.execute(1666244724, """
        |INSERT OR REPLACE INTO form_templates(
        |     project_id,
        |     creator_user_id,
        |     last_editor_user_id,
        |     created_at,
        |     updated_at,
        |     device_created_at,
        |     device_updated_at,
        |     deleted_at,
        |     id,
        |     name,
        |     kind,
        |     checksum,
        |     published_at,
        |     view_edit_permissions,
        |     type
        | )
        | VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 15) {
          bindString(1, database.form_templatesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4,
              created_at?.let { database.form_templatesAdapter.created_atAdapter.encode(it) })
          bindLong(5,
              updated_at?.let { database.form_templatesAdapter.updated_atAdapter.encode(it) })
          bindLong(6,
              database.form_templatesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_templatesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8,
              deleted_at?.let { database.form_templatesAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_templatesAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, database.form_templatesAdapter.kindAdapter.encode(kind))
          bindString(12, checksum)
          bindLong(13,
              published_at?.let { database.form_templatesAdapter.published_atAdapter.encode(it) })
          bindString(14,
              view_edit_permissions?.let {
                database.form_templatesAdapter.view_edit_permissionsAdapter.encode(it) })
          bindString(15, database.form_templatesAdapter.typeAdapter.encode(type))
        }
    notifyQueries(1666244724, {database.formsQueries.selectActiveFormsWithTemplateNames +
        database.formTemplatesQueries.selectById +
        database.formTemplatesQueries.selectActiveFormTemplatesIn +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formTemplatesQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask})
  }

  /**
   * Builds a lazy query for one project's templates whose deleted_at is NULL, with the caller's
   * mapper applied to each row. The decoder relies on SELECT * returning columns in table order:
   * project_id first, id at index 8 and type at index 14. Required columns use !!, so a NULL
   * stored in one of them throws while mapping. Nullable ones go through ?.let and reach the
   * mapper as null.
   */
  fun <T : Any> selectActiveFormTemplatesIn(project_id: UUID,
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
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
  ) -> T): Query<T> = SelectActiveFormTemplatesInQuery(project_id) { cursor ->
    mapper(
      database.form_templatesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_templatesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_templatesAdapter.updated_atAdapter.decode(it) },
      database.form_templatesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_templatesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_templatesAdapter.deleted_atAdapter.decode(it) },
      database.form_templatesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      database.form_templatesAdapter.kindAdapter.decode(cursor.getString(10)!!),
      cursor.getString(11),
      cursor.getLong(12)?.let { database.form_templatesAdapter.published_atAdapter.decode(it) },
      cursor.getString(13)?.let {
          // Column 13 is nullable text. Only non-null values are decoded through the permissions
          // adapter.
          database.form_templatesAdapter.view_edit_permissionsAdapter.decode(it) },
      database.form_templatesAdapter.typeAdapter.decode(cursor.getString(14)!!)
    )
  }

  /**
   * Convenience overload that maps each row straight into a Form_templates. Field order follows
   * the mapper's parameters, so values pass through unchanged.
   */
  public override fun selectActiveFormTemplatesIn(project_id: UUID): Query<Form_templates> =
      selectActiveFormTemplatesIn(project_id) { project_id_, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, kind,
      checksum, published_at, view_edit_permissions, type ->
    Form_templates(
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
      kind,
      checksum,
      published_at,
      view_edit_permissions,
      type
    )
  }

  /**
   * Same row decoding as selectActiveFormTemplatesIn, but it filters only on id, so rows with
   * deleted_at set are returned too. The result is a Query, and the SQL runs each time it is
   * executed.
   */
  fun <T : Any> selectById(id: UUID,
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
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_templatesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_templatesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_templatesAdapter.updated_atAdapter.decode(it) },
      database.form_templatesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_templatesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_templatesAdapter.deleted_atAdapter.decode(it) },
      database.form_templatesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      database.form_templatesAdapter.kindAdapter.decode(cursor.getString(10)!!),
      cursor.getString(11),
      cursor.getLong(12)?.let { database.form_templatesAdapter.published_atAdapter.decode(it) },
      cursor.getString(13)?.let {
          database.form_templatesAdapter.view_edit_permissionsAdapter.decode(it) },
      database.form_templatesAdapter.typeAdapter.decode(cursor.getString(14)!!)
    )
  }

  /**
   * The lambda parameter is named id_ so that it does not shadow the id argument passed to
   * selectById.
   */
  public override fun selectById(id: UUID): Query<Form_templates> = selectById(id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name, kind, checksum, published_at, view_edit_permissions,
      type ->
    Form_templates(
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
      kind,
      checksum,
      published_at,
      view_edit_permissions,
      type
    )
  }

  /**
   * Overwrites every column of the row whose id matches. The id comes last because the WHERE
   * clause follows the fourteen SET placeholders. If no row matches, nothing changes, but
   * listeners are still notified.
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
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    id: UUID,
  ) {
    // Placeholder order here differs from insert: name is at 9 and id at 15. The binds below must
    // follow this SQL, not the insert's column list.
    driver.execute(-785836691, """
        |UPDATE form_templates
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
        |    kind = ?,
        |    checksum = ?,
        |    published_at = ?,
        |    view_edit_permissions = ?,
        |    type = ?
        |WHERE id = ?
        """.trimMargin(), 15) {
          bindString(1, database.form_templatesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4,
              created_at?.let { database.form_templatesAdapter.created_atAdapter.encode(it) })
          bindLong(5,
              updated_at?.let { database.form_templatesAdapter.updated_atAdapter.encode(it) })
          bindLong(6,
              database.form_templatesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_templatesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8,
              deleted_at?.let { database.form_templatesAdapter.deleted_atAdapter.encode(it) })
          bindString(9, name)
          bindString(10, database.form_templatesAdapter.kindAdapter.encode(kind))
          bindString(11, checksum)
          bindLong(12,
              published_at?.let { database.form_templatesAdapter.published_atAdapter.encode(it) })
          bindString(13,
              view_edit_permissions?.let {
                database.form_templatesAdapter.view_edit_permissionsAdapter.encode(it) })
          bindString(14, database.form_templatesAdapter.typeAdapter.encode(type))
          // The last bind feeds WHERE id = ?. Binding it at any other index would update a row
          // picked by a different column's value.
          bindString(15, database.form_templatesAdapter.idAdapter.encode(id))
        }
    notifyQueries(-785836691, {database.formsQueries.selectActiveFormsWithTemplateNames +
        database.formTemplatesQueries.selectById +
        database.formTemplatesQueries.selectActiveFormTemplatesIn +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
        database.formTemplatesQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask})
  }

  /**
   * Holds the id for a selectById and registers in selectById. Writes can then find the query and
   * tell its listeners to re-execute it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Called on every execution of the query, so each run reads the current rows. The id is
     * encoded with the same adapter the writes use, so the string compared in SQL matches the
     * stored form.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-240774766, """
        |SELECT *
        |FROM form_templates
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.form_templatesAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "PelroRex.sq:selectById"
  }

  /**
   * Holds the project id for selectActiveFormTemplatesIn and registers in the list of the same
   * name, which all writes here pass to notifyQueries.
   */
  internal inner class SelectActiveFormTemplatesInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectActiveFormTemplatesIn, mapper) {
    /**
     * deleted_at IS NULL keeps out rows that carry a deletion timestamp. For example, a template
     * whose deleted_at is set stays in the table but drops out of this result, while
     * deleteByProjectId would still remove it.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(2795828, """
        |SELECT *
        |FROM form_templates
        |WHERE deleted_at IS NULL AND
        |    project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.form_templatesAdapter.project_idAdapter.encode(project_id))
        }

    public override fun toString(): String = "PelroRex.sq:selectActivePelroRexIn"
  }
}
