/*
 * Reads and writes rows of the remote_form_section_record_input_values table through a SQLDelight
 * SqlDriver. Column adapters held by the database object convert UUID and ApiEvent values to and
 * from stored strings. Reads return Query objects that re-run their SQL each time they are
 * executed, and each query family shares a listener list with its observers. Every write runs its
 * statement first and then calls notifyQueries with the same group of listener lists, so observers
 * of this table's selects and counts, and of the markups selectTopApiCall, learn the data changed.
 * Inside a TransacterImpl transaction, these notifications are queued until the transaction
 * finishes.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteFormSectionRecordInputValuesQueries
import net.cydalio.db.local.Remote_form_section_record_input_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

/**
 * Implements the generated query interface on top of TransacterImpl, so callers can group these
 * calls in transaction blocks. database supplies the column adapters and the other query objects
 * whose listener lists are notified after each write.
 */
internal class RemoteFormSectionRecordInputValuesQueriesImpl(
      internal val database: SqlDelightDatabaseImpl,
      private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormSectionRecordInputValuesQueries {
      /**
       * Every write below includes this list in its notification, so any query registered here is
       * told to refresh after an insert, update or delete.
       */
      internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Listeners for SelectByIdQuery instances. Because it is a copy-on-write list, listeners can
       * be added or removed while a notification is iterating over it.
       */
      internal val selectById: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Passed straight into the Query constructor by selectTopApiCall, so observers of the
       * top-call query are grouped here and refreshed by every write.
       */
      internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Holds the CountPersistedApiCallsForLocalModelIdQuery listeners, which is why counts per
       * input value refresh after inserts and deletes.
       */
      internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Holds the CountPersistedApiCallsForProjectQuery listeners, which every write notifies
       * along with the other lists.
       */
      internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Generic form of selectById. The returned query runs SELECT * for one id and hands the 15
       * columns to mapper by position, so indexes 0 to 14 must follow the table's declared column
       * order. Columns 3 and 5 to 10 may be NULL and are decoded only when present. The other
       * columns use !!, which throws NullPointerException if the database holds NULL there. An
       * unknown id gives an empty result rather than an error.
       */
      public fun <T : Any> selectById(id: UUID, mapper: (
            project_id: UUID,
            api_user_id: Long,
            api_batch_number: Long,
            json_string: String?,
            id: UUID,
            form_data_type_value_id: UUID?,
            attachment_id: UUID?,
            signature_id: UUID?,
            fillable_pdf_form_attachment_id: UUID?,
            flattened_file_to_be_uploaded_id: UUID?,
            thumb_file_to_be_uploaded_id: UUID?,
            api_event: RemoteFormSectionRecordInputValue.ApiEvent,
            form_section_record_input_value_id: UUID,
            form_section_record_input_id: UUID,
            form_section_record_value_id: UUID,
      ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
            mapper(
                  database.remote_form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
                  cursor.getLong(1)!!,
                  cursor.getLong(2)!!,
                  cursor.getString(3),
                  database.remote_form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(4)!!),
                  cursor.getString(5)?.let { database.remote_form_section_record_input_valuesAdapter.form_data_type_value_idAdapter.decode(it) },
                  cursor.getString(6)?.let { database.remote_form_section_record_input_valuesAdapter.attachment_idAdapter.decode(it) },
                  cursor.getString(7)?.let { database.remote_form_section_record_input_valuesAdapter.signature_idAdapter.decode(it) },
                  cursor.getString(8)?.let { database.remote_form_section_record_input_valuesAdapter.fillable_pdf_form_attachment_idAdapter.decode(it) },
                  cursor.getString(9)?.let { database.remote_form_section_record_input_valuesAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
                  cursor.getString(10)?.let { database.remote_form_section_record_input_valuesAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
                  database.remote_form_section_record_input_valuesAdapter.api_eventAdapter.decode(cursor.getString(11)!!),
                  database.remote_form_section_record_input_valuesAdapter.form_section_record_input_value_idAdapter.decode(cursor.getString(12)!!),
                  database.remote_form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(13)!!),
                  database.remote_form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(14)!!)
            )
      }

      /**
       * Builds the Remote_form_section_record_input_values data class in the same column order.
       * Inside the lambda, id_ is the row's id column, kept apart from the id argument being
       * searched for.
       */
      public override fun selectById(id: UUID): Query<Remote_form_section_record_input_values> =
            selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, form_data_type_value_id, attachment_id, signature_id, fillable_pdf_form_attachment_id, flattened_file_to_be_uploaded_id, thumb_file_to_be_uploaded_id, api_event, form_section_record_input_value_id, form_section_record_input_id, form_section_record_value_id ->
            Remote_form_section_record_input_values(
                  project_id,
                  api_user_id,
                  api_batch_number,
                  json_string,
                  id_,
                  form_data_type_value_id,
                  attachment_id,
                  signature_id,
                  fillable_pdf_form_attachment_id,
                  flattened_file_to_be_uploaded_id,
                  thumb_file_to_be_uploaded_id,
                  api_event,
                  form_section_record_input_value_id,
                  form_section_record_input_id,
                  form_section_record_value_id
            )
      }

      /**
       * Returns at most one row: the one with the lowest api_batch_number whose input id is absent
       * from remote_form_section_record_inputs and whose value id is absent from
       * remote_form_section_record_values. Each optional id must also be NULL or absent from its
       * own table. For example, with rows at batch 3 and batch 5, if the batch-3 row's
       * attachment_id still appears in remote_attachments, that row is skipped and the batch-5 row
       * is returned, provided its own references pass. When rows tie on the lowest batch number,
       * SQL does not fix which one is returned.
       */
      public fun <T : Any> selectTopApiCall(mapper: (
            project_id: UUID,
            api_user_id: Long,
            api_batch_number: Long,
            json_string: String?,
            id: UUID,
            form_data_type_value_id: UUID?,
            attachment_id: UUID?,
            signature_id: UUID?,
            fillable_pdf_form_attachment_id: UUID?,
            flattened_file_to_be_uploaded_id: UUID?,
            thumb_file_to_be_uploaded_id: UUID?,
            api_event: RemoteFormSectionRecordInputValue.ApiEvent,
            form_section_record_input_value_id: UUID,
            form_section_record_input_id: UUID,
            form_section_record_value_id: UUID,
      ) -> T): Query<T> = Query(1264086444, selectTopApiCall, driver, "RemoteFormSectionRecordInputValues.sq", "selectTopApiCall", """
      |SELECT *
      |FROM remote_form_section_record_input_values
      |WHERE
      |    form_section_record_input_id NOT IN (SELECT form_section_record_input_id FROM remote_form_section_record_inputs) AND
      |    form_section_record_value_id NOT IN (SELECT form_section_record_value_id FROM remote_form_section_record_values) AND
      |    (form_data_type_value_id IS NULL OR form_data_type_value_id NOT IN (SELECT form_data_type_value_id FROM remote_form_data_type_values)) AND
      |    (attachment_id IS NULL OR attachment_id NOT IN (SELECT attachment_id FROM remote_attachments)) AND
      |    (signature_id IS NULL OR signature_id NOT IN (SELECT signature_id FROM remote_signatures)) AND
      |    (fillable_pdf_form_attachment_id IS NULL OR fillable_pdf_form_attachment_id NOT IN (SELECT fillable_pdf_form_attachment_id FROM remote_fillable_pdf_form_attachments)) AND
      |    (flattened_file_to_be_uploaded_id IS NULL OR flattened_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND
      |    (thumb_file_to_be_uploaded_id IS NULL OR thumb_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))
      |
      |ORDER BY api_batch_number
      |LIMIT 1
      """.trimMargin()) { cursor ->
            mapper(
                  database.remote_form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
                  cursor.getLong(1)!!,
                  cursor.getLong(2)!!,
                  cursor.getString(3),
                  database.remote_form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(4)!!),
                  cursor.getString(5)?.let { database.remote_form_section_record_input_valuesAdapter.form_data_type_value_idAdapter.decode(it) },
                  cursor.getString(6)?.let { database.remote_form_section_record_input_valuesAdapter.attachment_idAdapter.decode(it) },
                  cursor.getString(7)?.let { database.remote_form_section_record_input_valuesAdapter.signature_idAdapter.decode(it) },
                  cursor.getString(8)?.let { database.remote_form_section_record_input_valuesAdapter.fillable_pdf_form_attachment_idAdapter.decode(it) },
                  cursor.getString(9)?.let { database.remote_form_section_record_input_valuesAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
                  cursor.getString(10)?.let { database.remote_form_section_record_input_valuesAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
                  database.remote_form_section_record_input_valuesAdapter.api_eventAdapter.decode(cursor.getString(11)!!),
                  database.remote_form_section_record_input_valuesAdapter.form_section_record_input_value_idAdapter.decode(cursor.getString(12)!!),
                  database.remote_form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(13)!!),
                  database.remote_form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(14)!!)
            )
      }

      /**
       * Maps the single row into the data class. The result is empty when the table is empty or
       * when every row is blocked by at least one of the NOT IN checks.
       */
      public override fun selectTopApiCall(): Query<Remote_form_section_record_input_values> =
            selectTopApiCall { project_id, api_user_id, api_batch_number, json_string, id, form_data_type_value_id, attachment_id, signature_id, fillable_pdf_form_attachment_id, flattened_file_to_be_uploaded_id, thumb_file_to_be_uploaded_id, api_event, form_section_record_input_value_id, form_section_record_input_id, form_section_record_value_id ->
            Remote_form_section_record_input_values(
                  project_id,
                  api_user_id,
                  api_batch_number,
                  json_string,
                  id,
                  form_data_type_value_id,
                  attachment_id,
                  signature_id,
                  fillable_pdf_form_attachment_id,
                  flattened_file_to_be_uploaded_id,
                  thumb_file_to_be_uploaded_id,
                  api_event,
                  form_section_record_input_value_id,
                  form_section_record_input_id,
                  form_section_record_value_id
            )
      }

      /**
       * Counts the rows that carry this form_section_record_input_value_id. COUNT(*) always yields
       * exactly one row, so getLong(0)!! reads 0 rather than failing when nothing matches.
       */
      public override fun countPersistedApiCallsForLocalModelId(form_section_record_input_value_id: UUID):
            Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(form_section_record_input_value_id) { cursor ->
            cursor.getLong(0)!!
      }

      /**
       * Same single-row count keyed by project_id. For example, after deleteByProjectId for a
       * project, this count reads 0.
       */
      public override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> = CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
            cursor.getLong(0)!!
      }

      /**
       * Writes all 15 columns. Under SQLite's INSERT OR REPLACE, a row that collides on a unique
       * or primary key constraint is deleted and the new row is inserted, so the old row is
       * replaced rather than merged.
       */
      public override fun insertOrReplace(
            project_id: UUID,
            api_user_id: Long,
            api_batch_number: Long,
            json_string: String?,
            id: UUID,
            form_data_type_value_id: UUID?,
            attachment_id: UUID?,
            signature_id: UUID?,
            fillable_pdf_form_attachment_id: UUID?,
            flattened_file_to_be_uploaded_id: UUID?,
            thumb_file_to_be_uploaded_id: UUID?,
            api_event: RemoteFormSectionRecordInputValue.ApiEvent,
            form_section_record_input_value_id: UUID,
            form_section_record_input_id: UUID,
            form_section_record_value_id: UUID,
      ) {
            // The driver uses this number to cache the prepared statement, and notifyQueries
            // receives the same value. The final 15 is the bound parameter count and must equal
            // the number of placeholders.
            driver.execute(1732063211, """INSERT OR REPLACE INTO remote_form_section_record_input_values (
                  |    project_id,
                  |    api_user_id,
                  |    api_batch_number,
                  |    json_string,
                  |    id,
                  |    form_data_type_value_id,
                  |    attachment_id,
                  |    signature_id,
                  |    fillable_pdf_form_attachment_id,
                  |    flattened_file_to_be_uploaded_id,
                  |    thumb_file_to_be_uploaded_id,
                  |    api_event,
                  |    form_section_record_input_value_id,
                  |    form_section_record_input_id,
                  |    form_section_record_value_id
                  |)
                  |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                  """.trimMargin(), 15) {
            // Bind indexes are 1-based and follow the column list above. UUIDs go through the same
            // column adapters the select mappers decode with, so the stored text round-trips.
            this.bindString(1, database.remote_form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
            this.bindLong(2, api_user_id)
            this.bindLong(3, api_batch_number)
            // json_string is nullable and is bound as it is; null becomes SQL NULL, which the
            // mappers read back as null at column 3.
            this.bindString(4, json_string)
            this.bindString(5, database.remote_form_section_record_input_valuesAdapter.idAdapter.encode(id))
            // Optional ids are encoded only when present, and null binds SQL NULL.
            // selectTopApiCall treats NULL in these columns as no pending reference.
            this.bindString(6, form_data_type_value_id?.let { database.remote_form_section_record_input_valuesAdapter.form_data_type_value_idAdapter.encode(it) })
            this.bindString(7, attachment_id?.let { database.remote_form_section_record_input_valuesAdapter.attachment_idAdapter.encode(it) })
            this.bindString(8, signature_id?.let { database.remote_form_section_record_input_valuesAdapter.signature_idAdapter.encode(it) })
            this.bindString(9, fillable_pdf_form_attachment_id?.let { database.remote_form_section_record_input_valuesAdapter.fillable_pdf_form_attachment_idAdapter.encode(it) })
            this.bindString(10, flattened_file_to_be_uploaded_id?.let { database.remote_form_section_record_input_valuesAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
            this.bindString(11, thumb_file_to_be_uploaded_id?.let { database.remote_form_section_record_input_valuesAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
            // api_event is stored as the adapter's string form and decoded with the same adapter,
            // so rows already written must stay decodable if that adapter changes.
            this.bindString(12, database.remote_form_section_record_input_valuesAdapter.api_eventAdapter.encode(api_event))
            this.bindString(13, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
            this.bindString(14, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
            this.bindString(15, database.remote_form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
      }
            // Runs only after execute returns, so a statement that throws notifies no one. The
            // lists cover this table's selects and counts plus the markups selectTopApiCall.
            notifyQueries(1732063211, {database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForProject +
                  database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectAll +
                  database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectById +
                  database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForLocalModelId})
      }

      /**
       * Plain INSERT with the same bindings as insertOrReplace. If a row clashes with a unique or
       * primary key, the driver raises an error, the existing row stays as it was, and no
       * notification is sent.
       */
      public override fun insert(
            project_id: UUID,
            api_user_id: Long,
            api_batch_number: Long,
            json_string: String?,
            id: UUID,
            form_data_type_value_id: UUID?,
            attachment_id: UUID?,
            signature_id: UUID?,
            fillable_pdf_form_attachment_id: UUID?,
            flattened_file_to_be_uploaded_id: UUID?,
            thumb_file_to_be_uploaded_id: UUID?,
            api_event: RemoteFormSectionRecordInputValue.ApiEvent,
            form_section_record_input_value_id: UUID,
            form_section_record_input_id: UUID,
            form_section_record_value_id: UUID,
      ) {
            // Uses its own identifier, separate from insertOrReplace, so the driver caches each
            // statement text as its own prepared statement.
            driver.execute(1468710406, """INSERT INTO remote_form_section_record_input_values (
                  |    project_id,
                  |    api_user_id,
                  |    api_batch_number,
                  |    json_string,
                  |    id,
                  |    form_data_type_value_id,
                  |    attachment_id,
                  |    signature_id,
                  |    fillable_pdf_form_attachment_id,
                  |    flattened_file_to_be_uploaded_id,
                  |    thumb_file_to_be_uploaded_id,
                  |    api_event,
                  |    form_section_record_input_value_id,
                  |    form_section_record_input_id,
                  |    form_section_record_value_id
                  |)
                  |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                  """.trimMargin(), 15) {
            this.bindString(1, database.remote_form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
            this.bindLong(2, api_user_id)
            this.bindLong(3, api_batch_number)
            this.bindString(4, json_string)
            this.bindString(5, database.remote_form_section_record_input_valuesAdapter.idAdapter.encode(id))
            this.bindString(6, form_data_type_value_id?.let { database.remote_form_section_record_input_valuesAdapter.form_data_type_value_idAdapter.encode(it) })
            this.bindString(7, attachment_id?.let { database.remote_form_section_record_input_valuesAdapter.attachment_idAdapter.encode(it) })
            this.bindString(8, signature_id?.let { database.remote_form_section_record_input_valuesAdapter.signature_idAdapter.encode(it) })
            this.bindString(9, fillable_pdf_form_attachment_id?.let { database.remote_form_section_record_input_valuesAdapter.fillable_pdf_form_attachment_idAdapter.encode(it) })
            this.bindString(10, flattened_file_to_be_uploaded_id?.let { database.remote_form_section_record_input_valuesAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
            this.bindString(11, thumb_file_to_be_uploaded_id?.let { database.remote_form_section_record_input_valuesAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
            this.bindString(12, database.remote_form_section_record_input_valuesAdapter.api_eventAdapter.encode(api_event))
            this.bindString(13, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
            this.bindString(14, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
            this.bindString(15, database.remote_form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
      }
            notifyQueries(1468710406, {database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForProject +
                  database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectAll +
                  database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectById +
                  database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForLocalModelId})
      }

      /**
       * Changes the row whose id matches, overwriting twelve columns.
       * flattened_file_to_be_uploaded_id and thumb_file_to_be_uploaded_id are not in the SET list,
       * so they keep their stored values. id comes last, matching the WHERE placeholder. If no row
       * has that id, nothing changes, but listeners are still notified.
       */
      public override fun update(
            project_id: UUID,
            api_user_id: Long,
            api_batch_number: Long,
            json_string: String?,
            form_data_type_value_id: UUID?,
            attachment_id: UUID?,
            signature_id: UUID?,
            fillable_pdf_form_attachment_id: UUID?,
            api_event: RemoteFormSectionRecordInputValue.ApiEvent,
            form_section_record_input_value_id: UUID,
            form_section_record_input_id: UUID,
            form_section_record_value_id: UUID,
            id: UUID,
      ) {
            // Thirteen placeholders: twelve in the SET list and one in WHERE, matching the 13
            // passed to the driver.
            driver.execute(1813656598, """UPDATE remote_form_section_record_input_values
                  |SET
                  |    project_id = ?,
                  |    api_user_id = ?,
                  |    api_batch_number = ?,
                  |    json_string = ?,
                  |    form_data_type_value_id = ?,
                  |    attachment_id = ?,
                  |    signature_id = ?,
                  |    fillable_pdf_form_attachment_id = ?,
                  |    api_event = ?,
                  |    form_section_record_input_value_id = ?,
                  |    form_section_record_input_id = ?,
                  |    form_section_record_value_id = ?
                  |WHERE id = ?
                  """.trimMargin(), 13) {
            // Indexes 1 to 12 follow the SET order, which differs from the insert order because id
            // and the two file ids are left out.
            this.bindString(1, database.remote_form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
            this.bindLong(2, api_user_id)
            this.bindLong(3, api_batch_number)
            this.bindString(4, json_string)
            this.bindString(5, form_data_type_value_id?.let { database.remote_form_section_record_input_valuesAdapter.form_data_type_value_idAdapter.encode(it) })
            this.bindString(6, attachment_id?.let { database.remote_form_section_record_input_valuesAdapter.attachment_idAdapter.encode(it) })
            this.bindString(7, signature_id?.let { database.remote_form_section_record_input_valuesAdapter.signature_idAdapter.encode(it) })
            this.bindString(8, fillable_pdf_form_attachment_id?.let { database.remote_form_section_record_input_valuesAdapter.fillable_pdf_form_attachment_idAdapter.encode(it) })
            this.bindString(9, database.remote_form_section_record_input_valuesAdapter.api_eventAdapter.encode(api_event))
            this.bindString(10, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
            this.bindString(11, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
            this.bindString(12, database.remote_form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
            // id binds to the last placeholder, the one in the WHERE clause, encoded the same way
            // it was on insert.
            this.bindString(13, database.remote_form_section_record_input_valuesAdapter.idAdapter.encode(id))
      }
            // Same notification group as the inserts, so cached top-call and count results are
            // refreshed after an update.
            notifyQueries(1813656598, {database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForProject +
                  database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectAll +
                  database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectById +
                  database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForLocalModelId})
      }

      /**
       * Deletes every row whose id is in the collection. Ids with no matching row simply remove
       * nothing.
       */
      public override fun deleteByIds(id: Collection<UUID>) {
            // createArguments builds one placeholder per id, so three ids give (?, ?, ?) and the
            // SQL text changes with the collection size.
            val idIndexes = createArguments(count = id.size)
            // The identifier is null because the text varies with size, so the driver does not
            // keep one cached statement for it. The parameter count is id.size.
            driver.execute(null, """
            |DELETE
            |FROM remote_form_section_record_input_values
            |WHERE id IN $idIndexes
            """.trimMargin(), id.size) {
            // Placeholders are 1-based, so the element at index 0 binds to placeholder 1. Binding
            // follows the collection's iteration order.
            id.forEachIndexed { index, id_ ->
            this.bindString(index + 1, database.remote_form_section_record_input_valuesAdapter.idAdapter.encode(id_))
            }
      }
            notifyQueries(-656701239, {database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForProject +
                  database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectAll +
                  database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectById +
                  database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForLocalModelId})
      }

      /**
       * Removes every row for one project in a single statement. Rows belonging to other projects
       * are untouched.
       */
      public override fun deleteByProjectId(project_id: UUID) {
            driver.execute(68178789, """
            |DELETE
            |FROM remote_form_section_record_input_values
            |WHERE project_id = ?
            """.trimMargin(), 1) {
            // project_id is encoded with the same adapter used on insert, so the text comparison
            // in WHERE matches stored values.
            this.bindString(1, database.remote_form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
      }
            notifyQueries(68178789, {database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForProject +
                  database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectAll +
                  database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectById +
                  database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForLocalModelId})
      }

      /**
       * Empties the whole table. No parameters are bound, so no binder block is passed.
       */
      public override fun deleteAll() {
            driver.execute(1545682313, """DELETE FROM remote_form_section_record_input_values""", 0)
            // Notifies the same group as the other writes, so every observer sees the table become
            // empty.
            notifyQueries(1545682313, {database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForProject +
                  database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectAll +
                  database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
                  database.remoteFormSectionRecordInputValuesQueries.selectById +
                  database.remoteFormSectionRecordInputValuesQueries.countPersistedApiCallsForLocalModelId})
      }

      /**
       * A query for one id that keeps the id and re-runs the SELECT each time execute is called.
       * It adds itself to the selectById list when its first listener is added, so writes that
       * notify that list reach its observers.
       */
      internal inner class SelectByIdQuery<out T : Any>(
            public val id: UUID,
            mapper: (SqlCursor) -> T,
      ) : Query<T>(selectById, mapper) {
            /**
             * The fixed identifier lets the driver reuse the prepared statement across runs.
             * Parameter 1 is the adapter-encoded id, matching what the insert methods stored.
             */
            public override fun execute(): SqlCursor = driver.executeQuery(identifier = 1545974715,
                  sql = """
                  |SELECT *
                  |FROM remote_form_section_record_input_values
                  |WHERE id = ?
                  """.trimMargin(),
                  parameters = 1, binders = {
                  this.bindString(1, database.remote_form_section_record_input_valuesAdapter.idAdapter.encode(id))
            })

            /**
             * Returns the .sq file name joined to the query name, which is what appears when the
             * query is printed.
             */
            public override fun toString(): String = "RemoteFormSectionRecordInputValues.sq:selectById"
      }

      /**
       * A count query for one project that registers with the countPersistedApiCallsForProject
       * list and re-counts on each execute.
       */
      internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
            public val project_id: UUID,
            mapper: (SqlCursor) -> T,
      ) : Query<T>(countPersistedApiCallsForProject, mapper) {
            /**
             * Always returns one row holding the count, so the mapper's getLong(0)!! never meets
             * an empty cursor.
             */
            public override fun execute(): SqlCursor = driver.executeQuery(identifier = -1609928292,
                  sql = """
                  |SELECT COUNT(*) AS count
                  |FROM remote_form_section_record_input_values
                  |WHERE project_id = ?
                  """.trimMargin(),
                  parameters = 1, binders = {
                  this.bindString(1, database.remote_form_section_record_input_valuesAdapter.project_idAdapter.encode(project_id))
            })

            public override fun toString(): String =
                  "RemoteFormSectionRecordInputValues.sq:countPersistedApiCallsForProject"
      }

      /**
       * A count query keyed by form_section_record_input_value_id. It registers with the
       * countPersistedApiCallsForLocalModelId list, so inserts and deletes make it re-count.
       */
      internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
            public val form_section_record_input_value_id: UUID,
            mapper: (SqlCursor) -> T,
      ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
            /**
             * The bound value goes through the form_section_record_input_value_id adapter, the
             * same one used when rows are written, so equal UUIDs compare equal as stored text.
             */
            public override fun execute(): SqlCursor = driver.executeQuery(identifier = 1967254422,
                  sql = """
                  |SELECT COUNT(*) AS count
                  |FROM remote_form_section_record_input_values
                  |WHERE form_section_record_input_value_id = ?
                  """.trimMargin(),
                  parameters = 1, binders = {
                  this.bindString(1, database.remote_form_section_record_input_valuesAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
            })

            /**
             * Label made of the .sq file and query name, shown when the query is printed.
             */
            public override fun toString(): String =
                  "RemoteFormSectionRecordInputValues.sq:countPersistedApiCallsForLocalModelId"
      }
}
