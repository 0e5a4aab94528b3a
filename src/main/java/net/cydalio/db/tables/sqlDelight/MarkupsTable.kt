/*
 * Persists Markup models through the SQLDelight-generated MarkupQueries and maps rows back with
 * MarkupDbModelMapper. Per-item writes go to the Table interface's default methods. Batch insert,
 * insertOrReplace and update each wrap their loop in one delegate transaction, so an exception
 * rolls back the batch. Reads of a single markup or of a sheet's markups also pass a
 * creatorUserId, and project-wide or id-list deletes go straight to the generated queries.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.MarkupQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.MarkupDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Markup
import java.util.UUID

class MarkupsTable(private val delegate: MarkupQueries) : Table<Markup, UUID> {

    override fun delete(model: Markup) {
        super.delete(model)
    }

    override fun deleteById(id: UUID) {
        super.deleteById(id)
    }

    /**
     * Returns null when no row has this id; executeAsOneOrNull throws if more than one does.
     */
    override fun findById(id: UUID): Markup? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { MarkupDbModelMapper.mapToModel(it) }
    }

    override fun insert(model: Markup) {
        super.insert(model)
    }

    override fun insertOrReplace(model: Markup) {
        super.insertOrReplace(model)
    }

    override fun update(model: Markup) {
        super.update(model)
    }

    override val tableName: TableName get() = TableName.MARKUPS

    fun deleteAllMarkupsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The query receives creatorUserId as well as the id, so its result can depend on which user
     * is asking and not just on the id.
     */
    fun selectActiveMarkup(id: UUID, creatorUserId: Long) : Markup? {
        return delegate.selectActiveMarkupById(id, creatorUserId).executeAsOneOrNull()
            ?.let { MarkupDbModelMapper.mapToModel(it) }
    }

    fun selectActiveMarkupsFor(sheetId: UUID, creatorUserId: Long) : List<Markup> {
        return MarkupDbModelMapper.mapToModels(
            delegate.selectActiveMarkupsBySheetId(sheetId, creatorUserId).executeAsList())
    }

    override fun insert(models: List<Markup>) {
        // Any throw inside the transaction block aborts it, so a failed row leaves none of this
        // batch inserted.
        delegate.transaction {
            models.forEach {
                try {
                    // deletedAt comes before deviceCreatedAt here, unlike LocationTable, because
                    // the arguments follow MarkupQueries.insert's own parameter order.
                    delegate.insert(
                        it.projectId,
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.createdAt,
                        it.updatedAt,
                        it.deletedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.id,
                        it.geoData,
                        it.sheetId,
                        it.isPrivate)
                } catch (e: Throwable) {
                    // Logs the offending markup, then rethrows so the transaction still rolls
                    // back.
                    Lumber.e(e, "MarkupsTable#insert $it")
                    throw e
                } } } }

    override fun insertOrReplace(models: List<Markup>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deletedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.id,
                    it.geoData,
                    it.sheetId,
                    it.isPrivate) } } }

    override fun update(models: List<Markup>) {
        delegate.transaction {
            models.forEach {
                // geoData, sheetId and isPrivate come before id, which is last in update but ninth
                // in insert and insertOrReplace.
                delegate.update(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deletedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.geoData,
                    it.sheetId,
                    it.isPrivate,
                    it.id) } } }

    /**
     * Maps the models to their ids, so this deletion takes the same deleteByIds path as
     * deleteById.
     */
    override fun delete(models: List<Markup>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids) }

    override fun deleteAll() {
        delegate.deleteAll()
    }
}
