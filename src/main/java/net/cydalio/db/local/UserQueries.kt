/*
 * Declares the operations on the local user table, whose rows are User values: listing all users,
 * reading one user or only a user's sync scheme, inserting, replacing, updating and deleting.
 * Writes take every column as a separate argument in User's constructor order, except update.
 * Extending Transacter lets callers wrap several calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime

interface UserQueries : Transacter {
  fun selectAll(): Query<User>

  /**
   * Yields just the SyncScheme enum for the given id instead of a whole User row.
   */
  fun selectSyncSchemeOfUser(id: Long): Query<net.cydalio.models.User.SyncScheme>

  fun selectConfirmedUser(id: Long): Query<User>

  fun selectById(id: Long): Query<User>

  fun insert(
    id: Long,
    first_name: String,
    last_name: String,
    email: String,
    company: String?,
    job_title: String?,
    phone_number: String?,
    photo_url: String?,
    language: String,
    email_notifications_mode: net.cydalio.models.User.EmailNotificationsMode,
    sync_scheme: net.cydalio.models.User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: DateTime,
    updated_at: DateTime
  )

  fun insertOrReplace(
    id: Long,
    first_name: String,
    last_name: String,
    email: String,
    company: String?,
    job_title: String?,
    phone_number: String?,
    photo_url: String?,
    language: String,
    email_notifications_mode: net.cydalio.models.User.EmailNotificationsMode,
    sync_scheme: net.cydalio.models.User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: DateTime,
    updated_at: DateTime
  )

  /**
   * Unlike insert and insertOrReplace, this signature puts id last, after all the new values.
   * Positional arguments copied from an insert call would therefore shift one slot and land in the
   * wrong columns.
   */
  fun update(
    first_name: String,
    last_name: String,
    email: String,
    company: String?,
    job_title: String?,
    phone_number: String?,
    photo_url: String?,
    language: String,
    email_notifications_mode: net.cydalio.models.User.EmailNotificationsMode,
    sync_scheme: net.cydalio.models.User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: DateTime,
    updated_at: DateTime,
    id: Long
  )

  fun deleteByIds(id: Collection<Long>)

  fun deleteAll()
}
