package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.BimDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.BimsTable
import net.cydalio.models.Bim
import net.cydalio.models.Model
import net.cydalio.models.lib.BimWithVersionAndFolder

/**
 * DAO for BIMs that forwards every call to the injected table.
 */
class SqlDelightBimDaoImpl(private val bimsTable: BimsTable) : BimDao {

    /**
     * Fixed to BIMS instead of being read from the table. If the table's name ever differs,
     * dependency tracking would watch the wrong table.
     */
    override val tableName: TableName
        get() = TableName.BIMS

    override fun deleteAllBimsIn(projectId: UUID) = bimsTable.deleteAllBimsIn(projectId)

    /**
     * Depends only on the BIMS name, even though the result also carries version and folder
     * data. Changes to only those tables will not mark this query stale.
     */
    override fun buildQueryDataForActiveBimsWithLatestVersionAndFolderIn(
        projectId: UUID
    ): QueryData<BimWithVersionAndFolder> {
        return QueryData(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = {
                bimsTable.findActiveBimsWithLatestVersionAndFolderIn(
                    projectId
                )
            }
        )
    }

    /**
     * Depends on the BIMS name, so inserts or deletes mark this count stale.
     */
    override fun buildQueryDatumForActiveBimsCountIn(projectId: UUID): QueryDatum<Long> {
        return QueryDatum(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = { bimsTable.getCountActiveBimsIn(projectId) }
        )
    }

    override fun insert(models: List<Bim>) {
        bimsTable.insert(models)
    }

    override fun insert(model: Bim) {
        bimsTable.insert(model)
    }

    override fun insertOrReplace(models: List<Bim>) {
        bimsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: Bim) {
        bimsTable.insertOrReplace(model)
    }

    override fun update(models: List<Bim>) {
        bimsTable.update(models)
    }

    override fun update(model: Bim) {
        bimsTable.update(model)
    }

    override fun delete(models: List<Bim>) {
        bimsTable.delete(models)
    }

    override fun delete(model: Bim) {
        bimsTable.delete(model)
    }

    override fun deleteAll() {
        bimsTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        bimsTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        bimsTable.deleteById(id)
    }

    override fun findById(id: UUID): Bim? =
        bimsTable.findById(id)
}
