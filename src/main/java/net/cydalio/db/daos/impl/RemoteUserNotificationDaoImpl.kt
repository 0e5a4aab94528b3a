/*
 * Gives remote user notifications the same DAO surface as other remote models, with every method
 * forwarding to RemoteUserNotificationsTable and passing its arguments and return value through
 * unchanged. Nullable lookups such as findById and findTopPersistedApiCall hand back the table's
 * null directly, so callers must handle an absent row themselves. Both implemented interfaces use
 * UUID as the id type, so one id type serves the generic CRUD methods and the persisted-API-call
 * check.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteUserNotificationsTable
import net.cydalio.models.remoteModels.RemoteUserNotification

class RemoteUserNotificationDaoImpl(private val remoteUserNotificationsTable: RemoteUserNotificationsTable): RemoteModelDao<RemoteUserNotification, UUID>, Dao<RemoteUserNotification, UUID> {
    override fun delete(model: RemoteUserNotification) {
        remoteUserNotificationsTable.delete(model)
    }

    override fun delete(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.delete(models)
    }

    override fun deleteAll() {
        remoteUserNotificationsTable.deleteAll()
    }

    /**
     * Deletes by project rather than by notification id; which rows match the projectId is decided
     * entirely inside the table.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteUserNotificationsTable.deleteAllIn(projectId)
    }

    override fun deleteById(id: UUID) {
        remoteUserNotificationsTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteUserNotificationsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteUserNotification? {
        return remoteUserNotificationsTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteUserNotificationsTable.getTableName()
    }

    override fun insert(model: RemoteUserNotification) {
        remoteUserNotificationsTable.insert(model)
    }

    override fun insert(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteUserNotification) {
        remoteUserNotificationsTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.insertOrReplace(models)
    }

    override fun update(model: RemoteUserNotification) {
        remoteUserNotificationsTable.update(model)
    }

    override fun update(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.update(models)
    }

    /**
     * The id is a UUID here, matching the second type argument of RemoteModelDao on this class,
     * whereas RemoteUserDaoImpl takes a Long for the same check.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteUserNotificationsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun findTopPersistedApiCall(): RemoteUserNotification? {
        return remoteUserNotificationsTable.findTopPersistedApiCall()
    }
}
