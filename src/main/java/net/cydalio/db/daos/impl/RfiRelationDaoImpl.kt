/*
 * Reads RFI relations. Dao calls are delegated to rfiRelationsTable, and the one builder wraps the
 * select of active relations for an RFI, with the relations table name and the flags write = false
 * and allowedDuringSync = true.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiRelationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.RfiRelationsTable
import net.cydalio.models.RfiRelation
import net.cydalio.models.lib.FatRfiRelation

class RfiRelationDaoImpl(
        private val rfiRelationsTable: RfiRelationsTable
) : RfiRelationDao, Dao<RfiRelation, UUID> by rfiRelationsTable {

    override fun buildQueryDataForActiveFatRfiRelationsForRfiId(rfiId: UUID): QueryData<FatRfiRelation> {
        return QueryData<FatRfiRelation>(
                listOf(rfiRelationsTable.tableName),
                write = false,
                allowedDuringSync = true) {
            // The table's result is returned as is, with no mapper.
            rfiRelationsTable.selectActiveFatRfiRelationsForRfiId(rfiId)
        }
    }
}
