/*
 * Wraps every read and write of the spec_sections table behind typed Kotlin calls over a
 * SqlDriver. Write methods turn UUID and DateTime values into column values through the adapters
 * held by the database object, run one SQL statement, and then notify the listener lists of every
 * query that reads this table, including one owned by the submittals queries. Read methods return
 * Query objects that run their SQL only when executed and turn each cursor row back into typed
 * values through a mapper. Because the listener lists are shared, a change made through any write
 * method reaches every live query built from these lists.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.SpecSectionsQueries
import net.cydalio.db.local.Spec_sections
import org.joda.time.DateTime
import java.util.UUID

/**
 * Takes the database object, which supplies the column adapters and the other query groups, and
 * the driver that runs statements; TransacterImpl supplies notifyQueries and createArguments.
 */
internal class SpecSectionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), SpecSectionsQueries {
  /**
   * Listener list for selectAll results; notifyQueries tells each query in a list to re-run. Lists
   * come from copyOnWriteList so that queries can be added or removed while a notification walks
   * the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectSpecSections: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The Query subclasses below pass their list to the Query constructor, which links each query to
   * the writes that notify that list.
   */
  internal val selectExistsActiveSpecSections: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveSpecSectionsIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row. Listeners are notified only after the statement returns, so a failing
   * DELETE raises before any query is told to refresh.
   */
  public override fun deleteAll() {
    driver.execute(-1606906816, """DELETE FROM spec_sections""", 0)
    // The same six lists are notified by every write method here. Inside a transaction, SQLDelight
    // holds these notifications until the transaction ends.
    notifyQueries(-1606906816) {
      database.specSectionsQueries.selectById +
          database.specSectionsQueries.selectSpecSections +
          database.specSectionsQueries.selectActiveSpecSectionsIn +
          database.submittalsQueries.selectFatSubmittals +
          database.specSectionsQueries.selectAll +
          database.specSectionsQueries.selectExistsActiveSpecSections
    }
  }

