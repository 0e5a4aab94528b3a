/*
 * Declares data access for BelmeTia rows keyed by UUID: list lookups by external QR code,
 * QueryData builders per project or task, and deletes by key or by project.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.BelmeTia

interface BelmeTiaCodesDao : Dao<BelmeTia, UUID> {

    fun selectByExternalQRCode(externalQRCode: String): List<BelmeTia>
    fun findByProjectIdAndExternalQRId(projectId: UUID, externalQRCode: String): List<BelmeTia>
    fun buildQueryDataForActiveQrLinks(projectId: UUID): QueryData<BelmeTia>
    /**
     * Unlike the list lookups above, this returns a nullable single row for one key.
     */
    fun findByKey(key: BelmeTia.Key): BelmeTia?
    fun buildQueryDataForQRAttachmentsInTask(projectId: UUID, taskID: UUID): QueryData<BelmeTia>
    fun deleteByKey(key: BelmeTia.Key)
    fun deleteAllQRInProject(projectID: UUID)
}
