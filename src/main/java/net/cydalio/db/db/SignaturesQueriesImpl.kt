/*
 * Runs SQL statements against the signatures table through a SqlDriver and tells live queries to
 * re-run after every write. Each of the six write methods binds its arguments to ? placeholders,
 * converting UUIDs and DateTimes through adapters held on the shared database object. It then
 * calls notifyQueries with the same four listener lists: this class's selectById and selectAll,
 * plus two lists on formSectionRecordInputValuesQueries. Reads go the other way: selectById
 * returns a Query whose execute runs the SELECT and whose mapper decodes each cursor column back
 * through the same adapters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Signatures
import net.cydalio.db.local.SignaturesQueries
import org.joda.time.DateTime

internal class SignaturesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SignaturesQueries {
  /**
   * Copy-on-write listener list under the selectAll key, so notification can iterate it while
   * listeners are added or removed; every write here includes it in the set to notify.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectByIdQuery passes this list to the Query constructor, so live selectById queries register
   * here and re-run when a write notifies it.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * No WHERE clause, so every row goes; notification follows whether or not any row existed, since
   * rows affected are never checked.
   */
  override fun deleteAll() {
    driver.execute(-1615470066, """DELETE FROM signatures""", 0)
    // The lists are joined with + into one collection when the lambda runs, so each listener
    // registered at that moment is told once per list it sits in.
    notifyQueries(-1615470066) {
        database.signaturesQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.signaturesQueries.selectAll +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue }
  }

  /**
   * The SQL text varies with the size of the collection, so execute gets a null identifier instead
   * of a fixed statement key; an empty collection produces an IN list with no placeholders and
   * binds nothing.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM signatures
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
        // Placeholders are 1-based while forEachIndexed is 0-based, so for ids [a, b] the clause
        // is "(?, ?)", a binds to 1 and b to 2.
        id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.signaturesAdapter.idAdapter.encode(id_))
        }

    }
    // Notification uses a fixed identifier even though the statement above ran without one.
    notifyQueries(-1982259186) {
        database.signaturesQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.signaturesQueries.selectAll +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue }
  }

  /**
   * Removes every signature row of one project; the UUID is stored as a string through
   * project_idAdapter.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1380885226, """
        |DELETE
        |FROM signatures
        |WHERE project_id = ?
        """.trimMargin(), 1) {
            bindString(1, database.signaturesAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1380885226) {
        database.signaturesQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.signaturesQueries.selectAll +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue }
  }

  /**
   * Bind indexes 1 to 13 follow the column list order exactly; reordering either the columns or
   * the binds would write values into the wrong columns.
   */
  override fun insert(project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
      created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
      deleted_at: DateTime?, id: UUID, file_url: String?, signing_as: String?, signer_designation: String?,
      signature_string: String?) {
    driver.execute(-2021462111, """
        |INSERT INTO signatures (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    file_url,
        |    signing_as,
        |    signer_designation,
        |    signature_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
            bindString(1, database.signaturesAdapter.project_idAdapter.encode(project_id))
            bindLong(2, creator_user_id)
            bindLong(3, last_editor_user_id)
            // A null timestamp skips the adapter and binds SQL NULL; a non-null one is encoded to
            // a Long first. The same pattern holds for updated_at and deleted_at.
            bindLong(4, created_at?.let { database.signaturesAdapter.created_atAdapter.encode(it) })
            bindLong(5, updated_at?.let { database.signaturesAdapter.updated_atAdapter.encode(it) })
            bindLong(6, database.signaturesAdapter.device_created_atAdapter.encode(device_created_at))
            bindLong(7, database.signaturesAdapter.device_updated_atAdapter.encode(device_updated_at))
            bindLong(8, deleted_at?.let { database.signaturesAdapter.deleted_atAdapter.encode(it) })
            bindString(9, database.signaturesAdapter.idAdapter.encode(id))
            bindString(10, file_url)
            bindString(11, signing_as)
            bindString(12, signer_designation)
            bindString(13, signature_string)
    }
    notifyQueries(-2021462111) {
        database.signaturesQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.signaturesQueries.selectAll +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue }
  }

  /**
   * Same binding as insert, but SQLite's OR REPLACE removes any row that conflicts on a uniqueness
   * constraint before inserting the new one.
   */
  override fun insertOrReplace(project_id: UUID, creator_user_id: Long,
      last_editor_user_id: Long, created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, file_url: String?, signing_as: String?,
      signer_designation: String?, signature_string: String?) {
    driver.execute(-1520198480, """
        |INSERT OR REPLACE INTO signatures (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    file_url,
        |    signing_as,
        |    signer_designation,
        |    signature_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
            bindString(1, database.signaturesAdapter.project_idAdapter.encode(project_id))
            bindLong(2, creator_user_id)
            bindLong(3, last_editor_user_id)
            bindLong(4, created_at?.let { database.signaturesAdapter.created_atAdapter.encode(it) })
            bindLong(5, updated_at?.let { database.signaturesAdapter.updated_atAdapter.encode(it) })
            bindLong(6, database.signaturesAdapter.device_created_atAdapter.encode(device_created_at))
            bindLong(7, database.signaturesAdapter.device_updated_atAdapter.encode(device_updated_at))
            bindLong(8, deleted_at?.let { database.signaturesAdapter.deleted_atAdapter.encode(it) })
            bindString(9, database.signaturesAdapter.idAdapter.encode(id))
            bindString(10, file_url)
            bindString(11, signing_as)
            bindString(12, signer_designation)
            bindString(13, signature_string)
    }
    notifyQueries(-1520198480) {
        database.signaturesQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.signaturesQueries.selectAll +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue }
  }

  /**
   * Reads columns by position 0 to 12 of SELECT *, so the table's column order must match this
   * order; the !! on non-null columns throws if a NULL is stored there.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String?,
    String?,
    String?,
    String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.signaturesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.signaturesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.signaturesAdapter.updated_atAdapter.decode(it) },
      database.signaturesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.signaturesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.signaturesAdapter.deleted_atAdapter.decode(it) },
      database.signaturesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * Default mapper that packs the decoded values into Signatures; the lambda names the row id id_
   * so it does not shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Signatures> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, file_url, signing_as, signer_designation, signature_string ->
    Signatures(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      file_url,
      signing_as,
      signer_designation,
      signature_string
    )
  }

  /**
   * Unlike insert, id is the last parameter and binds to placeholder 13 in the WHERE clause while
   * the other columns shift down by one; an id with no row updates nothing but still notifies.
   */
  override fun update(project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
      created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
      deleted_at: DateTime?, file_url: String?, signing_as: String?, signer_designation: String?,
      signature_string: String?, id: UUID) {
    driver.execute(-1676515919, """
        |UPDATE signatures
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    file_url = ?,
        |    signing_as = ?,
        |    signer_designation = ?,
        |    signature_string = ?
        |WHERE id = ?
        """.trimMargin(), 13) {
            bindString(1, database.signaturesAdapter.project_idAdapter.encode(project_id))
            bindLong(2, creator_user_id)
            bindLong(3, last_editor_user_id)
            bindLong(4, created_at?.let { database.signaturesAdapter.created_atAdapter.encode(it) })
            bindLong(5, updated_at?.let { database.signaturesAdapter.updated_atAdapter.encode(it) })
            bindLong(6, database.signaturesAdapter.device_created_atAdapter.encode(device_created_at))
            bindLong(7, database.signaturesAdapter.device_updated_atAdapter.encode(device_updated_at))
            bindLong(8, deleted_at?.let { database.signaturesAdapter.deleted_atAdapter.encode(it) })
            bindString(9, file_url)
            bindString(10, signing_as)
            bindString(11, signer_designation)
            bindString(12, signature_string)
            bindString(13, database.signaturesAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1676515919) {
        database.signaturesQueries.selectById +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
        database.signaturesQueries.selectAll +
        database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue }
  }

  /**
   * Inner class so execute can reach the driver and adapters; the mapper is applied by Query to
   * each row of the cursor that execute returns.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs again each time the query is evaluated, re-encoding the stored id, so results reflect
     * writes made since the last run.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1960468522,
        """
        |SELECT *
        |FROM signatures
        |WHERE id = ?
        """.trimMargin(), 1) {
            bindString(1, database.signaturesAdapter.idAdapter.encode(id))
    }

    /**
     * Label naming the source file and query, shown when the query is printed or logged.
     */
    override fun toString(): String = "Signatures.sq:selectById"
  }
}
