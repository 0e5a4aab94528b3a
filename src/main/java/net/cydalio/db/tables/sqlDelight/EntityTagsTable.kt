/*
 * Exposes the generated EntityTagQueries as a Table of EntityTag keyed by UUID and adds
 * project-scoped tag lookups. Batch writes unpack each model into positional arguments inside one
 * delegate transaction, so a failure in any row rolls back the whole call. Query results are
 * mapped into models through EntityTagDbModelMapper, except findIdOfActiveTagIfExists, which
 * returns the bare id.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.EntityTagQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.EntityTagDbModelMapper
import net.cydalio.models.EntityTag
import org.joda.time.DateTime
import java.util.UUID

class EntityTagsTable(private val delegate: EntityTagQueries) : Table<EntityTag, UUID> {

    override fun insert(models: List<EntityTag>) {
        // Unlike the taggings table, errors here are neither caught nor reported. They propagate,
        // and the transaction rolls back every row of the batch.
        delegate.transaction {
            models.forEach { model ->
                delegate.insert(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.id,
                        model.name
                )
            }
        }
    }

    override fun insertOrReplace(models: List<EntityTag>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.id,
                        model.name
                )
            }
        }
    }

    override fun update(models: List<EntityTag>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.name,
                        model.id
                )
            }
        }
    }

    override fun delete(models: List<EntityTag>) {
        // Reduces the models to their ids and reuses deleteById.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(id = ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): EntityTag? {
        // executeAsOneOrNull gives null for an unknown id and throws if more than one row matches.
        return delegate.selectById(id = id)
                .executeAsOneOrNull()?.let { EntityTagDbModelMapper.mapToModel(it) }
    }

    override val tableName: TableName get() = TableName.ENTITY_TAGS

    fun deleteAllEntityTagsIn(projectId: UUID) {
        // The project id is passed positionally, whereas the taggings table names it project_id;
        // both run one project-scoped delete.
        delegate.deleteByProjectId(projectId)
    }

    fun findIdOfActiveTagIfExists(tagName: String, projectId: UUID): UUID? {
        // Yields null when no active tag with this name exists in the project; executeAsOneOrNull
        // throws if the query matches more than one row.
        return delegate.findIdOfActiveTagIfExists(tagName, projectId).executeAsOneOrNull()
    }

    fun findActiveEntityTagsIn(projectId: UUID): List<EntityTag> {
        return EntityTagDbModelMapper.mapToModels(delegate.findActiveEntityTagsIn(projectId).executeAsList())
    }

    /**
     * Both timestamps are non-null here, unlike the nullable UpdatedAts taken by the taggings
     * query; how they filter rows is left to the query.
     */
    fun findEntityTags(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime): List<EntityTag> {
        return EntityTagDbModelMapper.mapToModels(delegate.findEntityTags(projectId, geUpdatedAt, geDeviceUpdatedAt).executeAsList())
    }

    fun findActiveEntityTags(projectId: UUID, tagIds: List<UUID>): List<EntityTag> {
        // The whole tagIds list is bound into one query rather than looked up id by id.
        return EntityTagDbModelMapper.mapToModels(delegate.findActiveEntityTags(projectId, tagIds).executeAsList())
    }
}