  /**
   * Deletes the rows whose id is in the collection and then notifies the same listeners as the
   * other writes.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give "(?, ?, ?)". The SQL text therefore changes
    // with the size of the collection.
    val idIndexes = createArguments(count = id.size)
    // A null identifier tells the driver not to cache this statement under a key, which fits SQL
    // whose text depends on how many ids are passed.
    driver.execute(null, """
    |DELETE
    |FROM spec_sections
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are numbered from 1, so the id at index 0 binds to 1 and the id at index
          // 2 binds to 3. Each UUID goes through the same id adapter that insert uses, so the
          // values compare equal to the stored ones.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.spec_sectionsAdapter.idAdapter.encode(id_) as String?)
          }
        }
    notifyQueries(1952056768) {
      database.specSectionsQueries.selectById +
          database.specSectionsQueries.selectSpecSections +
          database.specSectionsQueries.selectActiveSpecSectionsIn +
          database.submittalsQueries.selectFatSubmittals +
          database.specSectionsQueries.selectAll +
          database.specSectionsQueries.selectExistsActiveSpecSections
    }
  }

  /**
   * Deletes every row of one project, encoding the id with the project_id adapter so that it
   * matches what insert stored.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    val project_idAdapter = database.spec_sectionsAdapter.project_idAdapter
    driver.execute(400882460, """
        |DELETE
        |FROM spec_sections
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, project_idAdapter.encode(project_id) as String?)
        }
    notifyQueries(400882460) {
      database.specSectionsQueries.selectById +
          database.specSectionsQueries.selectSpecSections +
          database.specSectionsQueries.selectActiveSpecSectionsIn +
          database.submittalsQueries.selectFatSubmittals +
          database.specSectionsQueries.selectAll +
          database.specSectionsQueries.selectExistsActiveSpecSections
    }
  }

  /**
   * Adds one row using a plain INSERT. A row that clashes with a key or unique constraint makes
   * the driver raise, and in that case no listeners are notified.
   */
  public override fun insert(
    id: UUID,
    project_id: UUID,
    section_number: String,
    conflict: Boolean,
    processing: Boolean,
    current_version_title: String,
    current_version_description: String,
    current_version_file_url: String,
    current_version_thumb_url: String?,
    deleted_at: DateTime?,
    current_version_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
  ) {
    // Adapters are read once into locals and then used inside the binder lambda. UUID columns are
    // stored as strings and DateTime columns as longs, as the casts below require.
    val idAdapter = database.spec_sectionsAdapter.idAdapter
    val project_idAdapter = database.spec_sectionsAdapter.project_idAdapter
    val deleted_atAdapter = database.spec_sectionsAdapter.deleted_atAdapter
    val current_version_idAdapter =
        database.spec_sectionsAdapter.current_version_idAdapter
    val created_atAdapter = database.spec_sectionsAdapter.created_atAdapter
    val updated_atAdapter = database.spec_sectionsAdapter.updated_atAdapter
    val device_created_atAdapter = database.spec_sectionsAdapter.device_created_atAdapter
    val device_updated_atAdapter = database.spec_sectionsAdapter.device_updated_atAdapter
    driver.execute(3261103, """
        |INSERT INTO spec_sections (
        |    id,
        |    project_id,
        |    section_number,
        |    conflict,
        |    processing,
        |    current_version_title,
        |    current_version_description,
        |    current_version_file_url,
        |    current_version_thumb_url,
        |    deleted_at,
        |    current_version_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 17) {
          bindString(1, idAdapter.encode(id) as String?)
          bindString(2, project_idAdapter.encode(project_id) as String?)
          bindString(3, section_number)
          // Booleans are stored as 1 or 0. The readers treat only 1 as true, so a stored 2 would
          // read back as false.
          bindLong(4, if (conflict) 1L else 0L)
          bindLong(5, if (processing) 1L else 0L)
          bindString(6, current_version_title)
          bindString(7, current_version_description)
          bindString(8, current_version_file_url)
          bindString(9, current_version_thumb_url)
          // A null deleted_at binds SQL NULL, which the active-row filters treat as not deleted. A
          // non-null value is cast to Number and converted to Long instead of being cast straight
          // to Long.
          bindLong(10, deleted_at?.let { deleted_atAdapter.encode(it) as Number }?.toLong())
          bindString(11, current_version_idAdapter.encode(current_version_id) as String?)
          bindLong(12, creator_user_id)
          bindLong(13, last_editor_user_id)
          // The casts require the timestamp adapters to encode to Long; an adapter that returned
          // another type would make the cast throw here.
          bindLong(14, created_atAdapter.encode(created_at) as Long?)
          bindLong(15, updated_atAdapter.encode(updated_at) as Long?)
          bindLong(16, device_created_atAdapter.encode(device_created_at) as Long?)
          bindLong(17, device_updated_atAdapter.encode(device_updated_at) as Long?)
        }
    notifyQueries(3261103) {
      database.specSectionsQueries.selectById +
          database.specSectionsQueries.selectSpecSections +
          database.specSectionsQueries.selectActiveSpecSectionsIn +
          database.submittalsQueries.selectFatSubmittals +
          database.specSectionsQueries.selectAll +
          database.specSectionsQueries.selectExistsActiveSpecSections
    }
  }

  /**
   * Same columns and bindings as insert, but INSERT OR REPLACE removes any row that conflicts on a
   * uniqueness constraint and writes the new one in its place. This lets a sync overwrite a
   * section that is already stored without checking for it first.
   */
  public override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    section_number: String,
    conflict: Boolean,
    processing: Boolean,
    current_version_title: String,
    current_version_description: String,
    current_version_file_url: String,
    current_version_thumb_url: String?,
    deleted_at: DateTime?,
    current_version_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
  ) {
    val idAdapter = database.spec_sectionsAdapter.idAdapter
    val project_idAdapter = database.spec_sectionsAdapter.project_idAdapter
    val deleted_atAdapter = database.spec_sectionsAdapter.deleted_atAdapter
    val current_version_idAdapter =
        database.spec_sectionsAdapter.current_version_idAdapter
    val created_atAdapter = database.spec_sectionsAdapter.created_atAdapter
    val updated_atAdapter = database.spec_sectionsAdapter.updated_atAdapter
    val device_created_atAdapter = database.spec_sectionsAdapter.device_created_atAdapter
    val device_updated_atAdapter = database.spec_sectionsAdapter.device_updated_atAdapter
    driver.execute(-189376158, """
        |INSERT OR REPLACE INTO spec_sections (
        |    id,
        |    project_id,
        |    section_number,
        |    conflict,
        |    processing,
        |    current_version_title,
        |    current_version_description,
        |    current_version_file_url,
        |    current_version_thumb_url,
        |    deleted_at,
        |    current_version_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 17) {
          bindString(1, idAdapter.encode(id) as String?)
          bindString(2, project_idAdapter.encode(project_id) as String?)
          bindString(3, section_number)
          bindLong(4, if (conflict) 1L else 0L)
          bindLong(5, if (processing) 1L else 0L)
          bindString(6, current_version_title)
          bindString(7, current_version_description)
          bindString(8, current_version_file_url)
          bindString(9, current_version_thumb_url)
          bindLong(10, deleted_at?.let { deleted_atAdapter.encode(it) as Number }?.toLong())
          bindString(11, current_version_idAdapter.encode(current_version_id) as String?)
          bindLong(12, creator_user_id)
          bindLong(13, last_editor_user_id)
          bindLong(14, created_atAdapter.encode(created_at) as Long?)
          bindLong(15, updated_atAdapter.encode(updated_at) as Long?)
          bindLong(16, device_created_atAdapter.encode(device_created_at) as Long?)
          bindLong(17, device_updated_atAdapter.encode(device_updated_at) as Long?)
        }
    notifyQueries(-189376158) {
      database.specSectionsQueries.selectById +
          database.specSectionsQueries.selectSpecSections +
          database.specSectionsQueries.selectActiveSpecSectionsIn +
          database.submittalsQueries.selectFatSubmittals +
          database.specSectionsQueries.selectAll +
          database.specSectionsQueries.selectExistsActiveSpecSections
    }
  }

  /**
   * Maps each row straight into Spec_sections. The result holds at most one row when ids are
   * unique.
   */
  public override fun selectById(id: UUID): Query<Spec_sections> = selectById(id) { id_, project_id,
      section_number, conflict, processing, current_version_title, current_version_description,
      current_version_file_url, current_version_thumb_url, deleted_at, current_version_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at ->
    Spec_sections(
      id_,
      project_id,
      section_number,
      conflict,
      processing,
      current_version_title,
      current_version_description,
      current_version_file_url,
      current_version_thumb_url,
      deleted_at,
      current_version_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at
    )
  }

  /**
   * Decodes columns by position 0 to 16, which must match the column order that SELECT * returns.
   * Adding or reordering a table column shifts these indices. Every column except
   * current_version_thumb_url and deleted_at is read with !!, so a NULL there throws when the row
   * is mapped.
   */
  public fun <T : Any> selectById(id: UUID,
      mapper: (
    id: UUID,
    project_id: UUID,
    section_number: String,
    conflict: Boolean,
    processing: Boolean,
    current_version_title: String,
    current_version_description: String,
    current_version_file_url: String,
    current_version_thumb_url: String?,
    deleted_at: DateTime?,
    current_version_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.spec_sectionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.spec_sectionsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L,
      cursor.getLong(4)!! == 1L,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getLong(9)?.let { database.spec_sectionsAdapter.deleted_atAdapter.decode(it) },
      database.spec_sectionsAdapter.current_version_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      database.spec_sectionsAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.spec_sectionsAdapter.updated_atAdapter.decode(cursor.getLong(14)!!),
      database.spec_sectionsAdapter.device_created_atAdapter.decode(cursor.getLong(15)!!),
      database.spec_sectionsAdapter.device_updated_atAdapter.decode(cursor.getLong(16)!!)
    )
  }

  /**
   * Result is true when EXISTS yields 1. A file URL used only by soft-deleted rows gives false.
   */
  public override fun selectExistsActiveSpecSections(current_version_file_url: String):
      Query<Boolean> = SelectExistsActiveSpecSectionsQuery(current_version_file_url) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Maps selectSpecSections rows into Spec_sections. Lambda parameters that clash with method
   * parameters carry a trailing underscore so the filter arguments are not shadowed.
   */
  public override fun selectSpecSections(
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_spec_sections: Long,
    specific_spec_section_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long,
  ): Query<Spec_sections> = selectSpecSections(project_id, creator_user_id,
      only_include_active_spec_sections, specific_spec_section_id, updated_at, device_updated_at,
      limit) { id_, project_id_, section_number, conflict, processing, current_version_title,
      current_version_description, current_version_file_url, current_version_thumb_url, deleted_at,
      current_version_id, creator_user_id_, last_editor_user_id, created_at, updated_at_,
      device_created_at, device_updated_at_ ->
    Spec_sections(
      id_,
      project_id_,
      section_number,
      conflict,
      processing,
      current_version_title,
      current_version_description,
      current_version_file_url,
      current_version_thumb_url,
      deleted_at,
      current_version_id,
      creator_user_id_,
      last_editor_user_id,
      created_at,
      updated_at_,
      device_created_at,
      device_updated_at_
    )
  }

  /**
   * Each nullable filter switches its condition off when null; only_include_active_spec_sections
   * and limit are always applied. The row decoding is the same positional mapping as selectById.
   */
  public fun <T : Any> selectSpecSections(
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_spec_sections: Long,
    specific_spec_section_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long,
    mapper: (
      id: UUID,
      project_id: UUID,
      section_number: String,
      conflict: Boolean,
      processing: Boolean,
      current_version_title: String,
      current_version_description: String,
      current_version_file_url: String,
      current_version_thumb_url: String?,
      deleted_at: DateTime?,
      current_version_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime,
      updated_at: DateTime,
      device_created_at: DateTime,
      device_updated_at: DateTime,
    ) -> T,
  ): Query<T> = SelectSpecSectionsQuery(project_id, creator_user_id,
      only_include_active_spec_sections, specific_spec_section_id, updated_at, device_updated_at,
      limit) { cursor ->
    mapper(
      database.spec_sectionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.spec_sectionsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L,
      cursor.getLong(4)!! == 1L,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getLong(9)?.let { database.spec_sectionsAdapter.deleted_atAdapter.decode(it) },
      database.spec_sectionsAdapter.current_version_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      database.spec_sectionsAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.spec_sectionsAdapter.updated_atAdapter.decode(cursor.getLong(14)!!),
      database.spec_sectionsAdapter.device_created_atAdapter.decode(cursor.getLong(15)!!),
      database.spec_sectionsAdapter.device_updated_atAdapter.decode(cursor.getLong(16)!!)
    )
  }

  /**
   * Overwrites all sixteen non-key columns of the row with this id; an id with no row changes
   * nothing and raises no error. The id parameter comes last because its placeholder follows the
   * SET list.
   */
  public override fun update(
    project_id: UUID,
    section_number: String,
    conflict: Boolean,
    processing: Boolean,
    current_version_title: String,
    current_version_description: String,
    current_version_file_url: String,
    current_version_thumb_url: String?,
    deleted_at: DateTime?,
    current_version_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID,
  ) {
    val project_idAdapter = database.spec_sectionsAdapter.project_idAdapter
    val deleted_atAdapter = database.spec_sectionsAdapter.deleted_atAdapter
    val current_version_idAdapter =
        database.spec_sectionsAdapter.current_version_idAdapter
    val created_atAdapter = database.spec_sectionsAdapter.created_atAdapter
    val updated_atAdapter = database.spec_sectionsAdapter.updated_atAdapter
    val device_created_atAdapter = database.spec_sectionsAdapter.device_created_atAdapter
    val device_updated_atAdapter = database.spec_sectionsAdapter.device_updated_atAdapter
    val idAdapter = database.spec_sectionsAdapter.idAdapter
    driver.execute(348207295, """
        |UPDATE spec_sections
        |SET
        |    project_id = ?,
        |    section_number = ?,
        |    conflict = ?,
        |    processing = ?,
        |    current_version_title = ?,
        |    current_version_description = ?,
        |    current_version_file_url = ?,
        |    current_version_thumb_url = ?,
        |    deleted_at = ?,
        |    current_version_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?
        |WHERE id = ?
        """.trimMargin(), 17) {
          bindString(1, project_idAdapter.encode(project_id) as String?)
          bindString(2, section_number)
          bindLong(3, if (conflict) 1L else 0L)
          bindLong(4, if (processing) 1L else 0L)
          bindString(5, current_version_title)
          bindString(6, current_version_description)
          bindString(7, current_version_file_url)
          bindString(8, current_version_thumb_url)
          bindLong(9, deleted_at?.let { deleted_atAdapter.encode(it) as Number }?.toLong())
          bindString(10, current_version_idAdapter.encode(current_version_id) as String?)
          bindLong(11, creator_user_id)
          bindLong(12, last_editor_user_id)
          bindLong(13, created_atAdapter.encode(created_at) as Long?)
          bindLong(14, updated_atAdapter.encode(updated_at) as Long?)
          bindLong(15, device_created_atAdapter.encode(device_created_at) as Long?)
          bindLong(16, device_updated_atAdapter.encode(device_updated_at) as Long?)
          // Bound last to match the WHERE id = ? placeholder, the seventeenth in the statement.
          bindString(17, idAdapter.encode(id) as String?)
        }
    // Listeners are notified even when no row matched, so observers may re-run without any change
    // in data.
    notifyQueries(348207295) {
      database.specSectionsQueries.selectById +
          database.specSectionsQueries.selectSpecSections +
          database.specSectionsQueries.selectActiveSpecSectionsIn +
          database.submittalsQueries.selectFatSubmittals +
          database.specSectionsQueries.selectAll +
          database.specSectionsQueries.selectExistsActiveSpecSections
    }
  }

  /**
   * Keeps the id so that each execute binds it again; registering through selectById lets every
   * write to this table refresh it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs a fresh query on each execute, so a refresh after notification sees the current row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1695007772, """
    |SELECT *
    |FROM spec_sections
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.spec_sectionsAdapter.idAdapter.encode(id) as String?)
    }

    public override fun toString(): String = "SpecSections.sq:selectById"
  }

  /**
   * Holds the URL filter. Writes reach it through the selectExistsActiveSpecSections list.
   */
  internal inner class SelectExistsActiveSpecSectionsQuery<out T : Any>(
    public val current_version_file_url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectExistsActiveSpecSections, mapper) {
    /**
     * Returns one row with one column holding 0 or 1, which the mapper reads at index 0.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1884831165, """
    |SELECT EXISTS (
    |    SELECT 1
    |    FROM spec_sections
    |    WHERE current_version_file_url = ?
    |    AND deleted_at IS NULL
    |)
    """.trimMargin(), 1) {
      bindString(1, current_version_file_url)
    }

    public override fun toString(): String = "SpecSections.sq:selectExistsActiveSpecSections"
  }

  /**
   * Holds the filter values that execute binds each time it runs. The nullable filters also decide
   * which comparison operator is built into the SQL text, so the text can vary between instances
   * and the statement is run without a cache identifier.
   */
  internal inner class SelectSpecSectionsQuery<out T : Any>(
    public val project_id: UUID?,
    public val creator_user_id: Long?,
    public val only_include_active_spec_sections: Long,
    public val specific_spec_section_id: UUID?,
    public val updated_at: DateTime?,
    public val device_updated_at: DateTime?,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectSpecSections, mapper) {
    // A null filter value is compared with IS, because = never matches NULL.
    public override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT *
    |FROM spec_sections
    |WHERE
    |    (? IS NULL OR spec_sections.project_id ${ if (project_id == null) "IS" else "=" } ?) AND
    |    (? IS NULL OR spec_sections.creator_user_id ${ if (creator_user_id == null) "IS" else "=" } ?) AND
    |    (? = 0 OR spec_sections.deleted_at IS NULL) AND
    |    (? IS NULL OR spec_sections.id ${ if (specific_spec_section_id == null) "IS" else "=" } ?) AND
    |    (
    |        (? IS NULL OR spec_sections.updated_at >= ?) OR
    |        (? IS NULL OR spec_sections.device_updated_at >= ?)
    |    )
    |LIMIT ?
    """.trimMargin(), 12) {
      // Each nullable filter is bound twice: first to the "? IS NULL" test that turns the filter
      // off, then to the comparison. With project_id null both bindings are NULL, the first test
      // is true, and every project passes.
      bindString(1, project_id?.let { database.spec_sectionsAdapter.project_idAdapter.encode(it) as String? })
      bindString(2, project_id?.let { database.spec_sectionsAdapter.project_idAdapter.encode(it) as String? })
      bindLong(3, creator_user_id)
      bindLong(4, creator_user_id)
      // With 0 every row passes; with any other value only rows whose deleted_at is NULL are
      // returned, so 1 hides soft-deleted sections.
      bindLong(5, only_include_active_spec_sections)
      bindString(6, specific_spec_section_id?.let { database.spec_sectionsAdapter.idAdapter.encode(it) as
          String? })
      bindString(7, specific_spec_section_id?.let { database.spec_sectionsAdapter.idAdapter.encode(it) as
          String? })
      // Because the two timestamp groups are joined by OR, a null bound on either side lets every
      // row through. Only when both bounds are set must a row have updated_at or device_updated_at
      // at or after its bound; for example, with both set to T, a row with updated_at before T but
      // device_updated_at after T is still returned.
      bindLong(8, updated_at?.let { database.spec_sectionsAdapter.updated_atAdapter.encode(it) as Long? })
      bindLong(9, updated_at?.let { database.spec_sectionsAdapter.updated_atAdapter.encode(it) as Long? })
      bindLong(10, device_updated_at?.let { database.spec_sectionsAdapter.device_updated_atAdapter.encode(it)
          as Long? })
      bindLong(11, device_updated_at?.let { database.spec_sectionsAdapter.device_updated_atAdapter.encode(it)
          as Long? })
      // The twelfth placeholder: two each for project, creator, specific id and both timestamps,
      // plus the active flag and this limit.
      bindLong(12, limit)
    }

    /**
     * Label that names the query in logs and debug output; it does not affect how the query runs.
     */
    public override fun toString(): String = "SpecSections.sq:selectSpecSections"
  }
}
