package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.BelmeTiaCodesDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.BelmeTiaCodesTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.BelmeTia

/**
 * Data-access object for BelmeTia rows. Lookups go by id, by BelmeTia.Key, or by external QR code.
 */
class BelmeTiaCodesDaoImpl (
    private val belmeTiaTable: BelmeTiaCodesTable
): Dao<BelmeTia, UUID>, BelmeTiaCodesDao {
    override fun findById(id: UUID): BelmeTia = belmeTiaTable.findById(id)

    /**
     * Returns a list, so one external code may match several rows or none.
     */
    override fun selectByExternalQRCode(externalQRCode: String): List<BelmeTia> =
        belmeTiaTable.selectEntitiesByExternalQRTerm(externalQRCode)

    override val tableName: TableName get() = belmeTiaTable.tableName

    override fun update(models: List<BelmeTia>) = belmeTiaTable.update(models)

    override fun update(model: BelmeTia) = belmeTiaTable.update(model)

    override fun insertOrReplace(models: List<BelmeTia>) = belmeTiaTable.insertOrReplace(models)

    override fun insertOrReplace(model: BelmeTia) = belmeTiaTable.insertOrReplace(model)

    /**
     * The list overload goes to the table's list deleteById, which throws: rows are deleted by
     * key.
     */
    override fun deleteById(ids: List<UUID>) = belmeTiaTable.deleteById(ids)

    override fun deleteById(id: UUID) = belmeTiaTable.deleteById(id)

    override fun insert(models: List<BelmeTia>) = belmeTiaTable.insert(models)

    override fun insert(model: BelmeTia) = belmeTiaTable.insert(model)

    override fun delete(models: List<BelmeTia>) = belmeTiaTable.delete(models)

    override fun delete(model: BelmeTia) = belmeTiaTable.delete(model)

    override fun deleteAllQRInProject(projectID: UUID) {
        belmeTiaTable.deleteAllQrLinksIn(projectID)
    }

    /**
     * Key lookup sits beside id lookup, and deleteByKey below removes by the same key type.
     */
    override fun findByKey(key: BelmeTia.Key): BelmeTia? = belmeTiaTable.findByKey(key)

    override fun deleteByKey(key: BelmeTia.Key) {
        belmeTiaTable.deleteByKey(key)
    }

    /**
     * The parameter is a code, passed as the table's externalQRCode. Matches are limited to the
     * given project.
     */
    override fun findByProjectIdAndExternalQRId(projectId: UUID, externalQRCode: String): List<BelmeTia> =
        belmeTiaTable.findByProjectIdAndExternalQRCode(projectId, externalQRCode)

    /**
     * The query is wrapped in a lambda, so the table is read only when the QueryData runs it, not
     * when this method is called. Only this table's name is listed.
     */
    override fun buildQueryDataForActiveQrLinks(projectId: UUID): QueryData<BelmeTia> {
        return QueryData(listOf(tableName), false) {
            belmeTiaTable.selectQrLinksByProjectIdContainingQrCodes(projectId)
        }
    }

    /**
     * Argument order differs: this method takes (projectId, taskID), but the table call takes
     * (taskID, projectId). Keep that order if either signature changes.
     */
    override fun buildQueryDataForQRAttachmentsInTask(projectId: UUID, taskID: UUID): QueryData<BelmeTia> =
        QueryData(listOf(tableName), false) { belmeTiaTable.selectEntitiesInTaskAndProject(taskID, projectId) }

    override fun deleteAll() {
        belmeTiaTable.deleteAll()
    }
}
