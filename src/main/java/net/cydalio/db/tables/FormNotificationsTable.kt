/*
 * Stores and queries form notifications through a generated query object. Queries that return full
 * records map their rows to FormNotification models with FormNotificationsDbModelMapper, while the
 * tag queries hand back their raw result rows. Single-item writes defer to the Table interface's
 * defaults, and each list write runs in one delegate transaction, so a statement that throws rolls
 * back the whole batch.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FormNotificationsQueries
import net.cydalio.db.tables.dbModelMappers.FormNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormNotification

class FormNotificationsTable internal constructor(private val delegate: FormNotificationsQueries) : Table<FormNotification, UUID> {

    override val tableName: TableName
        get() = TableName.FORM_NOTIFICATIONS

    override fun insert(notification: FormNotification) = super.insert(notification)

    override fun insertOrReplace(notification: FormNotification) = super.insertOrReplace(notification)

    /**
     * The rows are returned as the generated query produces them, without mapping, and the same
     * holds for the two tag queries below.
     */
    fun selectAllTags() =
            delegate.selectAllTags().executeAsList()

    fun selectAllTagsByFormId(formId: UUID) =
            delegate.selectAllTagsByFormId(formId).executeAsList()

    fun selectAllTagsByProjectId(projectId: UUID) =
            delegate.selectAllTagsByProjectId(projectId).executeAsList()

    /**
     * The order of the returned notifications comes from the query; nothing is sorted here.
     */
    fun selectOrderedNotificationsByTag(tag: UUID) =
            FormNotificationsDbModelMapper.mapToModels(delegate.selectOrderedNotificationsByTag(tag).executeAsList())

    override fun update(notification: FormNotification) = super.update(notification)

    override fun deleteById(uuid: UUID) = super.deleteById(uuid)

    /**
     * Yields null when no row has this id; the mapper only runs on a found row.
     */
    override fun findById(id: UUID) =
            delegate.selectById(id).executeAsOneOrNull()?.let { FormNotificationsDbModelMapper.mapToModel(it) }

    override fun delete(notification: FormNotification) = super.delete(notification)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * This scopes the delete to one form, while the next method covers a whole project and
     * deleteAll empties the table.
     */
    fun deleteAllFormNotificationsForForm(formId: UUID) = delegate.deleteByFormId(formId)

    fun deleteAllFormNotificationsForProject(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Models are reduced to their ids and sent to deleteByIds in one call, so fields other than id
     * are ignored.
     */
    override fun delete(models: List<FormNotification>) {
        val idsToDelete = models.map { it.id }
        deleteById(idsToDelete)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<FormNotification>) {
        // With one transaction, a failure on any notification also undoes the ones inserted before
        // it in this call.
        delegate.transaction {
            for (notification in models) {
                try {
                    delegate.insert(
                            notification.id,
                            notification.projectId,
                            notification.formId,
                            notification.notificationTag,
                            notification.notificationText,
                            notification.createdAt
                    )
                } catch (e: Throwable) {
                    // The failing notification is logged with its contents, then the exception is
                    // rethrown so the transaction can roll back.
                    Lumber.e(e, "FormNotificationsTable#insert $notification")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormNotification>) {
        delegate.transaction {
            for (notification in models) {
                // Arguments are positional, with id first, matching insert.
                delegate.insertOrReplace(
                        notification.id,
                        notification.projectId,
                        notification.formId,
                        notification.notificationTag,
                        notification.notificationText,
                        notification.createdAt
                )
            }
        }
    }

    override fun update(models: List<FormNotification>) {
        delegate.transaction {
            for (notification in models) {
                // id moves to the end here, after the five values being written, while insert and
                // insertOrReplace take it first.
                delegate.update(
                        notification.projectId,
                        notification.formId,
                        notification.notificationTag,
                        notification.notificationText,
                        notification.createdAt,
                        notification.id
                )
            }
        }
    }
}
