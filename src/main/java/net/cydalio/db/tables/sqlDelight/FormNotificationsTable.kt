/*
 * Stores and reads FormNotification models through the generated SQLDelight queries held in
 * delegate, converting rows back into models with FormNotificationsDbModelMapper. The batch writes
 * run each model's statement inside one delegate transaction, so an exception partway through
 * rolls back the rows already written in that batch. Deletes and tag lookups each pass straight to
 * a single query, and delete reaches the database by collecting ids for deleteById.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.FormNotificationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormNotification

class FormNotificationsTable(private val delegate: FormNotificationsQueries) : Table<FormNotification, UUID> {

    override val tableName: TableName get() = TableName.FORM_NOTIFICATIONS

    override fun insert(models: List<FormNotification>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        id = model.id,
                        project_id = model.projectId,
                        form_id = model.formId,
                        notification_tag = model.notificationTag,
                        notification_text = model.notificationText,
                        created_at = model.createdAt
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "FormNotificationsTable#insert $model")
                    // Rethrowing after logging lets the enclosing transaction roll back the
                    // earlier inserts from this batch and passes the failure on to the caller.
                    throw e
                }
            }
        }
    }

    /**
     * Unlike insert, a failing statement here is not logged before it propagates, but it still
     * aborts the whole transaction.
     */
    override fun insertOrReplace(models: List<FormNotification>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    id = model.id,
                    project_id = model.projectId,
                    form_id = model.formId,
                    notification_tag = model.notificationTag,
                    notification_text = model.notificationText,
                    created_at = model.createdAt
                )
            }
        }
    }

    override fun update(models: List<FormNotification>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    project_id = model.projectId,
                    form_id = model.formId,
                    notification_tag = model.notificationTag,
                    notification_text = model.notificationText,
                    created_at = model.createdAt,
                    id = model.id
                )
            }
        }
    }

    override fun delete(models: List<FormNotification>) {
        // An empty list still produces one deleteByIds call, with no ids.
        models
            .map { model -> model.id }
            .run(::deleteById)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllFormNotificationsForProject(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun deleteAllFormNotificationsForForm(formId: UUID) {
        delegate.deleteByFormId(formId)
    }

    override fun findById(id: UUID): FormNotification? {
        // executeAsOneOrNull gives null when no row matches and throws if more than one row comes
        // back, so a missing id returns null rather than failing.
        return delegate.selectById(id).executeAsOneOrNull()?.let { dbModel ->
            FormNotificationsDbModelMapper.mapToModel(dbModel)
        }
    }

    /**
     * The result holds one element per row returned by the query, and the element type allows a
     * row's tag to be null.
     */
    fun selectAllTags(): List<UUID?> {
        return delegate.selectAllTags().executeAsList()
    }

    fun selectAllTagsByProjectId(projectId: UUID): List<UUID?> {
        return delegate.selectAllTagsByProjectId(projectId).executeAsList()
    }

    fun selectAllTagsByFormId(formId: UUID): List<UUID?> {
        return delegate.selectAllTagsByFormId(formId).executeAsList()
    }

    /**
     * The order of the result is the order the query returns.
     */
    fun selectOrderedNotificationsByTag(tag: UUID): List<FormNotification> {
        return FormNotificationsDbModelMapper.mapToModels(
            delegate.selectOrderedNotificationsByTag(tag).executeAsList()
        )
    }
}
