/*
 * Reads and writes TemplateCheckItem models in the TEMPLATE_CHECK_ITEMS table through the
 * TemplateCheckItemsQueries delegate, keyed by UUID. Queries scoped to a template checklist either
 * return mapped models or plain names. List writes run each row inside one delegate transaction.
 * Single-item writes defer to the Table defaults, and list deletes reduce to one deleteByIds call.
 * Only the list insert logs a failing row before the error ends the batch.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TemplateCheckItemsQueries
import net.cydalio.db.tables.dbModelMappers.TemplateCheckItemsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TemplateCheckItem

class TemplateCheckItemsTable(
	internal val delegate: TemplateCheckItemsQueries
) : Table<TemplateCheckItem, UUID> {

	override fun deleteAll() = delegate.deleteAll()

	override val tableName: TableName
		get() = TableName.TEMPLATE_CHECK_ITEMS

	fun deleteAllTemplateCheckItemsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

	/**
	 * Returns the query's name column as is, with no mapper, for callers that need only names in
	 * the query's date order.
	 */
	fun selectActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId: UUID): List<String> {
		return delegate.selectActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId).executeAsList()
	}

	fun selectActiveTemplateCheckItemsIn(templateChecklistId: UUID): List<TemplateCheckItem> {
		return delegate.selectActiveTemplateCheckItemsIn(templateChecklistId).executeAsList()
			.let { TemplateCheckItemsDbModelMapper.mapToModels(it) }
	}

	override fun delete(item: TemplateCheckItem) = super.delete(item)

	override fun deleteById(uuid: UUID) = super.deleteById(uuid)

	override fun findById(id: UUID): TemplateCheckItem? {
		// A missing id gives null and skips the mapper, since executeAsOneOrNull returns null when
		// no row matches.
		return delegate.selectById(id).executeAsOneOrNull()
			?.let { TemplateCheckItemsDbModelMapper.mapToModel(it) }
	}

	override fun insert(item: TemplateCheckItem) = super.insert(item)

	override fun insertOrReplace(item: TemplateCheckItem) = super.insertOrReplace(item)

	override fun update(item: TemplateCheckItem) = super.update(item)

	override fun delete(models: List<TemplateCheckItem>) {
		// Models are reduced to their ids, so deleting a list costs one deleteByIds call.
		models.map { it.id }
			.let { deleteById(it) }
	}

	override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

	override fun insert(models: List<TemplateCheckItem>) {
		delegate.transaction {
			models.forEach { model ->
				runCatching {
					delegate.insert(
						model.id,
						model.name,
						model.creatorUserId,
						model.lastEditorUserId,
						model.projectId,
						model.templateChecklistId,
						model.createdAt,
						model.updatedAt,
						model.deviceCreatedAt,
						model.deviceUpdatedAt,
						model.deletedAt,
					)
				}.onFailure {
					Lumber.e(it, "TemplateCheckItemsTable#insert $model")
					// Rethrowing keeps the failure inside the transaction, so the whole batch is
					// still not committed, as in insertOrReplace and update.
					throw it
				}
			}
		}
	}

	override fun insertOrReplace(models: List<TemplateCheckItem>) {
		delegate.transaction {
			models.forEach { model ->
				delegate.insertOrReplace(
					model.id,
					model.name,
					model.creatorUserId,
					model.lastEditorUserId,
					model.projectId,
					model.templateChecklistId,
					model.createdAt,
					model.updatedAt,
					model.deviceCreatedAt,
					model.deviceUpdatedAt,
					model.deletedAt,
				)
			}
		}
	}

	override fun update(models: List<TemplateCheckItem>) {
		delegate.transaction {
			// The id goes last, after the other columns, to match the generated update query's
			// parameter order.
			models.forEach { model ->
				delegate.update(
					model.name,
					model.creatorUserId,
					model.lastEditorUserId,
					model.projectId,
					model.templateChecklistId,
					model.createdAt,
					model.updatedAt,
					model.deviceCreatedAt,
					model.deviceUpdatedAt,
					model.deletedAt,
					model.id,
				)
			}
		}
	}
}
