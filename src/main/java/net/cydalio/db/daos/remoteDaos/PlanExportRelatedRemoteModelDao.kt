package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.models.Model

/** Remote DAO of a model drawn on a sheet, whose pending calls hold back the sheet's export. */
interface PlanExportRelatedRemoteModelDao<T : Model<out UUID>, ID> : RemoteModelDao<T, ID> {
    fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean
}
