package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_task_relations
import net.cydalio.models.remoteModels.RemoteTaskRelation

/**
 * Builds the column adapters for the remote task-relation table. Task, parent, place, project and
 * organization ids all share one UUID adapter instance.
 */
object RemoteTaskRelationAdapter {
  fun create(apiEventAdapter: EnumColumnAdapter<RemoteTaskRelation.ApiEvent>, uuidColumnAdapter: UuidColumnAdapter) = Remote_task_relations.Adapter(
    id_x_taskAdapter = uuidColumnAdapter,
    id_x_parentAdapter = uuidColumnAdapter,
    place_idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    organization_idAdapter = uuidColumnAdapter,
    api_actionAdapter = apiEventAdapter
  )
}
