/*
 * Exposes the remote form sections table through two DAO interfaces: a Dao keyed by UUID for CRUD,
 * and a FormExportRelatedRemoteModelDao for persisted API call queries. Every override passes its
 * arguments unchanged to the table method of the same name and returns that method's result. The
 * class holds no state besides the table and adds no checks, ordering or transactions of its own.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFormSectionsTable
import net.cydalio.models.remoteModels.RemoteFormSection

class RemoteFormSectionDaoImpl(private val remoteFormSectionsTable: RemoteFormSectionsTable) : FormExportRelatedRemoteModelDao<RemoteFormSection>, Dao<RemoteFormSection, UUID> {
    /**
     * A getter rather than a stored value, so each read goes back to the table's tableName.
     */
    override val tableName: TableName get() = remoteFormSectionsTable.tableName

    /**
     * Expression bodies infer their return types from the table methods. A change to a table
     * signature therefore changes this override, which must still match the interface it
     * implements.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID) = remoteFormSectionsTable.arePersistedCallsAvailableForProject(projectId)

    override fun findTopPersistedApiCall() = remoteFormSectionsTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) = remoteFormSectionsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findById(id: UUID) = remoteFormSectionsTable.findById(id)

    override fun insert(model: RemoteFormSection) = remoteFormSectionsTable.insert(model)
    override fun insert(models: List<RemoteFormSection>) = remoteFormSectionsTable.insert(models)

    override fun insertOrReplace(model: RemoteFormSection) = remoteFormSectionsTable.insertOrReplace(model)
    override fun insertOrReplace(models: List<RemoteFormSection>) = remoteFormSectionsTable.insertOrReplace(models)

    override fun delete(model: RemoteFormSection) = remoteFormSectionsTable.delete(model)
    override fun delete(models: List<RemoteFormSection>) = remoteFormSectionsTable.delete(models)

    override fun deleteById(id: UUID) = remoteFormSectionsTable.deleteById(id)
    override fun deleteById(ids: List<UUID>) = remoteFormSectionsTable.deleteById(ids)

    override fun deleteAll() = remoteFormSectionsTable.deleteAll()
    override fun deleteAllIn(projectId: UUID) = remoteFormSectionsTable.deleteAllIn(projectId)

    override fun update(model: RemoteFormSection) = remoteFormSectionsTable.update(model)
    override fun update(models: List<RemoteFormSection>) = remoteFormSectionsTable.update(models)
}
