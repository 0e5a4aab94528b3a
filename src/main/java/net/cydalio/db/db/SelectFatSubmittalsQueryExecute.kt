/*
 * Builds the binder that fills the prepared statement for the fat submittals query. Each nullable
 * filter value is first encoded through the database's submittal column adapters. The excluded
 * statuses then take the leading parameter slots, and the fixed filters follow at offsets counted
 * past that list. The offsets assume the SQL puts one placeholder per excluded status before all
 * the others.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import net.cydalio.models.Submittal
import org.joda.time.DateTime

/**
 * The returned lambda binds nothing until it is run against a statement. Most filters after the
 * statuses fill two consecutive slots: with 3 excluded statuses, the project id goes to slots 4
 * and 5 and the limit lands at slot 15.
 */
internal fun selectFatSubmittalsQueryExecute(query: net.cydalio.db.db.SubmittalsQueriesImpl.SelectFatSubmittalsQuery<*>, impl: net.cydalio.db.db.SubmittalsQueriesImpl): (SqlPreparedStatement) -> Unit = { statement: SqlPreparedStatement ->
  val project_id: UUID? = query.project_id
  val encodedProjectId: String?
  if (project_id !== null) {
    // Encoding runs only for a non-null id; otherwise null is passed on to the bind calls
    // unchanged.
    encodedProjectId = impl.database.submittalsAdapter.project_idAdapter.encode(project_id)
  } else {
    
    encodedProjectId = null
  }
  val specific_selranex_id: UUID? = query.specific_selranex_id
  val encodedSubmittalId: String?
  if (specific_selranex_id !== null) {
    encodedSubmittalId = impl.database.submittalsAdapter.idAdapter.encode(specific_selranex_id)
  } else {
    
    encodedSubmittalId = null
  }
  val updated_at: DateTime? = query.updated_at
  val encodedUpdatedAt: Long?
  if (updated_at !== null) {
    encodedUpdatedAt = impl.database.submittalsAdapter.updated_atAdapter.encode(updated_at)
  } else {
    
    encodedUpdatedAt = null
  }
  val device_updated_at: DateTime? = query.device_updated_at
  val encodedDeviceUpdatedAt: Long?
  if (device_updated_at !== null) {
    encodedDeviceUpdatedAt = impl.database.submittalsAdapter.device_updated_atAdapter.encode(device_updated_at)
  } else {
    
    encodedDeviceUpdatedAt = null
  }
  query.excluded_statuses.withIndex().forEach { (index: Int, status: Submittal.Status) ->
    statement.bindString(index + 1, impl.database.submittalsAdapter.statusAdapter.encode(status))
  }
  statement.bindString(query.excluded_statuses.size + 1, encodedProjectId)
  statement.bindString(query.excluded_statuses.size + 2, encodedProjectId)
  statement.bindLong(query.excluded_statuses.size + 3, query.creator_user_id)
  statement.bindLong(query.excluded_statuses.size + 4, query.creator_user_id)
  statement.bindLong(query.excluded_statuses.size + 5, query.only_include_active_submittals)
  statement.bindString(query.excluded_statuses.size + 6, encodedSubmittalId)
  statement.bindString(query.excluded_statuses.size + 7, encodedSubmittalId)
  statement.bindLong(query.excluded_statuses.size + 8, encodedUpdatedAt)
  statement.bindLong(query.excluded_statuses.size + 9, encodedUpdatedAt)
  statement.bindLong(query.excluded_statuses.size + 10, encodedDeviceUpdatedAt)
  statement.bindLong(query.excluded_statuses.size + 11, encodedDeviceUpdatedAt)
  statement.bindLong(query.excluded_statuses.size + 12, query.limit)
}
