/*
 * Stores and reads rows of the files_to_be_uploaded table through a SQLDelight driver, converting
 * ids, regions, cache directories and entity fields to and from strings with the adapters on
 * database.files_to_be_uploadedAdapter. Each write runs one statement and then calls notifyQueries
 * with the same ten listener lists. Those lists cover this class's selectAll and selectById
 * queries and the selectTopApiCall queries of nine other query classes, so live queries over all
 * of them are told to re-run. Reads return Query objects that register in the selectAll or
 * selectById list. The typed selectors delegate to generic versions that take a row mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FilesToBeUploadedQueries
import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.models.FileToBeUploaded.FileSourceEntityType
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.CacheDirectory

internal class FilesToBeUploadedQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FilesToBeUploadedQueries {
  /**
   * Listener lists for live selectAll queries, which notifyQueries walks after every write.
   * copyOnWriteList lets listeners be added or removed while a notification is iterating.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, leaving the table empty. The constant identifier lets the driver cache the
   * prepared statement and names this statement in notifyQueries.
   */
  override fun deleteAll() {
    driver.execute(92828530, """DELETE FROM files_to_be_uploaded""", 0)
    // The lambda is evaluated only when notification runs. When called inside a transaction,
    // TransacterImpl holds the notification until the transaction commits.
    notifyQueries(92828530, {database.filesToBeUploadedQueries.selectAll +
        database.remoteAttachmentsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.filesToBeUploadedQueries.selectById +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteRfiAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * Deletes the rows whose id is in the collection; ids not present in the table are simply
   * skipped.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give "(?, ?, ?)". The SQL text therefore varies
    // with the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text changes with the number of ids, so no
    // single cached statement fits every call.
    driver.execute(null, """
    |DELETE
    |FROM files_to_be_uploaded
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters are 1-based, so the id at list index 0 binds to parameter 1.
          id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.files_to_be_uploadedAdapter.idAdapter.encode(id_))
          }
         }
    notifyQueries(-984815502, {database.filesToBeUploadedQueries.selectAll +
        database.remoteAttachmentsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.filesToBeUploadedQueries.selectById +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteRfiAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * Plain INSERT, so a row that breaks a uniqueness constraint makes the statement fail rather
   * than replacing the existing row; compare insertOrReplace.
   */
  override fun insert(
    id: UUID,
    s_3_bucket: String,
    s_3_file_name: String,
    region_id: TargetBackendId,
    local_cache_directory: CacheDirectory,
    local_file_name: String,
    delete_source_after_upload: Boolean,
    api_user_id: Long,
    entity_id: UUID?,
    entity_type: FileSourceEntityType?,
  ) {
    driver.execute(-1469810499, """
        |INSERT INTO files_to_be_uploaded (
        |    id,
        |    s_3_bucket,
        |    s_3_file_name,
        |    region_id,
        |    local_cache_directory,
        |    local_file_name,
        |    delete_source_after_upload,
        |    api_user_id,
        |    entity_id,
        |    entity_type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          // Bind positions 1 to 10 must follow the column list above in order, and the statement
          // declares exactly 10 parameters.
          bindString(1, database.files_to_be_uploadedAdapter.idAdapter.encode(id))
          bindString(2, s_3_bucket)
          bindString(3, s_3_file_name)
          bindString(4, database.files_to_be_uploadedAdapter.region_idAdapter.encode(region_id))
          bindString(5,
              database.files_to_be_uploadedAdapter.local_cache_directoryAdapter.encode(local_cache_directory))
          bindString(6, local_file_name)
          // Booleans are stored as integers; the readers turn them back with == 1L.
          bindLong(7, if (delete_source_after_upload) 1L else 0L)
          bindLong(8, api_user_id)
          // A null entity_id skips the adapter and binds SQL NULL, and the same holds for
          // entity_type on the next line. The readers map NULL back to null.
          bindString(9, entity_id?.let { database.files_to_be_uploadedAdapter.entity_idAdapter.encode(it) })
          bindString(10, entity_type?.let { database.files_to_be_uploadedAdapter.entity_typeAdapter.encode(it) })
        }
    notifyQueries(-1469810499, {database.filesToBeUploadedQueries.selectAll +
        database.remoteAttachmentsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.filesToBeUploadedQueries.selectById +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteRfiAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * INSERT OR REPLACE deletes any row that conflicts on a unique key and then inserts, so calling
   * it again with the same id overwrites that row instead of failing.
   */
  override fun insertOrReplace(
    id: UUID,
    s_3_bucket: String,
    s_3_file_name: String,
    region_id: TargetBackendId,
    local_cache_directory: CacheDirectory,
    local_file_name: String,
    delete_source_after_upload: Boolean,
    api_user_id: Long,
    entity_id: UUID?,
    entity_type: FileSourceEntityType?,
  ) {
    driver.execute(-147549420, """
        |INSERT OR REPLACE INTO files_to_be_uploaded (
        |    id,
        |    s_3_bucket,
        |    s_3_file_name,
        |    region_id,
        |    local_cache_directory,
        |    local_file_name,
        |    delete_source_after_upload,
        |    api_user_id,
        |    entity_id,
        |    entity_type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.files_to_be_uploadedAdapter.idAdapter.encode(id))
          bindString(2, s_3_bucket)
          bindString(3, s_3_file_name)
          bindString(4, database.files_to_be_uploadedAdapter.region_idAdapter.encode(region_id))
          bindString(5,
              database.files_to_be_uploadedAdapter.local_cache_directoryAdapter.encode(local_cache_directory))
          bindString(6, local_file_name)
          bindLong(7, if (delete_source_after_upload) 1L else 0L)
          bindLong(8, api_user_id)
          bindString(9, entity_id?.let { database.files_to_be_uploadedAdapter.entity_idAdapter.encode(it) })
          bindString(10, entity_type?.let { database.files_to_be_uploadedAdapter.entity_typeAdapter.encode(it) })
        }
    notifyQueries(-147549420, {database.filesToBeUploadedQueries.selectAll +
        database.remoteAttachmentsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.filesToBeUploadedQueries.selectById +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteRfiAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * Builds a live query over all rows and hands each row's decoded columns to mapper. The query
   * registers in the selectAll list, so the writes above re-trigger it.
   */
  fun <T : Any> selectAll(mapper: (
    id: UUID,
    s_3_bucket: String,
    s_3_file_name: String,
    region_id: TargetBackendId,
    local_cache_directory: CacheDirectory,
    local_file_name: String,
    delete_source_after_upload: Boolean,
    api_user_id: Long,
    entity_id: UUID?,
    entity_type: FileSourceEntityType?,
  ) -> T): Query<T> = Query(-1264437631, selectAll, driver, "FilesToBeUploaded.sq", "selectAll", """
      |SELECT *
      |FROM files_to_be_uploaded
      """.trimMargin()) { cursor ->
    mapper(
      database.files_to_be_uploadedAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.files_to_be_uploadedAdapter.region_idAdapter.decode(cursor.getString(3)!!),
      database.files_to_be_uploadedAdapter.local_cache_directoryAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!!,
      cursor.getString(8)?.let { database.files_to_be_uploadedAdapter.entity_idAdapter.decode(it) },
      cursor.getString(9)?.let { database.files_to_be_uploadedAdapter.entity_typeAdapter.decode(it) }
    )
  }

  /**
   * Maps each row straight into a Files_to_be_uploaded with the same field order as the columns.
   */
  override fun selectAll(): Query<Files_to_be_uploaded> = selectAll { id, s_3_bucket, s_3_file_name,
      region_id, local_cache_directory, local_file_name, delete_source_after_upload, api_user_id,
      entity_id, entity_type ->
    Files_to_be_uploaded(
      id,
      s_3_bucket,
      s_3_file_name,
      region_id,
      local_cache_directory,
      local_file_name,
      delete_source_after_upload,
      api_user_id,
      entity_id,
      entity_type
    )
  }

  /**
   * Same row decoding as selectAll, but runs through SelectByIdQuery so the id is bound each time
   * the query executes. The result has at most as many rows as share that id.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    s_3_bucket: String,
    s_3_file_name: String,
    region_id: TargetBackendId,
    local_cache_directory: CacheDirectory,
    local_file_name: String,
    delete_source_after_upload: Boolean,
    api_user_id: Long,
    entity_id: UUID?,
    entity_type: FileSourceEntityType?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.files_to_be_uploadedAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.files_to_be_uploadedAdapter.region_idAdapter.decode(cursor.getString(3)!!),
      database.files_to_be_uploadedAdapter.local_cache_directoryAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!!,
      cursor.getString(8)?.let { database.files_to_be_uploadedAdapter.entity_idAdapter.decode(it) },
      cursor.getString(9)?.let { database.files_to_be_uploadedAdapter.entity_typeAdapter.decode(it) }
    )
  }

  /**
   * Named id_ in the lambda so it does not shadow the id argument of this method.
   */
  override fun selectById(id: UUID): Query<Files_to_be_uploaded> = selectById(id) {
      id_, s_3_bucket, s_3_file_name, region_id, local_cache_directory, local_file_name,
      delete_source_after_upload, api_user_id, entity_id, entity_type ->
    Files_to_be_uploaded(
      id_,
      s_3_bucket,
      s_3_file_name,
      region_id,
      local_cache_directory,
      local_file_name,
      delete_source_after_upload,
      api_user_id,
      entity_id,
      entity_type
    )
  }

  /**
   * Rewrites every column except id, entity_id and entity_type, which keep their stored values.
   * When no row has the id nothing changes, but listeners are still notified.
   */
  override fun update(
    s_3_bucket: String,
    s_3_file_name: String,
    region_id: TargetBackendId,
    local_cache_directory: CacheDirectory,
    local_file_name: String,
    delete_source_after_upload: Boolean,
    api_user_id: Long,
    id: UUID,
  ) {
    // The SET columns come first and the WHERE id comes last, so id binds at position 8.
    driver.execute(-1124864307, """
        |UPDATE files_to_be_uploaded
        |SET
        |    s_3_bucket = ?,
        |    s_3_file_name = ?,
        |    region_id = ?,
        |    local_cache_directory = ?,
        |    local_file_name = ?,
        |    delete_source_after_upload = ?,
        |    api_user_id = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, s_3_bucket)
          bindString(2, s_3_file_name)
          bindString(3, database.files_to_be_uploadedAdapter.region_idAdapter.encode(region_id))
          bindString(4,
              database.files_to_be_uploadedAdapter.local_cache_directoryAdapter.encode(local_cache_directory))
          bindString(5, local_file_name)
          bindLong(6, if (delete_source_after_upload) 1L else 0L)
          bindLong(7, api_user_id)
          bindString(8, database.files_to_be_uploadedAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1124864307, {database.filesToBeUploadedQueries.selectAll +
        database.remoteAttachmentsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.filesToBeUploadedQueries.selectById +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteRfiAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * A Query subclass that holds its id argument and registers in the selectById list. Writes that
   * notify that list make observers call execute again with the same id.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs with a fixed identifier, so the driver can reuse the prepared statement, and binds the
     * stored id on every execution.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-542819598, """
        |SELECT *
        |FROM files_to_be_uploaded
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.files_to_be_uploadedAdapter.idAdapter.encode(id))
        }

    /**
     * Labels the query by file and query name, for example in logs, instead of the default object
     * text.
     */
    override fun toString(): String = "FilesToBeUploaded.sq:selectById"
  }
}
