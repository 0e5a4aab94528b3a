/*
 * Builds a Remote_tasks_forms.Adapter. One UUID adapter supplied by the caller serves all five ID
 * columns, and the ApiEvent enum adapter serves api_event.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_tasks_forms
import net.cydalio.models.remoteModels.RemoteTaskForm

object RemoteTaskFormAdapter {
  /**
   * Each column is bound by a named argument, so reordering the arguments has no effect.
   */
  fun create(apiEventAdapter: EnumColumnAdapter<RemoteTaskForm.ApiEvent>, uuidColumnAdapter: UuidColumnAdapter) = Remote_tasks_forms.Adapter(
    project_idAdapter = uuidColumnAdapter,
    idAdapter = uuidColumnAdapter,
    task_form_idAdapter = uuidColumnAdapter,
    task_idAdapter = uuidColumnAdapter,
    form_idAdapter = uuidColumnAdapter,
    api_eventAdapter = apiEventAdapter
  )
}
