/*
 * Declares the operations on stored last-sync records, each keyed by the triple of user_id,
 * lsa_kind and region_id. Reads return a Query of Non_project_based_last_synced_at_table rows, and
 * the rows are fetched only when the query is executed. Because the interface extends Transacter,
 * callers can group several of these calls inside one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.NonProjectBasedLastSyncedAt.Kind
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

interface NonProjectBasedLastSyncedAtQueries : Transacter {
  fun deleteAll()

  /**
   * Removes only the row that matches all three key parts.
   */
  fun deleteByIds(
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId
  )

  fun findLastSyncedFor(
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId
  ): Query<Non_project_based_last_synced_at_table>

  fun insert(
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId,
    is_first_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int
  )

  /**
   * Unlike insert, this variant takes the same arguments and is meant to overwrite a row that
   * already has the same key.
   */
  fun insertOrReplace(
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId,
    is_first_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int
  )

  fun selectById(
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId
  ): Query<Non_project_based_last_synced_at_table>

  /**
   * The new values come first and the three key parts come last, so positional calls must follow
   * that order.
   */
  fun update(
    is_first_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int,
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId
  )

  /**
   * Takes two separate DateTime arguments, last_sync_time and last_sync_time_, so callers must
   * supply both.
   */
  fun updateLastSyncTime(
    last_sync_time: DateTime,
    is_first_sync_complete: Boolean,
    user_id: Long,
    lsa_kind: Kind,
    region_id: TargetBackendId,
    last_sync_time_: DateTime,
    rollback_count: Int
  )
}
