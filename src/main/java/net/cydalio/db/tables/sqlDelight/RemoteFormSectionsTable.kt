/*
 * Persists RemoteFormSection rows through the SQLDelight RemoteFormSectionsQueries delegate,
 * behind the Table interface keyed by UUID. Insert, insertOrReplace and update loop over the
 * models inside one delegate transaction each, so a batch succeeds or fails together. Rows that
 * are read back are converted with RemoteFormSectionsDbModelMapper. Project-scoped helpers count
 * persisted API calls, return the top pending call and delete a project's rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFormSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSection

class RemoteFormSectionsTable(
    private val delegate: RemoteFormSectionsQueries
) : Table<RemoteFormSection, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_FORM_SECTIONS

    /**
     * Sections go in one at a time. When any one of them throws, its values are logged and the
     * throwable is rethrown. That aborts the surrounding transaction, and none of this batch's
     * sections is kept.
     */
    override fun insert(models: List<RemoteFormSection>) {
        delegate.transaction {
            for (section in models) {
                try {
                    delegate.insert(
                        project_id = section.projectId,
                        api_user_id = section.apiUserId,
                        api_batch_number = section.apiBatchNumber,
                        json_string = section.jsonString,
                        id = section.id,
                        form_section_id = section.formSectionId,
                        form_id = section.formId,
                        api_event = section.apiEvent,
                    )
                } catch (cause: Throwable) {
                    Lumber.e(cause, "RemoteFormSectionsTable#insert $section")
                    throw cause
                }
            }
        }
    }

    /**
     * Uses the delegate's insert-or-replace statement for every section in one transaction, with
     * no per-item logging.
     */
    override fun insertOrReplace(models: List<RemoteFormSection>) {
        delegate.transaction {
            for (section in models) {
                delegate.insertOrReplace(
                    id = section.id,
                    project_id = section.projectId,
                    api_user_id = section.apiUserId,
                    api_batch_number = section.apiBatchNumber,
                    json_string = section.jsonString,
                    form_section_id = section.formSectionId,
                    form_id = section.formId,
                    api_event = section.apiEvent
                )
            }
        }
    }

    /**
     * Each row is matched on section.id. Nothing is returned, so the caller cannot tell how many
     * rows were changed.
     */
    override fun update(models: List<RemoteFormSection>) {
        delegate.transaction {
            for (section in models) {
                delegate.update(
                    project_id = section.projectId,
                    api_user_id = section.apiUserId,
                    api_batch_number = section.apiBatchNumber,
                    json_string = section.jsonString,
                    form_section_id = section.formSectionId,
                    form_id = section.formId,
                    api_event = section.apiEvent,
                    id = section.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteFormSection>) {
        // Reduces the models to their ids and deletes by those alone.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        return delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        return delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteFormSection? {
        // Gives null if the id is absent. More than one matching row makes executeAsOneOrNull
        // throw.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteFormSectionsDbModelMapper.mapToModel(it) }
    }

    /**
     * The count query returns a single value, so executeAsOne is always satisfied. The result is
     * true once that count reaches 1.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate
            .countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Gives the one row selectTopApiCall yields, converted to a RemoteFormSection, or null if that
     * query finds none.
     */
    fun findTopPersistedApiCall(): RemoteFormSection? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteFormSectionsDbModelMapper.mapToModel(it) }
    }

    /**
     * True when the project's persisted-call count is at least 1, otherwise false.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
    }
}
