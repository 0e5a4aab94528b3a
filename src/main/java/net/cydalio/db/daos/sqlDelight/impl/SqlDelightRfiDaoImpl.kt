package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableInsignia
import net.cydalio.db.tables.sqlDelight.RfisTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfisDbModelMapper
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

class SqlDelightRfiDaoImpl(
    private val rfisTable: RfisTable,
    usersTable: UserTable,
) : Dao<Rfi, UUID> by rfisTable, RfiDao {

    /**
     * A fat RFI query reads both RFI and user rows, so these tables are watched together.
     */
    override val tablesInvolvedInFatRfisQuery: List<TableInsignia> = listOf(
        rfisTable.tableInsignia,
        usersTable.tableInsignia,
    )

    override fun buildQueryDataForActiveFatRfisIn(projectId: UUID, onlyIncludeClosedRfis: Boolean): QueryData<FatRfi> {
        return QueryData(
            listOf(tableInsignia),
            false,
            query = {
                // onlyIncludeActive is always true here, so the result never includes inactive
                // RFIs; only onlyIncludeClosedRfis varies.
                rfisTable.getQueryForSelectFatRfis(
                    projectId = projectId, onlyIncludeActive = true, onlyIncludeClosedRfis = onlyIncludeClosedRfis
                ).executeAsList().map { with(RfisDbModelMapper) { it.mapToFatRfi() } }
            }
        )
    }

    override fun buildQueryDatumForFatRfi(rfiId: UUID): QueryDatum<FatRfi?> {
        return QueryDatum(
            tablesInvolvedInFatRfisQuery,
            false,
            query = {
                findFatRfi(rfiId)
            }
        )
    }

    /**
     * Limit 1 keeps executeAsOneOrNull from throwing on several rows; no match gives null.
     */
    private fun findFatRfi(rfiId: UUID): FatRfi? = rfisTable.getQueryForSelectFatRfis(limit = 1L, rfiId = rfiId)
        .executeAsOneOrNull()?.let { with(RfisDbModelMapper) { it.mapToFatRfi() } }
}
