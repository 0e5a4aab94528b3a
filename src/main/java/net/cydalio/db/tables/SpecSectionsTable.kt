/*
 * Stores and reads spec section rows through the generated SpecSectionsQueries object, turning
 * rows into SpecSection models with SpecSectionsDbModelMapper on the way out and spreading each
 * model's fields into named columns on the way in. Batch inserts, replaces and updates each run
 * inside a single delegate transaction, so an exception on any row rolls back the whole batch.
 * Batch deletes reduce models to their ids before reaching the query layer. Single-model writes go
 * through the Table interface's defaults.
 */
package net.cydalio.db.tables

import com.squareup.sqldelight.Query
import java.util.UUID
import net.cydalio.db.local.SpecSectionsQueries
import net.cydalio.db.local.Spec_sections
import net.cydalio.db.tables.dbModelMappers.SpecSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SpecSection
import org.joda.time.DateTime

/**
 * Keeps no state between calls besides the generated query object; every read and write goes
 * straight to the database through delegate.
 */
class SpecSectionsTable(
    private val delegate: SpecSectionsQueries
) : Table<SpecSection, UUID> {

    override val tableName: TableName
        get() = TableName.SPEC_SECTIONS

    override fun findById(id: UUID): SpecSection? {
        // executeAsOneOrNull gives null when no row has this id and throws if more than one row
        // comes back.
        return delegate.selectById(id).executeAsOneOrNull()?.let(SpecSectionsDbModelMapper::mapToModel)
    }

    /**
     * Returns the Query itself rather than its rows, so the caller chooses whether to run it once
     * or attach a listener to it.
     */
    fun getQueryForSelectSpecSections(
        projectId: UUID,
        onlyIncludeActiveSpecSections: Boolean,
        deviceUpdatedAt: DateTime? = null,
        limit: Long = -1,
        creatorUserId: Long? = null,
        specificSpecSectionId: UUID? = null,
        updatedAt: DateTime? = null
    ): Query<Spec_sections> {
        // Arguments are positional and follow the query's own order, not this method's:
        // creatorUserId goes second and deviceUpdatedAt sixth, so reordering them here would
        // silently bind values to the wrong filters.
        return delegate.selectSpecSections(
            projectId,
            creatorUserId,
            // The query takes the flag as a number
            if (onlyIncludeActiveSpecSections) 1L else 0L,
            specificSpecSectionId,
            updatedAt,
            deviceUpdatedAt,
            limit
        )
    }

    /**
     * Leaves single-model handling to the Table interface default; the column mapping lives only
     * in the list overload below.
     */
    override fun insert(model: SpecSection) {
        super.insert(model)
    }

    override fun insert(models: List<SpecSection>) {
        // One transaction for the whole list: an exception from any row rolls back the rows
        // already inserted in this call, and an empty list writes nothing.
        delegate.transaction {
            models.forEach { section ->
                with(section) {
                    try {
                        delegate.insert(
                            id = id,
                            project_id = projectId,
                            section_number = sectionNumber,
                            conflict = conflict,
                            processing = processing,
                            current_version_title = currentVersionTitle,
                            current_version_description = currentVersionDescription,
                            current_version_file_url = currentVersionFileUrl,
                            current_version_thumb_url = currentVersionThumbUrl,
                            deleted_at = deletedAt,
                            current_version_id = currentVersionId,
                            creator_user_id = creatorUserId,
                            last_editor_user_id = lastEditorUserId,
                            created_at = createdAt,
                            updated_at = updatedAt,
                            device_created_at = deviceCreatedAt,
                            device_updated_at = deviceUpdatedAt,
                        )
                    } catch (e: Throwable) {
                        // The model's toString goes into the log so the failing row can be
                        // identified.
                        val message = "SpecSectionsTable#insert $section"
                        Lumber.e(e, message)
                        // Rethrowing is required: swallowing the exception would let the
                        // transaction commit the other rows and hide the failure from the caller.
                        throw e
                    }
                }
            }
        }
    }

    override fun insertOrReplace(model: SpecSection) {
        super.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<SpecSection>) {
        delegate.transaction {
            models.forEach { section ->
                with(section) {
                    // Takes the same named column arguments as insert, but a failure here is not
                    // logged before it leaves the transaction.
                    delegate.insertOrReplace(
                        id = id,
                        project_id = projectId,
                        section_number = sectionNumber,
                        conflict = conflict,
                        processing = processing,
                        current_version_title = currentVersionTitle,
                        current_version_description = currentVersionDescription,
                        current_version_file_url = currentVersionFileUrl,
                        current_version_thumb_url = currentVersionThumbUrl,
                        deleted_at = deletedAt,
                        current_version_id = currentVersionId,
                        creator_user_id = creatorUserId,
                        last_editor_user_id = lastEditorUserId,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt
                    )
                }
            }
        }
    }

    override fun update(model: SpecSection) {
        super.update(model)
    }

    override fun update(models: List<SpecSection>) {
        delegate.transaction {
            models.forEach { section ->
                with(section) {
                    // Each model is matched by its id, and every column is written from the model,
                    // not only the changed ones.
                    delegate.update(
                        id = id,
                        project_id = projectId,
                        section_number = sectionNumber,
                        conflict = conflict,
                        processing = processing,
                        current_version_title = currentVersionTitle,
                        current_version_description = currentVersionDescription,
                        current_version_file_url = currentVersionFileUrl,
                        current_version_thumb_url = currentVersionThumbUrl,
                        deleted_at = deletedAt,
                        current_version_id = currentVersionId,
                        creator_user_id = creatorUserId,
                        last_editor_user_id = lastEditorUserId,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt
                    )
                }
            }
        }
    }

    override fun delete(model: SpecSection) {
        super.delete(model)
    }

    override fun delete(models: List<SpecSection>) {
        // Only each model's id is used; the other fields have no effect on what gets deleted.
        val ids = models.map { it.id }
        deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        super.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        // Sends all ids to one statement instead of looping per id.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllSpecSectionsIn(projectId: UUID) {
        // Removes every spec section of the project, whatever its deleted_at value.
        delegate.deleteByProjectId(projectId)
    }

    fun selectIsActiveSpecSectionPresentFor(fileUrl: String): Boolean {
        // executeAsOne throws unless the query yields exactly one row, so the existence query has
        // to return a single boolean row even when nothing matches.
        return delegate.selectExistsActiveSpecSections(fileUrl).executeAsOne()
    }
}
