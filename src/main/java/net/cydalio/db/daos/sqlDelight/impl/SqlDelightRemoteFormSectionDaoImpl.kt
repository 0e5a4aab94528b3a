/*
 * Adapts RemoteFormSectionsTable to the Dao and FormExportRelatedRemoteModelDao contracts for
 * RemoteFormSection models. Every method and the tableName property forward directly to the table
 * member of the same name, with the same arguments. The only state is the injected table, so all
 * storage behaviour and any ordering or threading rules live there.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormSectionsTable
import net.cydalio.models.remoteModels.RemoteFormSection

/**
 * Internal to the module; the constructor is the only place the backing table is chosen.
 */
internal class SqlDelightRemoteFormSectionDaoImpl(
    private val remoteFormSectionsTable: RemoteFormSectionsTable,
) : Dao<RemoteFormSection, UUID>,
    FormExportRelatedRemoteModelDao<RemoteFormSection> {

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteFormSectionsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteFormSection? = remoteFormSectionsTable.findTopPersistedApiCall()

    /**
     * Takes projectId as given; which rows count as belonging to a project is decided by the
     * table.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteFormSectionsTable.arePersistedCallsAvailableForProject(projectId)

    /**
     * Empty lists, unknown ids or models that are not stored are passed on unchanged; the outcome
     * depends entirely on RemoteFormSectionsTable.
     */
    override fun delete(models: List<RemoteFormSection>) {
        remoteFormSectionsTable.delete(models)
    }

    override fun delete(model: RemoteFormSection) {
        remoteFormSectionsTable.delete(model)
    }

    override fun deleteAll() {
        remoteFormSectionsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteFormSectionsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormSectionsTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        remoteFormSectionsTable.deleteById(id)
    }

    /**
     * Its return type is inferred from RemoteFormSectionsTable.findById, so it follows any change
     * made there.
     */
    override fun findById(id: UUID) = remoteFormSectionsTable.findById(id)

    override val tableName: TableName
        get() = remoteFormSectionsTable.tableName

    override fun insert(models: List<RemoteFormSection>) {
        remoteFormSectionsTable.insert(models)
    }

    override fun insert(model: RemoteFormSection) {
        remoteFormSectionsTable.insert(model)
    }

    override fun insertOrReplace(models: List<RemoteFormSection>) {
        remoteFormSectionsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteFormSection) {
        remoteFormSectionsTable.insertOrReplace(model)
    }

    override fun update(models: List<RemoteFormSection>) {
        remoteFormSectionsTable.update(models)
    }

    override fun update(model: RemoteFormSection) {
        remoteFormSectionsTable.update(model)
    }
}
