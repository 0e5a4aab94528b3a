/*
 * Wraps RemoteAttachmentMultiHyperlinkMarkupsTable so remote attachment multi-hyperlink markups
 * can be handled through RemoteModelDao and Dao. Each call and its result pass straight through.
 * The only field is the table reference, so the class has no lifecycle, ordering rule or locking
 * of its own. The table name is overridden as a property that reads the table's tableName
 * property.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinkMarkupsTable
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

class RemoteAttachmentMultiHyperlinkMarkupDaoImpl(
    private val remoteAttachmentMultiHyperlinkMarkupsTable: RemoteAttachmentMultiHyperlinkMarkupsTable
) : RemoteModelDao<RemoteAttachmentMultiHyperlinkMarkup, UUID>, Dao<RemoteAttachmentMultiHyperlinkMarkup, UUID> {

    override fun delete(models: List<RemoteAttachmentMultiHyperlinkMarkup>) {
        remoteAttachmentMultiHyperlinkMarkupsTable.delete(models)
    }

    override fun deleteAll() {
        remoteAttachmentMultiHyperlinkMarkupsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteAttachmentMultiHyperlinkMarkupsTable.deleteAllIn(projectId)
    }

    /**
     * Both deleteById overloads forward directly, and duplicate or unknown ids get no special
     * treatment here.
     */
    override fun deleteById(ids: List<UUID>) {
        remoteAttachmentMultiHyperlinkMarkupsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteAttachmentMultiHyperlinkMarkup? {
        return remoteAttachmentMultiHyperlinkMarkupsTable.findById(id)
    }

    /**
     * The custom getter has no backing field, so each read asks the table again and nothing is
     * stored in this class.
     */
    override val tableName: TableName get() {
        return remoteAttachmentMultiHyperlinkMarkupsTable.tableName
    }

    override fun insert(models: List<RemoteAttachmentMultiHyperlinkMarkup>) {
        remoteAttachmentMultiHyperlinkMarkupsTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteAttachmentMultiHyperlinkMarkup>) {
        remoteAttachmentMultiHyperlinkMarkupsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteAttachmentMultiHyperlinkMarkup>) {
        remoteAttachmentMultiHyperlinkMarkupsTable.update(models)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAttachmentMultiHyperlinkMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteAttachmentMultiHyperlinkMarkup) {
        remoteAttachmentMultiHyperlinkMarkupsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteAttachmentMultiHyperlinkMarkupsTable.deleteById(id)
    }

    /**
     * Null is returned whenever the table returns null, and no default model is built.
     */
    override fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlinkMarkup? {
        return remoteAttachmentMultiHyperlinkMarkupsTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteAttachmentMultiHyperlinkMarkup) {
        remoteAttachmentMultiHyperlinkMarkupsTable.insert(model)
    }

    /**
     * Both insertOrReplace overloads leave the choice between insert and replace to the table, and
     * this class never checks whether the model already exists.
     */
    override fun insertOrReplace(model: RemoteAttachmentMultiHyperlinkMarkup) {
        remoteAttachmentMultiHyperlinkMarkupsTable.insertOrReplace(model)
    }

    override fun update(model: RemoteAttachmentMultiHyperlinkMarkup) {
        remoteAttachmentMultiHyperlinkMarkupsTable.update(model)
    }
}
