/*
 * Adapts RemoteSpecSectionTable to the DAO interfaces for RemoteSpecSection: each override
 * forwards its arguments to the matching table method and returns the table's result. The table
 * reference passed to the constructor is the only shared state. Behaviour on missing ids, empty
 * lists or duplicates is therefore decided by the table, not here.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteSpecSectionTable
import net.cydalio.models.remoteModels.RemoteSpecSection

class RemoteSpecSectionDaoImpl(private val remoteSpecSectionsTable: RemoteSpecSectionTable) :
    RemoteModelDao<RemoteSpecSection, UUID>, Dao<RemoteSpecSection, UUID> {

    override fun findById(id: UUID): RemoteSpecSection? = remoteSpecSectionsTable.findById(id)
    /**
     * Computed on each access from the table, with no backing field, so it always matches the
     * table's current value.
     */
    override val tableName: TableName get() = remoteSpecSectionsTable.tableName

    /**
     * Block body: any value returned by the table's list delete is discarded and Unit is returned.
     */
    override fun delete(models: List<RemoteSpecSection>) {
        remoteSpecSectionsTable.delete(models)
    }

    override fun deleteAll() {
        remoteSpecSectionsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteSpecSectionsTable.deleteAllIn(projectId)
    }

    /**
     * The list overload of deleteById; the single-id overload further down instead returns the
     * table's result through an expression body.
     */
    override fun deleteById(ids: List<UUID>) {
        remoteSpecSectionsTable.deleteById(ids)
    }

    override fun insert(models: List<RemoteSpecSection>) {
        remoteSpecSectionsTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteSpecSection>) {
        remoteSpecSectionsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteSpecSection>) {
        remoteSpecSectionsTable.update(models)
    }

    /**
     * Return type is inferred from the table method, so the answer reaches callers without any
     * change here.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteSpecSectionsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteSpecSection) = remoteSpecSectionsTable.delete(model)

    override fun deleteById(id: UUID) = remoteSpecSectionsTable.deleteById(id)

    override fun insert(model: RemoteSpecSection) = remoteSpecSectionsTable.insert(model)

    override fun insertOrReplace(model: RemoteSpecSection) = remoteSpecSectionsTable.insertOrReplace(model)

    /**
     * Nullable result comes straight from the table.
     */
    override fun findTopPersistedApiCall(): RemoteSpecSection? = remoteSpecSectionsTable.findTopPersistedApiCall()

    override fun update(model: RemoteSpecSection) = remoteSpecSectionsTable.update(model)

}
