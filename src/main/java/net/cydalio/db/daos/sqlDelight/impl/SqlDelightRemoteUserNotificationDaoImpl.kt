/*
 * Wraps RemoteUserNotificationsTable so notification rows can be used through the generic Dao and
 * RemoteModelDao interfaces. Every member forwards to the table with its arguments unchanged and
 * returns the table's result. The class therefore holds no state beyond that reference and imposes
 * no order on calls. Empty lists, unknown ids and nulls reach the table as given.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteUserNotificationsTable
import net.cydalio.models.remoteModels.RemoteUserNotification

/**
 * Both interfaces take UUID keys here, so an id used with findById can be passed straight to the
 * persisted-API-call check and to the deleteById overloads.
 */
class SqlDelightRemoteUserNotificationDaoImpl(private val remoteUserNotificationsTable: RemoteUserNotificationsTable) :
    Dao<RemoteUserNotification, UUID>, RemoteModelDao<RemoteUserNotification, UUID> {
    override fun deleteAllIn(projectId: UUID) {
        remoteUserNotificationsTable.deleteAllIn(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteUserNotificationsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * Returns whatever row the table picks, or null when the table yields none.
     */
    override fun findTopPersistedApiCall(): RemoteUserNotification? {
        return remoteUserNotificationsTable.findTopPersistedApiCall()
    }

    override fun delete(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.delete(models)
    }

    override fun deleteAll() {
        remoteUserNotificationsTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteUserNotificationsTable.deleteById(ids)
    }

    override fun delete(model: RemoteUserNotification) {
        remoteUserNotificationsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteUserNotificationsTable.deleteById(id)
    }

    override fun findById(id: UUID): RemoteUserNotification? {
        return remoteUserNotificationsTable.findById(id)
    }

    override val tableName: TableName
        get() = remoteUserNotificationsTable.tableName

    override fun insert(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.insert(models)
    }

    override fun insert(model: RemoteUserNotification) {
        remoteUserNotificationsTable.insert(model)
    }

    /**
     * The list and single overloads are separate pass-throughs, and neither calls the other, so
     * changing one does not affect the other.
     */
    override fun insertOrReplace(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteUserNotification) {
        remoteUserNotificationsTable.insertOrReplace(model)
    }

    override fun update(models: List<RemoteUserNotification>) {
        remoteUserNotificationsTable.update(models)
    }

    override fun update(model: RemoteUserNotification) {
        remoteUserNotificationsTable.update(model)
    }

}
