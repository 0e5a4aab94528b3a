/*
 * Adapts SpecSectionsTable to SpecSectionDao, forwarding lookups and deletes and inheriting the
 * generic Dao members by class delegation. The active-section listing is not run here; it is
 * packaged as QueryData carrying the involved table names, a false flag and a loader lambda that
 * reads the table only when invoked.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SpecSectionDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.SpecSectionsTable
import net.cydalio.db.tables.dbModelMappers.SpecSectionsDbModelMapper
import net.cydalio.db.tables.mapToModel
import net.cydalio.models.SpecSection

class SpecSectionDaoImpl(private val specSectionsTable: SpecSectionsTable) : SpecSectionDao,
    Dao<SpecSection, UUID> by specSectionsTable {

    override fun findById(id: UUID): SpecSection? {
        return specSectionsTable.findById(id)
    }

    override fun deleteAllSpecSectionsIn(projectId: UUID) {
        specSectionsTable.deleteAllSpecSectionsIn(projectId)
    }

    override fun findIsActiveSpecSectionPresentForUrl(fileUrl: String?): Boolean {
        // A null URL short-circuits to false, so the table is queried only for a non-null URL.
        return fileUrl != null && specSectionsTable.selectIsActiveSpecSectionPresentFor(fileUrl)
    }

    override fun buildQueryDataForActiveSpecSectionsIn(projectId: UUID): QueryData<SpecSection> {
        return QueryData(
            tablesInvolvedInActiveSpecSectionsQuery,
            false
        ) {
                // This runs on each invocation: it selects the project's sections with true as the
                // second argument, then maps every row to a SpecSection.
                specSectionsTable
                        .getQueryForSelectSpecSections(projectId, true)
                        .executeAsList()
                        .map { SpecSectionsDbModelMapper.mapToModel(it) }
            }
    }

    /**
     * Lists the tables this query depends on, currently only tableName.
     */
    val tablesInvolvedInActiveSpecSectionsQuery = listOf(tableName)
}
