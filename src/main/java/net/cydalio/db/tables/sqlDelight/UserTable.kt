/*
 * Maps User models to and from the users table through the generated query object, implementing
 * the Table contract keyed by Long. Batch writes run each list inside one delegate transaction and
 * pass the user's fifteen fields positionally, so their order must match each query's parameter
 * order. Reads convert rows through UserDbModelMapper. buildQueryDatumForConfirmedUsed wraps a
 * lookup in a QueryDatum instead of running it at once.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.local.UserQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.UserDbModelMapper
import net.cydalio.models.User

class UserTable(
        private val delegate: UserQueries
) : Table<User, Long> {
  /**
   * Unlike update, this passes id first; any change to the insert query's column order must be
   * mirrored in this argument list.
   */
  override fun insert(models: List<User>) {
    delegate.transaction {
      models.forEach { user ->
        delegate.insert(user.id,
                user.firstName,
                user.lastName,
                user.email,
                user.company,
                user.jobTitle,
                user.phoneNumber,
                user.photoUrl,
                user.language,
                user.emailNotificationsMode,
                user.syncScheme,
                user.isConfirmed,
                user.invitedByUserWithId,
                user.createdAt,
                user.updatedAt)
      }
    }
  }

  override fun insertOrReplace(models: List<User>) {
    delegate.transaction {
      models.forEach { user ->
        delegate.insertOrReplace(user.id,
                user.firstName,
                user.lastName,
                user.email,
                user.company,
                user.jobTitle,
                user.phoneNumber,
                user.photoUrl,
                user.language,
                user.emailNotificationsMode,
                user.syncScheme,
                user.isConfirmed,
                user.invitedByUserWithId,
                user.createdAt,
                user.updatedAt)
      }
    }
  }

  /**
   * Here id moves to the last position, after the fourteen other fields, so this list differs from
   * insert's; a shift by one would write values into the wrong columns.
   */
  override fun update(models: List<User>) {
    delegate.transaction {
      models.forEach { user ->
        delegate.update(user.firstName,
                user.lastName,
                user.email,
                user.company,
                user.jobTitle,
                user.phoneNumber,
                user.photoUrl,
                user.language,
                user.emailNotificationsMode,
                user.syncScheme,
                user.isConfirmed,
                user.invitedByUserWithId,
                user.createdAt,
                user.updatedAt,
                user.id)
      }
    }
  }

  override fun delete(models: List<User>) {
    // Only the ids matter; the whole list is removed by one deleteByIds call rather than a per-row
    // loop inside a transaction.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<Long>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun findById(id: Long): User? {
    // Yields null when no user has this id; otherwise the row is converted by the shared mapper.
    return delegate.selectById(id).executeAsOneOrNull()?.let { UserDbModelMapper.mapToModel(it) }
  }

  override val tableName: TableName get() {
    return TableName.USERS
  }

  /**
   * Reads every row of the table and converts the whole list in one mapper call.
   */
  fun selectAll(): List<User> = UserDbModelMapper.mapToModels(delegate.selectAll().executeAsList())

  fun findSyncSchemeOfUser(id: Long): User.SyncScheme? {
    // Reads just the sync scheme rather than building a full User, and returns null when the query
    // finds no row.
    return delegate.selectSyncSchemeOfUser(id).executeAsOneOrNull()
  }

  /**
   * The query is deferred inside the datum and tied to the USERS name, so it reads the table
   * afresh each time it runs; it yields null when the user is missing or not confirmed.
   */
  fun buildQueryDatumForConfirmedUsed(userId: Long): QueryDatum<User> {
    return QueryDatum(listOf(tableName), false) {
      delegate.selectConfirmedUser(userId).executeAsOneOrNull()?.let { UserDbModelMapper.mapToModel(it) }
    }
  }
}
