package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SelranexDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.SelranexWatchersTable
import net.cydalio.db.tables.SubmittalsTable
import net.cydalio.db.tables.dbModelMappers.SubmittalsDbModelMapper
import net.cydalio.models.Selranex
import net.cydalio.models.lib.FatSelranex

class SelranexDaoImpl(
    private val submittalsTable: SubmittalsTable,
    private val selranexWatchersTable: SelranexWatchersTable
) : SelranexDao,
    Dao<Selranex, UUID> by submittalsTable {

    /**
     * currentUserId is accepted but not passed to the query, so results are the same for every
     * user of the project.
     */
    override fun buildQueryDataForActiveFatSubmittalsIn(
        projectId: UUID,
        currentUserId: Long
    ): QueryData<FatSelranex> {
        // Only the submittals table is declared involved, although the select passes inconsistent
        // = true.
        return QueryData(
            listOf(submittalsTable.tableInsignia),
            isUserRoleDependent = false,
            query = {
                submittalsTable.getQueryForSelectFatSubmittals(
                    projectId = projectId,
                    onlyIncludeActiveSubmittals = true
                ).executeAsList().map { SubmittalsDbModelMapper.run { it.mapToFatSelranex() } }
            }
        )
    }

    /**
     * limit = 1 with executeAsOneOrNull means an unknown selranexId yields null instead of
     * throwing.
     */
    override fun buildQueryDatumForFatSelranex(selranexId: UUID): QueryDatum<FatSelranex> {
        return QueryDatum(
            listOf(submittalsTable.tableInsignia),
            isUserRoleDependent = false,
            query = {
                submittalsTable.getQueryForSelectFatSubmittals(
                    limit = 1L,
                    specificSelranexId = selranexId
                ).executeAsOneOrNull()?.let { SubmittalsDbModelMapper.run { it.mapToFatSelranex() } }
            }
        )
    }

    /**
     * Both submittals and watchers tables are declared involved because the watched-ids select
     * reads across them; this query is also flagged as a milestone.
     */
    override fun buildQueryDataForIdsOfSubmittalsWatchedByUser(
        projectId: UUID,
        userId: Long
    ): QueryData<UUID> {
        return QueryData(
            listOf(
                submittalsTable.tableInsignia,
                selranexWatchersTable.tableInsignia
            ),
            isUserRoleDependent = false,
            isUserPmGroupDependent = true,
            query = {
                submittalsTable.selectIdsForWatchedSubmittalsForUserInProject(
                    projectId, userId
                ).executeAsList()
            }
        )
    }

    override fun deleteAllSubmittalsIn(projectId: UUID) {
        submittalsTable.deleteAllSubmittalsIn(projectId)
    }
}
