package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SubmittalDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.SubmittalWatchersTable
import net.cydalio.db.tables.SubmittalsTable
import net.cydalio.db.tables.dbModelMappers.SubmittalsDbModelMapper
import net.cydalio.models.Submittal
import net.cydalio.models.lib.FatSubmittal

class SubmittalDaoImpl(
    private val submittalsTable: SubmittalsTable,
    private val submittalWatchersTable: SubmittalWatchersTable
) : SubmittalDao,
    Dao<Submittal, UUID> by submittalsTable {

    /**
     * currentUserId is accepted but not passed to the query, so results are the same for every
     * user of the project.
     */
    override fun buildQueryDataForActiveFatSubmittalsIn(
        projectId: UUID,
        currentUserId: Long
    ): QueryData<FatSubmittal> {
        // Only the submittals table is declared involved, although the select passes inconsistent
        // = true.
        return QueryData(
            listOf(submittalsTable.tableName),
            isUserRoleDependent = false,
            query = {
                submittalsTable.getQueryForSelectFatSubmittals(
                    projectId = projectId,
                    onlyIncludeActiveSubmittals = true
                ).executeAsList().map { SubmittalsDbModelMapper.run { it.mapToFatSubmittal() } }
            }
        )
    }

    /**
     * limit = 1 with executeAsOneOrNull means an unknown submittalId yields null instead of
     * throwing.
     */
    override fun buildQueryDatumForFatSubmittal(submittalId: UUID): QueryDatum<FatSubmittal> {
        return QueryDatum(
            listOf(submittalsTable.tableName),
            isUserRoleDependent = false,
            query = {
                submittalsTable.getQueryForSelectFatSubmittals(
                    limit = 1L,
                    specificSubmittalId = submittalId
                ).executeAsOneOrNull()?.let { SubmittalsDbModelMapper.run { it.mapToFatSubmittal() } }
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
                submittalsTable.tableName,
                submittalWatchersTable.tableName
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
