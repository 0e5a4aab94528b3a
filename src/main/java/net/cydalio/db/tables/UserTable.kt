/*
 * Maps User models to and from the users table through the UserQueries delegate, fulfilling the
 * Table contract with a Long key. Each batch write runs every row's statement inside one delegate
 * transaction. Reads turn rows into User objects with UserDbModelMapper, and deleting by model
 * reduces to deleting by id. buildQueryDatumForConfirmedUsed bundles a deferred confirmed-user
 * lookup with the name of the table it reads.
 */
package net.cydalio.db.tables

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.local.UserQueries
import net.cydalio.db.tables.dbModelMappers.UserDbModelMapper
import net.cydalio.models.User

class UserTable(private val delegate: UserQueries) : Table<User, Long> {

  override fun getTableName() = TableName.USERS

  /**
   * Runs one insert per user inside a single transaction, so an exception from any row ends the
   * whole batch. Columns are copied field by field, so a new User field needs a new argument here,
   * in insertOrReplace and in update.
   */
  override fun insert(models: List<User>) {
    return delegate.transaction {
      for (user in models) {
        delegate.insert(
            id = user.id,
            first_name = user.firstName,
            last_name = user.lastName,
            email = user.email,
            company = user.company,
            job_title = user.jobTitle,
            phone_number = user.phoneNumber,
            photo_url = user.photoUrl,
            language = user.language,
            email_notifications_mode = user.emailNotificationsMode,
            sync_scheme = user.syncScheme,
            is_confirmed = user.isConfirmed,
            invited_by_user_with_id = user.invitedByUserWithId,
            created_at = user.createdAt,
            updated_at = user.updatedAt
        )
      }
    }
  }

  override fun insertOrReplace(models: List<User>) {
    delegate.transaction {
      for (user in models) {
        delegate.insertOrReplace(
            id = user.id,
            first_name = user.firstName,
            last_name = user.lastName,
            email = user.email,
            company = user.company,
            job_title = user.jobTitle,
            phone_number = user.phoneNumber,
            photo_url = user.photoUrl,
            language = user.language,
            email_notifications_mode = user.emailNotificationsMode,
            sync_scheme = user.syncScheme,
            is_confirmed = user.isConfirmed,
            invited_by_user_with_id = user.invitedByUserWithId,
            created_at = user.createdAt,
            updated_at = user.updatedAt
        )
      }
    }
  }

  /**
   * The id is passed last and selects the row to change. Every other column is overwritten with
   * the model's value.
   */
  override fun update(models: List<User>) {
    delegate.transaction {
      for (user in models) {
        delegate.update(
            first_name = user.firstName,
            last_name = user.lastName,
            email = user.email,
            company = user.company,
            job_title = user.jobTitle,
            phone_number = user.phoneNumber,
            photo_url = user.photoUrl,
            language = user.language,
            email_notifications_mode = user.emailNotificationsMode,
            sync_scheme = user.syncScheme,
            is_confirmed = user.isConfirmed,
            invited_by_user_with_id = user.invitedByUserWithId,
            created_at = user.createdAt,
            updated_at = user.updatedAt,
            id = user.id
        )
      }
    }
  }

  override fun deleteById(ids: List<Long>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Only each model's id is used, and its other fields are ignored. An empty list becomes an empty
   * id list for deleteByIds.
   */
  override fun delete(models: List<User>) {
    val ids = models.map { it.id }
    deleteById(ids)
  }

  /**
   * Returns null when selectById finds no row. Otherwise UserDbModelMapper converts the row.
   */
  override fun findById(id: Long): User? {
    return delegate.selectById(id).executeAsOneOrNull()?.let { UserDbModelMapper.mapToModel(it) }
  }

  /**
   * Building the datum runs no query. selectConfirmedUser runs only when the lambda is invoked,
   * and it yields null when no row matches. The single-entry table list ties the datum to the
   * users table.
   */
  fun buildQueryDatumForConfirmedUsed(userId: Long): QueryDatum<User> {
    return QueryDatum(
        listOf(getTableName()),
        false
    ) {
      delegate.selectConfirmedUser(userId)
          .executeAsOneOrNull()?.let { UserDbModelMapper.mapToModel(it) }
    }
  }

  fun selectAll(): List<User> {
    return UserDbModelMapper.mapToModels(delegate.selectAll().executeAsList())
  }

  /**
   * Reads only the sync scheme and returns it without the mapper. It is null when no row matches
   * the id.
   */
  fun findSyncSchemeOfUser(id: Long): User.SyncScheme? {
    return delegate.selectSyncSchemeOfUser(id).executeAsOneOrNull()
  }
}
