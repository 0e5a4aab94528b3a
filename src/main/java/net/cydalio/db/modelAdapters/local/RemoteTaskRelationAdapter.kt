/*
 * Builds a Remote_task_relations.Adapter. The shared UUID adapter covers five ID columns,
 * including task_1_id and task_2_id, and the RemoteTaskRelation ApiEvent adapter covers api_event.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_task_relations
import net.cydalio.models.remoteModels.RemoteTaskRelation

object RemoteTaskRelationAdapter {
  /**
   * Each call returns a new Adapter object that wraps the same two inputs.
   */
  fun create(apiEventAdapter: EnumColumnAdapter<RemoteTaskRelation.ApiEvent>, uuidColumnAdapter: UuidColumnAdapter) = Remote_task_relations.Adapter(
    idAdapter = uuidColumnAdapter,
    task_relation_idAdapter = uuidColumnAdapter,
    task_1_idAdapter = uuidColumnAdapter,
    task_2_idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    api_eventAdapter = apiEventAdapter
  )
}
